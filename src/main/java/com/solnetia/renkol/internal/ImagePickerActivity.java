/*
 * Lets the user pick an image from a gallery app, optionally crops a copy of it, and sends the
 * resulting file path to Unity. HandleImageResult turns the returned content URI into a file path
 * through MediaStore's DATA column. HandleImageSuccess then either finishes with that path or
 * copies the file to "<name> copy.jpg" and starts ImageCropperActivity on the copy's URI. Every
 * ending goes through FinishActivity, while Options is shared static state and savePath survives
 * recreation.
 */
package com.solnetia.renkol.internal;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.solnetia.renkol.GalleryPicker;
import com.solnetia.renkol.LogLevel;
import com.solnetia.renkol.RenLog;
import com.solnetia.renkol.helper.CropOption;

import java.io.File;

/*
    Handles picking photos from the native library
*/
public class ImagePickerActivity extends Activity {
    /**
     * These codes let onActivityResult tell the gallery reply from the crop reply; other codes are
     * ignored.
     */
    public static final int REQUEST_GALLERY_CODE = 1001;
    public static final int REQUEST_CROP_CODE = 1002;

    /**
     * GalleryPicker.PickImage sets this before launch, and onDestroy nulls it once the activity
     * finishes.
     */
    public static CropOption Options;

    /**
     * FileProvider URI of the cropping copy, handed to the cropper as both its input and its
     * output.
     */
    private Uri captureUri;
    /**
     * File path of the cropping copy, returned to Unity after a successful crop.
     */
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity still waits for the gallery or cropper it started before.
        if(savedInstanceState == null) StartPicker();
        else savePath = savedInstanceState.getString("savePath");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // HandleCropResult may run in a recreated instance, which needs savePath to report the
        // copy.
        outState.putString("savePath", savePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy for recreation keeps Options, because the new instance still needs IsCropping
        // and the crop sizes.
        if(isFinishing()) Options = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_GALLERY_CODE:
                RenLog.Log(LogLevel.Info, "ImagePickerActivity.onActivityResult - Handling image result.");
                HandleImageResult(resultCode, data);
                break;
            case REQUEST_CROP_CODE:
                RenLog.Log(LogLevel.Info, "ImagePickerActivity.onActivityResult - Handling image crop result.");
                HandleCropResult(data);
                break;
        }
    }

    void StartPicker() {
        RenLog.Log(LogLevel.Info, "ImagePickerActivity.StartPicker - Opening gallery app.");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        startActivityForResult(intent, REQUEST_GALLERY_CODE);
    }

    void StartCrop() {
        RenLog.Log(LogLevel.Info, "ImagePickerActivity.StartCrop - Opening image cropper.");
        Intent intent = new Intent(this, ImageCropperActivity.class);
        // The cropper reads these extras as ints
        intent.putExtra(ImageCropperActivity.INTENT_ASPECT_X, (int) Options.Ratio.x);
        // Casting truncates, so a ratio of 1.9 is sent as 1, and an absent Ratio (0,0) sends 0
        // rather than the cropper's default of 1.
        intent.putExtra(ImageCropperActivity.INTENT_ASPECT_Y, (int) Options.Ratio.y);
        intent.putExtra(ImageCropperActivity.INTENT_SIZE_X, (int) Options.Size.x);
        intent.putExtra(ImageCropperActivity.INTENT_SIZE_Y, (int) Options.Size.y);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

        startActivityForResult(intent, REQUEST_CROP_CODE);
    }

    void HandleImageResult(int resultCode, Intent data) {
        if(resultCode == RESULT_CANCELED) {
            FinishActivity(GalleryPicker.RESULT_CANCEL);
        } else if(resultCode == RESULT_OK) {
            try {
                // Get Absolute Path
                Uri photoUri = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                // A null data intent or a null cursor throws here and ends in the outer catch as
                // an error.
                Cursor cursor = getContentResolver().query(photoUri, filePathColumn, null, null, null);

                String path = null;

                // Normal Method
                try {
                    // Only the first row is read; a query with no rows leaves path null.
                    if(cursor.moveToFirst()) path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                } finally {
                    cursor.close();
                }

                // A missing or empty path is reported as an error instead of being passed on.
                if (path == null || path.length() <= 0) {
                    RenLog.Log(LogLevel.Error, "ImagePickerActivity.HandleImageResult - Unknown error.");
                    FinishActivity(GalleryPicker.RESULT_ERROR);
                    return;
                }

                HandleImageSuccess(path);
            } catch (Exception ex) {
                RenLog.Log(LogLevel.Error, "ImagePickerActivity.HandleImageResult - An error has occured: " + ex.getMessage());
                ex.printStackTrace();
                FinishActivity(GalleryPicker.RESULT_ERROR);
            }
        } else {
            RenLog.Log(LogLevel.Error, "ImagePickerActivity.HandleImageResult - Unknown error.");
            FinishActivity(GalleryPicker.RESULT_ERROR);
        }
    }

    void HandleCropResult(Intent data) {
        String result = data.getStringExtra(ImageCropperActivity.INTENT_RESULT);
        // A successful crop returns the cropper's URI path, so savePath is sent in its place.
        if(result.equals(GalleryPicker.RESULT_CANCEL) || result.equals(GalleryPicker.RESULT_ERROR))
            FinishActivity(result);
        else
            FinishActivity(savePath);
    }

    void HandleImageSuccess(String path) {
        // If cropping, then we make a copy, process, then pass it to FinishActivity
        if(Options.IsCropping) {
            // Make a copy
            File from = new File(path);
            // The cropper writes to its input URI, so it works on a copy and leaves the picked
            // file as it was; e.g. /sdcard/DCIM/a.png becomes /sdcard/DCIM/a copy.jpg.
            savePath = NyanPath.GetPathNoExtension(path) + " copy.jpg";
            File to = new File(savePath);
            try {
                Utils.CopyFile(from, to);
                // getUriForFile throws for paths outside the provider's configured roots, and the
                // catch reports that as an error.
                captureUri = FileProvidaNya.getUriForFile(this, to);
            } catch (Exception ex) {
                RenLog.Log(LogLevel.Error, "ImagePickerActivity.HandleImageSuccess - An error occured while making a copy: " + ex.getMessage());
                ex.printStackTrace();
                FinishActivity(GalleryPicker.RESULT_ERROR);
                return;
            }

            // Start Cropping
            StartCrop();
        } else {
            FinishActivity(path);
        }
    }

    void FinishActivity(String result) {
        // Unity gets the result before the activity closes; onDestroy then clears Options.
        GalleryPicker.SendImageResult(result);
        finish();
    }
}
