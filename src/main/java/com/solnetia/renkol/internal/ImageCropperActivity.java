/*
 * Runs the platform crop action on an image URI and hands the outcome back to the activity that
 * started it. The caller passes the URI as EXTRA_OUTPUT, along with aspect and size extras, and
 * the crop app reads and writes that same URI. The answer always comes back as RESULT_OK with a
 * "result" string extra holding the URI path, cancel or error, so callers must read the extra
 * rather than the result code.
 */
package com.solnetia.renkol.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.solnetia.renkol.GalleryPicker;

/*
    Crops the picture using any available image cropper
*/
public class ImageCropperActivity extends Activity {
    public static final int REQUEST_CROP_CODE = 1000;

    public static final String INTENT_RESULT = "result";
    public static final String INTENT_ASPECT_X = "intentAspectX";
    public static final String INTENT_ASPECT_Y = "intentAspectY";
    public static final String INTENT_SIZE_X = "intentSizeX";
    public static final String INTENT_SIZE_Y = "intentSizeY";

    private Uri cropUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because HandleResult needs it after the crop app returns; a recreated
        // instance reads the same URI again from getIntent.
        this.cropUri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A recreated activity still waits for the crop app it started before.
        if(savedInstanceState == null) StartCropper();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode)
        {
            case REQUEST_CROP_CODE:
                HandleResult(resultCode, data);
                break;
        }
    }

    void StartCropper() {
        // Grants the camera package access to the FileProvider URI, in addition to the intent
        // flags below.
        grantUriPermission("com.android.camera", cropUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(cropUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Missing extras fall back to a 1:1 ratio and 100x100 output.
        intent.putExtra("aspectX", getIntent().getIntExtra(INTENT_ASPECT_X, 1));
        intent.putExtra("aspectY", getIntent().getIntExtra(INTENT_ASPECT_Y, 1));
        intent.putExtra("outputX", getIntent().getIntExtra(INTENT_SIZE_X, 100));
        intent.putExtra("outputY", getIntent().getIntExtra(INTENT_SIZE_Y, 100));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        try {
            startActivityForResult(intent, REQUEST_CROP_CODE);
        } catch (ActivityNotFoundException ex) {
            // No app on the device handles the crop action.
            FinishWithResult(GalleryPicker.RESULT_ERROR);
        }
    }

    void HandleResult(int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            // This is the content URI's path, not a file path; the callers only test it against
            // cancel and error.
            FinishWithResult(cropUri.getPath());
        } else if(resultCode == RESULT_CANCELED) {
            FinishWithResult(GalleryPicker.RESULT_CANCEL);
        } else {
            FinishWithResult(GalleryPicker.RESULT_ERROR);
        }
    }

    void FinishWithResult(String result) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_RESULT, result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
