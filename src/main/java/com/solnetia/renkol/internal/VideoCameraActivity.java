package com.solnetia.renkol.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.solnetia.renkol.LogLevel;
import com.solnetia.renkol.NativeCamera;
import com.solnetia.renkol.RenLog;
import com.solnetia.renkol.helper.SaveOption;
import com.solnetia.renkol.helper.VideoOption;

import java.io.File;

/**
 * Launched by the caller with the static options already set; each launch records one video and
 * reports one result back.
 */
public class VideoCameraActivity extends Activity {

    public static final int REQUEST_CAMERA_CODE = 1001;

    public static VideoOption VideoOptions;
    public static SaveOption SaveOptions;

    private Uri captureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A recreated activity still waits for the camera it started before.
        if (savedInstanceState == null)
            StartCamera();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Cleared once the activity finishes, so every launch must set both options again;
        // StartCamera dereferences them and throws if they are null.
        if (!isFinishing())
            return;
        SaveOptions = null;
        VideoOptions = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_CAMERA_CODE:
                RenLog.Log(LogLevel.Info, "VideoCameraActivity.onActivityResult - Handling photo result.");
                HandleVideoResult(resultCode, data);
                break;
        }
    }

    void StartCamera()
    {
        // This must run before the URI is built, since it rewrites FileName into the full output
        // path. Running it twice appends ".mp4" twice.
        SetupSavePath();

        // The camera app can't write into a folder that doesn't exist yet, e.g. RenkoL/Temp on first use.
        File target = new File(SaveOptions.FileName);
        target.getParentFile().mkdirs();
        captureUri = FileProvidaNya.getUriForFile(this, target);

        RenLog.Log(LogLevel.Info, "VideoCameraActivity.StartCamera - Opening camera app.");
        // Open default camera app
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The camera app writes straight to this URI, so the file checked on RESULT_OK is the one
        // set up here.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

        // Set max duration
        if (VideoOptions.MaxDuration > 0)
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, VideoOptions.MaxDuration);

        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    void SetupSavePath()
    {
        // Point the save path to the gallery or the app's temp folder before sending the intent.
        if (SaveOptions.SaveToLibrary)
            SaveOptions.FileName = NyanPath.GetGalleryPath(SaveOptions.FileName + ".mp4");
        else
            SaveOptions.FileName = NyanPath.GetAppTempPath(SaveOptions.FileName + ".mp4");
    }

    void HandleVideoResult(int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_CANCELED)
        {
            // User chose to not capture a video
            FinishActivity(NativeCamera.RESULT_CANCEL);
        }
        else if (resultCode == Activity.RESULT_OK)
        {
            // Successfully captured a video
            try
            {
                File videoFile = new File(SaveOptions.FileName);
                // RESULT_OK alone is not trusted; the file must actually exist.
                if (videoFile.exists() == false)
                {
                    RenLog.Log(LogLevel.Warning, "VideoCameraActivity.HandleVideoResult - Video does not exist at: " + videoFile.getAbsolutePath());
                    FinishActivity(NativeCamera.RESULT_ERROR);
                    return;
                }

                HandleVideoSuccess();
            }
            catch (Exception e)
            {
                RenLog.Log(LogLevel.Error, "VideoCameraActivity.HandleVideoResult - An error has occured: " + e.getMessage());
                e.printStackTrace();
                FinishActivity(NativeCamera.RESULT_ERROR);
            }
        }
        else
        {
            // Unspecified error.
            RenLog.Log(LogLevel.Error, "VideoCameraActivity.HandleVideoResult - Unknown error.");
            FinishActivity(NativeCamera.RESULT_ERROR);
        }
    }

    void HandleVideoSuccess()
    {
        // Send the file path back as the result.
        FinishActivity(SaveOptions.FileName);
    }

    /**
     * The result is sent before finish(), because onDestroy clears SaveOptions.
     */
    void FinishActivity(String data)
    {
        NativeCamera.SendVideoResult(data);
        finish();
    }
}
