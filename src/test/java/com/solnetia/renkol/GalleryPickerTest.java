/*
 * Drives the image and video pickers under Robolectric. A plug-in call starts the picker activity,
 * and the tests answer its gallery request with a content URI whose cursor holds a path. For
 * cropping, the tests also run ImageCropperActivity and feed its result back to the picker. Each
 * test then checks the last message Unity received for OnImagePicked or OnVideoPicked. Setup and
 * the request, crop and assertSent helpers come from PluginTest, which gives each test a new Unity
 * activity.
 */
package com.solnetia.renkol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.solnetia.renkol.internal.FileProvidaNya;
import com.solnetia.renkol.internal.ImageCropperActivity;
import com.solnetia.renkol.internal.ImagePickerActivity;
import com.solnetia.renkol.internal.VideoPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

public class GalleryPickerTest extends PluginTest {
    /** Answers the gallery request as the gallery app would: a content URI whose DATA is path. */
    static void pick(Activity picker, Intent request, String path) {
        // The URI itself is arbitrary; it only has to match between setCursor and the result
        // intent.
        Uri picked = Uri.parse("content://gallery/media/1");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.MediaColumns.DATA));
        // A null path gives the cursor no rows, so the picker sees a pick that resolves to no
        // file; any other path becomes the single row's DATA value.
        cursor.setResults(path == null ? new Object[0][] : new Object[][] { { path } });
        Shadows.shadowOf(picker.getContentResolver()).setCursor(picked, cursor);
        Shadows.shadowOf(picker).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** An image in the shared storage, where a gallery app finds it. */
    static File picture() throws Exception {
        // Only the file's existence matters, so that the picker has something real to copy; its
        // three bytes are not an image.
        File original = new File(Environment.getExternalStorageDirectory(), "Pictures/IMG_1.png");
        original.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(original)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        return original;
    }

    @Test
    public void pickImageReportsThePickedPath() {
        // The empty options object means no cropping, so the picked path is sent unchanged.
        GalleryPicker.PickImage("{}");
        ImagePickerActivity picker = startPluginActivity(ImagePickerActivity.class);
        Intent request = request(picker);
        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals("image/*", request.getType());
        pick(picker, request, "/storage/DCIM/a.png");
        assertSent("OnImagePicked", "/storage/DCIM/a.png");
    }

    @Test
    public void pickImageWithCropCropsACopyBesideTheOriginal() throws Exception {
        File original = picture();
        GalleryPicker.PickImage("{\"IsCropping\":true,\"Ratio\":{\"x\":1,\"y\":1},\"Size\":{\"x\":200,\"y\":200}}");
        ImagePickerActivity picker = startPluginActivity(ImagePickerActivity.class);
        pick(picker, request(picker), original.getPath());

        // The copy stays in the original's folder, adds " copy" to the base name and ends in .jpg
        // even though the original is a .png.
        File copy = new File(original.getParentFile(), "IMG_1 copy.jpg");
        assertTrue(copy.exists());
        // The crop request must point at the copy through its FileProvider URI, never at the
        // original.
        assertEquals(FileProvidaNya.getUriForFile(picker, copy), crop(picker, Activity.RESULT_OK).getData());
        assertSent("OnImagePicked", copy.getPath());

        // A crop app that answers neither OK nor canceled.
        GalleryPicker.PickImage("{\"IsCropping\":true}");
        picker = startPluginActivity(ImagePickerActivity.class);
        pick(picker, request(picker), original.getPath());
        // RESULT_FIRST_USER from the crop app is neither OK nor canceled, and it must map to
        // error.
        crop(picker, Activity.RESULT_FIRST_USER);
        assertSent("OnImagePicked", "error");

        // No crop app on the device.
        GalleryPicker.PickImage("{\"IsCropping\":true}");
        picker = startPluginActivity(ImagePickerActivity.class);
        pick(picker, request(picker), original.getPath());
        // With checkActivities(true), starting an activity that nothing resolves throws. The
        // cropper's crop request therefore fails as it would on a device with no crop app.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent start = request(picker);
        ShadowActivity cropper = Shadows.shadowOf(Robolectric.buildActivity(ImageCropperActivity.class, start).setup().get());
        // The cropper's recorded result code and intent are handed to the picker as Android would
        // deliver them.
        Shadows.shadowOf(picker).receiveResult(start, cropper.getResultCode(), cropper.getResultIntent());
        assertSent("OnImagePicked", "error");
        // After the error the picker must finish rather than wait for another answer.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickImageRecreatedWhileTheGalleryOrCropperIsOpenKeepsWaitingForIt() throws Exception {
        File original = picture();
        GalleryPicker.PickImage("{\"IsCropping\":true}");
        ActivityController<ImagePickerActivity> picker = startPlugin(ImagePickerActivity.class);
        Intent request = request(picker.get());
        // Recreated while the gallery is open, the picker must not start a second request, and the
        // original request is answered on the new instance.
        picker.recreate();
        pick(picker.get(), request, original.getPath());
        // A second recreation happens while the cropper is open; the crop result must still reach
        // the rebuilt picker.
        picker.recreate();
        crop(picker.get(), Activity.RESULT_OK);
        assertSent("OnImagePicked", new File(original.getParentFile(), "IMG_1 copy.jpg").getPath());
    }

    @Test
    public void pickImageReportsCancelAndErrors() {
        GalleryPicker.PickImage("{}");
        ImagePickerActivity picker = startPluginActivity(ImagePickerActivity.class);
        // A canceled gallery answer with no data intent maps to cancel.
        Shadows.shadowOf(picker).receiveResult(request(picker), Activity.RESULT_CANCELED, null);
        assertSent("OnImagePicked", "cancel");

        // A picked image that can't be copied for cropping.
        GalleryPicker.PickImage("{\"IsCropping\":true}");
        picker = startPluginActivity(ImagePickerActivity.class);
        // /nowhere does not exist, so copying the image for the crop fails and the result is
        // error.
        pick(picker, request(picker), "/nowhere/IMG_2.png");
        assertSent("OnImagePicked", "error");

        // A gallery answer that resolves to no path.
        GalleryPicker.PickImage("{}");
        picker = startPluginActivity(ImagePickerActivity.class);
        pick(picker, request(picker), null);
        assertSent("OnImagePicked", "error");
    }

    @Test
    public void pickVideoReportsThePickedPathOrAnError() {
        GalleryPicker.PickVideo();
        VideoPickerActivity picker = startPluginActivity(VideoPickerActivity.class);
        Intent request = request(picker);
        assertEquals("video/*", request.getType());
        pick(picker, request, "/storage/DCIM/clip.mp4");
        assertSent("OnVideoPicked", "/storage/DCIM/clip.mp4");

        GalleryPicker.PickVideo();
        picker = startPluginActivity(VideoPickerActivity.class);
        // No cursor row means VideoPickerActivity resolves no path and sends error.
        pick(picker, request(picker), null);
        assertSent("OnVideoPicked", "error");
    }

    @Test
    public void cropOptionsReadVectorsThatHoldBothXAndY() {
        // Ratio and Size are read as numbers that keep fractions, as 300.5 shows.
        GalleryPicker.PickImage("{\"Ratio\":{\"x\":3,\"y\":2},\"Size\":{\"x\":300.5,\"y\":200}}");
        assertEquals(3, ImagePickerActivity.Options.Ratio.x, 0);
        assertEquals(2, ImagePickerActivity.Options.Ratio.y, 0);
        assertEquals(300.5, ImagePickerActivity.Options.Size.x, 0);
        assertEquals(200, ImagePickerActivity.Options.Size.y, 0);
        // Serialising back gives 3.0 and 2.0, so the fields are floating point even when the JSON
        // held whole numbers.
        assertEquals("{\"x\":3.0,\"y\":2.0}", new Gson().toJson(ImagePickerActivity.Options.Ratio));

        // A vector with x but no y makes PickImage throw instead of giving y a default.
        assertThrows(NullPointerException.class, () -> GalleryPicker.PickImage("{\"Ratio\":{\"x\":3}}"));
    }
}
