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

/*
    Handles picking videos from the native library
*/
public class VideoPickerActivity extends Activity {
    /**
     * Ties the gallery's answer back to this activity; onActivityResult does nothing for any other
     * request code.
     */
    public static final int REQUEST_GALLERY_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity still waits for the gallery it started before.
        if(savedInstanceState == null) StartPicker();
    }

    /**
     * An answer with any other request code sends nothing and leaves the activity open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_GALLERY_CODE:
                RenLog.Log(LogLevel.Info, "VideoPickerActivity.onActivityResult - Handling video result.");
                HandleVideoResult(resultCode, data);
                break;
        }
    }

    void StartPicker() {
        RenLog.Log(LogLevel.Info, "VideoPickerActivity.StartPicker - Opening gallery app.");
        // The gallery answers in onActivityResult with a content URI in the data intent, not a
        // file path.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");

        startActivityForResult(intent, REQUEST_GALLERY_CODE);
    }

    void HandleVideoResult(int resultCode, Intent data) {
        // RESULT_FIRST_USER or any other code that is neither canceled nor OK falls to the final
        // error branch.
        if(resultCode == RESULT_CANCELED) {
            FinishActivity(GalleryPicker.RESULT_CANCEL);
        } else if(resultCode == RESULT_OK) {
            // A null data intent or a null cursor throws here and is caught below, so it ends as
            // an error result rather than a crash.
            try {
                // Resolves the picked content URI to a file path through the DATA column.
                Uri videoUri = data.getData();
                String[] filePathColumn = { MediaStore.Video.Media.DATA };
                Cursor cursor = getContentResolver().query(videoUri, filePathColumn, null, null, null);

                String path = null;
                try {
                    // Only the first row is read; an empty cursor leaves path null, which the
                    // check below turns into an error.
                    if(cursor.moveToFirst()) path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                } finally {
                    // Closes the cursor even when reading the column throws.
                    cursor.close();
                }

                // An empty DATA value is treated like a missing one, so no empty string is ever
                // sent as a path.
                if (path == null || path.length() <= 0) {
                    RenLog.Log(LogLevel.Error, "VideoPickerActivity.HandleVideoResult - Unknown error.");
                    FinishActivity(GalleryPicker.RESULT_ERROR);
                    return;
                }

                FinishActivity(path);
            } catch (Exception ex) {
                RenLog.Log(LogLevel.Error, "VideoPickerActivity.HandleVideoResult - An error has occured: " + ex.getMessage());
                ex.printStackTrace();
                FinishActivity(GalleryPicker.RESULT_ERROR);
            }
        } else {
            RenLog.Log(LogLevel.Error, "VideoPickerActivity.HandleVideoResult - Unknown error.");
            FinishActivity(GalleryPicker.RESULT_ERROR);
        }
    }

    /**
     * Every exit of HandleVideoResult passes through here, pairing the message to GalleryPicker
     * with finishing the activity.
     */
    void FinishActivity(String result) {
        GalleryPicker.SendVideoResult(result);
        finish();
    }
}
