/*
 * Takes a photo with a camera app, optionally crops a copy of it, and sends the final file path to
 * Unity. StartCamera expands SaveOptions.FileName into a full .jpg path and hands its FileProvider
 * URI to the camera. HandlePhotoResult accepts either a file the camera wrote there or the bitmap
 * in the reply's "data" extra, which it writes to that path itself. HandlePhotoSuccess then
 * finishes, or copies the file to "<name> copy.jpg" and sends the copy through
 * ImageCropperActivity. Every outcome goes through FinishActivity, and the static options live
 * until the activity finishes.
 */
package com.solnetia.renkol.internal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.solnetia.renkol.LogLevel;
import com.solnetia.renkol.NativeCamera;
import com.solnetia.renkol.RenLog;
import com.solnetia.renkol.helper.CropOption;
import com.solnetia.renkol.helper.SaveOption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/*
    Handles taking photos from the native camera
*/
public class PhotoCameraActivity extends Activity {
    /**
     * These codes tell the camera reply from the crop reply in onActivityResult; other codes are
     * ignored.
     */
    public static final int REQUEST_CAMERA_CODE = 1001;
    public static final int REQUEST_CROP_CODE = 1002;

    /**
     * NativeCamera.TakePhoto sets these before launch, and onDestroy nulls them once the activity
     * finishes.
     * SaveOptions.FileName is rewritten in place as the flow goes on.
     */
    public static SaveOption SaveOptions;
    public static CropOption CropOptions;

    /**
     * Points at the capture file, then at its copy once cropping starts; StartCrop passes
     * whichever is current.
     */
    private Uri captureUri;

