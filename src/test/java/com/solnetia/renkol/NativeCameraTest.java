/*
 * Exercises the photo and video camera activities as Unity and a camera app would use them.
 * NativeCamera.TakePhoto or TakeVideo starts the plug-in activity, and the test reads the capture
 * request that activity made. The test then writes bytes at the request's EXTRA_OUTPUT URI or
 * returns a bitmap, and answers with a result code. Each test asserts the last message sent to the
 * receiver: a file path, cancel or error. The crop tests also check the crop request that
 * ImageCropperActivity built. Photos land in the game's RenkoL/Temp folder unless SaveToLibrary
 * sends them to DCIM.
 */
package com.solnetia.renkol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.solnetia.renkol.internal.FileProvidaNya;
import com.solnetia.renkol.internal.PhotoCameraActivity;
import com.solnetia.renkol.internal.VideoCameraActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;

public class NativeCameraTest extends PluginTest {
    /** Answers the camera request as the camera app would: writes at EXTRA_OUTPUT, then RESULT_OK. */
    static void shoot(Activity activity, Intent request, String expectedPath) throws Exception {
        shoot(activity, request, expectedPath, null);
    }

    /** The same, with answer as the camera's result intent. */
    static void shoot(Activity activity, Intent request, String expectedPath, Intent answer) throws Exception {
        // The output URI comes from the activity's own request, so writing through the content
        // resolver lands wherever the activity told the camera to save.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        // The check runs before the result is delivered, proving that the EXTRA_OUTPUT URI maps to
        // expectedPath itself.
        assertTrue(new File(expectedPath).exists());
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    String temp(String name) {
        // For example, temp("shot.jpg") is the Unity activity's external files folder followed by
        // /RenkoL/Temp/shot.jpg.
        return unity.getExternalFilesDir(null) + "/RenkoL/Temp/" + name;
    }

    @Test
    public void takePhotoReportsTheFileTheCameraWrote() throws Exception {
        // FileName "shot" comes back with .jpg added, so the expected file is temp("shot.jpg").
        NativeCamera.TakePhoto("{\"FileName\":\"shot\"}", "{}");
        PhotoCameraActivity camera = startPluginActivity(PhotoCameraActivity.class);
        Intent request = request(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        shoot(camera, request, temp("shot.jpg"));
        assertSent("OnPhotoCallback", temp("shot.jpg"));
    }

    @Test
    public void takePhotoSavesToLibraryAndReportsCancelAndErrors() throws Exception {
        NativeCamera.TakePhoto("{\"SaveToLibrary\":true,\"FileName\":\"lib\"}", "{}");
        PhotoCameraActivity camera = startPluginActivity(PhotoCameraActivity.class);
        // With SaveToLibrary the photo goes to DCIM under its file name instead of RenkoL/Temp.
        String gallery = Environment.getExternalStorageDirectory() + "/DCIM/lib.jpg";
        shoot(camera, request(camera), gallery);
        assertSent("OnPhotoCallback", gallery);

        // answers[i] pairs with results[i]; RESULT_FIRST_USER covers any code other than OK or
        // canceled.
        int[] answers = { Activity.RESULT_CANCELED, Activity.RESULT_OK, Activity.RESULT_FIRST_USER };
        String[] results = { "cancel", "error", "error" };
        for (int i = 0; i < answers.length; i++) {
            // RESULT_OK without the photo file is an error too.
            NativeCamera.TakePhoto("{\"FileName\":\"none\"}", "{}");
            camera = startPluginActivity(PhotoCameraActivity.class);
            // Nothing is written at EXTRA_OUTPUT and the data intent is null, so the OK case has
            // neither a file nor a bitmap.
            Shadows.shadowOf(camera).receiveResult(request(camera), answers[i], null);
            assertSent("OnPhotoCallback", results[i]);
        }
    }

    @Test
    public void takePhotoWithCropCropsACopy() throws Exception {
        // Fractional values are truncated in the crop request, not rounded: 16.9 becomes aspectX
        // 16 and 640.5 becomes outputX 640.
        String cropOptions = "{\"IsCropping\":true,\"Ratio\":{\"x\":16.9,\"y\":9},\"Size\":{\"x\":640.5,\"y\":360}}";
        NativeCamera.TakePhoto("{\"FileName\":\"shot\"}", cropOptions);
        PhotoCameraActivity camera = startPluginActivity(PhotoCameraActivity.class);
        shoot(camera, request(camera), temp("shot.jpg"));

        // The crop works on a copy with " copy" before the extension, so the camera's own shot.jpg
        // is left untouched.
        String copy = temp("shot copy.jpg");
        assertTrue(new File(copy).exists());
        Intent cropRequest = crop(camera, Activity.RESULT_OK);
        assertEquals("com.android.camera.action.CROP", cropRequest.getAction());
        assertEquals(FileProvidaNya.getUriForFile(camera, new File(copy)), cropRequest.getData());
        assertEquals(16, cropRequest.getIntExtra("aspectX", 0));
        assertEquals(9, cropRequest.getIntExtra("aspectY", 0));
        assertEquals(640, cropRequest.getIntExtra("outputX", 0));
        assertEquals(360, cropRequest.getIntExtra("outputY", 0));
        assertSent("OnPhotoCallback", copy);

        NativeCamera.TakePhoto("{\"FileName\":\"again\"}", cropOptions);
        camera = startPluginActivity(PhotoCameraActivity.class);
        shoot(camera, request(camera), temp("again.jpg"));
        // A canceled crop reports cancel even though the photo itself was taken.
        crop(camera, Activity.RESULT_CANCELED);
        assertSent("OnPhotoCallback", "cancel");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takePhotoWritesTheReturnedBitmapAsJpeg() throws Exception {
        NativeCamera.TakePhoto("{\"FileName\":\"thumb\"}", "{}");
        PhotoCameraActivity camera = startPluginActivity(PhotoCameraActivity.class);
        // A bitmap in the data extra, with nothing written at EXTRA_OUTPUT, makes the activity
        // save the bitmap itself as thumb.jpg.
        Intent answer = new Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        Shadows.shadowOf(camera).receiveResult(request(camera), Activity.RESULT_OK, answer);

        assertSent("OnPhotoCallback", temp("thumb.jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decoding only the bounds reads the header, which is enough to check the format and the
        // width of 4.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(temp("thumb.jpg"), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(4, bounds.outWidth);
        // A photo kept out of the library stays out of the gallery.
        assertTrue(Shadows.shadowOf(camera.getContentResolver()).getInsertStatements().isEmpty());

        // A camera that writes the full-size photo and also returns a preview bitmap.
        NativeCamera.TakePhoto("{\"FileName\":\"full\"}", "{}");
        camera = startPluginActivity(PhotoCameraActivity.class);
        // The answer still carries the 4x3 bitmap, but this time the camera also wrote three bytes
        // at EXTRA_OUTPUT.
        shoot(camera, request(camera), temp("full.jpg"), answer);
        assertSent("OnPhotoCallback", temp("full.jpg"));
        // A length of 3 shows that the written file was kept and not replaced by the returned
        // bitmap.
        assertEquals(3, new File(temp("full.jpg")).length());
    }

    @Test
    public void cameraActivitiesRecreatedWhileTheCameraIsOpenKeepWaitingForIt() throws Exception {
        NativeCamera.TakePhoto("{\"FileName\":\"shot\"}", "{}");
        ActivityController<PhotoCameraActivity> photo = startPlugin(PhotoCameraActivity.class);
        Intent request = request(photo.get());
        // Recreating while the camera is open must keep the pending request and its output path,
        // so the photo and the result reach the new instance.
        photo.recreate();
        shoot(photo.get(), request, temp("shot.jpg"));
        assertSent("OnPhotoCallback", temp("shot.jpg"));

        NativeCamera.TakeVideo("{\"FileName\":\"clip\"}", "{}");
        ActivityController<VideoCameraActivity> video = startPlugin(VideoCameraActivity.class);
        request = request(video.get());
        video.recreate();
        shoot(video.get(), request, temp("clip.mp4"));
        assertSent("OnVideoCallback", temp("clip.mp4"));
    }

    @Test
    public void takeVideoReportsTheFileOrAnError() throws Exception {
        // MaxDuration 15 must become an EXTRA_DURATION_LIMIT of 15, the limit Android reads in
        // seconds.
        NativeCamera.TakeVideo("{\"FileName\":\"clip\"}", "{\"MaxDuration\":15}");
        VideoCameraActivity camera = startPluginActivity(VideoCameraActivity.class);
        Intent request = request(camera);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, request.getAction());
        assertEquals(15, request.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        shoot(camera, request, temp("clip.mp4"));
        assertSent("OnVideoCallback", temp("clip.mp4"));

        NativeCamera.TakeVideo("{\"FileName\":\"none\"}", "{}");
        camera = startPluginActivity(VideoCameraActivity.class);
        request = request(camera);
        // Without MaxDuration the limit extra is left out entirely rather than sent as zero.
        assertFalse(request.hasExtra(MediaStore.EXTRA_DURATION_LIMIT));
        // RESULT_OK with no file written and no data must report error.
        Shadows.shadowOf(camera).receiveResult(request, Activity.RESULT_OK, null);
        assertSent("OnVideoCallback", "error");
    }
}