    /**
     * The capture target's lastModified before the camera opens, 0 where it doesn't exist.
     */
    private long previousModified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity still waits for the camera it started before.
        if(savedInstanceState == null) StartCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy for recreation keeps the statics for the new instance.
        if(!isFinishing()) return;
        SaveOptions = null;
        CropOptions = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                RenLog.Log(LogLevel.Info, "PhotoCameraActivity.onActivityResult - Handling photo result.");
                HandlePhotoResult(resultCode, data);
                break;
            case REQUEST_CROP_CODE:
                RenLog.Log(LogLevel.Info, "PhotoCameraActivity.onActivityResult - Handling photo crop result.");
                HandleCropResult(data);
                break;
        }
    }

    void StartCamera() {
        // Save To Library
        SetupSavePath();
        // The camera app can't write into a folder that doesn't exist yet, e.g. RenkoL/Temp on first use.
        File target = new File(SaveOptions.FileName);
        target.getParentFile().mkdirs();
        // Read before the camera runs, so HandlePhotoResult can tell whether the camera touched
        // the file.
        previousModified = target.lastModified();
        captureUri = FileProvidaNya.getUriForFile(this, target);

        // Start Camera
        RenLog.Log(LogLevel.Info, "PhotoCameraActivity.StartCamera - Opening camera app.");
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(takePicture, REQUEST_CAMERA_CODE);
    }

    void StartCrop() {
        RenLog.Log(LogLevel.Info, "PhotoCameraActivity.StartCamera - Opening image cropper.");
        Intent intent = new Intent(this, ImageCropperActivity.class);
        // The cropper reads these extras as ints
        intent.putExtra(ImageCropperActivity.INTENT_ASPECT_X, (int) CropOptions.Ratio.x);
        intent.putExtra(ImageCropperActivity.INTENT_ASPECT_Y, (int) CropOptions.Ratio.y);
        intent.putExtra(ImageCropperActivity.INTENT_SIZE_X, (int) CropOptions.Size.x);
        intent.putExtra(ImageCropperActivity.INTENT_SIZE_Y, (int) CropOptions.Size.y);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

        startActivityForResult(intent, REQUEST_CROP_CODE);
    }

    void SetupSavePath() {
        if(SaveOptions.SaveToLibrary) {
            // E.g. FileName "shot" becomes <storage>/DCIM/shot.jpg here, or <app
            // files>/RenkoL/Temp/shot.jpg below; a null name becomes "null.jpg".
            SaveOptions.FileName = NyanPath.GetGalleryPath(SaveOptions.FileName + ".jpg");
        } else {
            SaveOptions.FileName = NyanPath.GetAppTempPath(SaveOptions.FileName + ".jpg");
        }
    }

    void HandlePhotoResult(int resultCode, Intent data) {
        if(resultCode == RESULT_CANCELED) {
            FinishActivity(NativeCamera.RESULT_CANCEL);
        } else if(resultCode == RESULT_OK) {
            try {
                File file = new File(SaveOptions.FileName);
                // Write To Disk, unless the camera wrote the full-size photo to captureUri
                if (file.lastModified() == previousModified && data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                    if(WriteOutputDataToFile(data)) HandlePhotoSuccess();
                    else FinishActivity(NativeCamera.RESULT_ERROR);
                } else {
                    // Neither the camera nor a "data" bitmap produced the file.
                    if (!file.exists()) {
                        RenLog.Log(LogLevel.Warning, "PhotoCameraActivity.HandlePhotoResult - Photo does not exist at: " + file.getAbsolutePath());
                        FinishActivity(NativeCamera.RESULT_ERROR);
                    } else {
                        HandlePhotoSuccess();
                    }
                }
            } catch (Exception ex) {
                RenLog.Log(LogLevel.Error, "PhotoCameraActivity.HandlePhotoResult - An error has occured: " + ex.getMessage());
                ex.printStackTrace();
                FinishActivity(NativeCamera.RESULT_ERROR);
            }
        } else {
            RenLog.Log(LogLevel.Error, "PhotoCameraActivity.HandlePhotoResult - Unknown error.");
            FinishActivity(NativeCamera.RESULT_ERROR);
        }
    }

    void HandleCropResult(Intent data) {
        String result = data.getStringExtra(ImageCropperActivity.INTENT_RESULT);
        // On success the cropper's URI path is not used, because SaveOptions.FileName already
        // names the cropped copy.
        if(result.equals(NativeCamera.RESULT_CANCEL) || result.equals(NativeCamera.RESULT_ERROR))
            FinishActivity(result);
        else
            FinishActivity(SaveOptions.FileName);
    }

    void HandlePhotoSuccess() {
        if(CropOptions.IsCropping) {
            // Make a copy
            File from = new File(SaveOptions.FileName);
            // E.g. .../Temp/shot.jpg becomes .../Temp/shot copy.jpg. FileName now names the copy,
            // so a later crop success reports the copy and the uncropped file stays as it was.
            SaveOptions.FileName = NyanPath.GetPathNoExtension(SaveOptions.FileName) + " copy.jpg";
            File to = new File(SaveOptions.FileName);
            try {
                Utils.CopyFile(from, to);
                // getUriForFile throws for a path outside the provider's roots, and the catch
                // below reports that as an error.
                captureUri = FileProvidaNya.getUriForFile(this, to);
            } catch (Exception ex) {
                RenLog.Log(LogLevel.Error, "PhotoCameraActivity.HandlePhotoSuccess - An error occured while making a copy: " + ex.getMessage());
                ex.printStackTrace();
                FinishActivity(NativeCamera.RESULT_ERROR);
                return;
            }

            // Start Cropping
            StartCrop();
        } else {
            FinishActivity(SaveOptions.FileName);
        }
    }

    void FinishActivity(String result) {
        // Unity gets the result before finish; onDestroy then clears the options.
        NativeCamera.SendPhotoResult(result);
        finish();
    }

    boolean WriteOutputDataToFile(Intent data) {
        // Get Photo Taken
        Bitmap bitmap = (Bitmap)data.getExtras().get("data");

        // StartCamera has made the photo folder
        File imagePath = new File(SaveOptions.FileName);

        // Write file to disk
        try {
            // Create File
            OutputStream fOut = new FileOutputStream(imagePath);
            // Always JPEG at quality 100, matching the .jpg name from SetupSavePath.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

            // Refresh Gallery, for a photo saved to the library only
            if(SaveOptions.SaveToLibrary) MediaStore.Images.Media.insertImage(getContentResolver(), imagePath.getAbsolutePath(), imagePath.getName(), imagePath.getName());

            // Success
            return true;
        }
        catch (Exception ex) {
            RenLog.Log(LogLevel.Error, "PhotoCameraActivity.WriteOutputDataToFile - An error has occured: " + ex.getMessage());
            ex.printStackTrace();
            // False makes HandlePhotoResult report an error.
            return false;
        }
    }
}
