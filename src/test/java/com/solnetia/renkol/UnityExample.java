package com.solnetia.renkol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.solnetia.renkol.internal.PhotoCameraActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;

/**
 * The start: Unity's part of taking a photo, with the camera app answered as it would answer.
 * Run it with `mvn -B -q test -Dtest=UnityExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void takePhoto() throws Exception {
        // Unity's player activity, and the plug-in's calls as a C# script makes them.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeCamera.Initialize("CameraReceiver");
        NativeCamera.TakePhoto("{\"SaveToLibrary\":false,\"FileName\":\"example\"}", "{\"IsCropping\":false}");

        // Android starts the plug-in's activity, which asks the camera app for a photo.
        Intent started = Shadows.shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        Activity camera = Robolectric.buildActivity(PhotoCameraActivity.class, started).setup().get();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(camera).getNextStartedActivityForResult();

        // The camera app writes the photo where EXTRA_OUTPUT points, into the game's RenkoL/Temp
        // folder, and answers RESULT_OK.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
        }
        Shadows.shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, null);

        // What Unity receives.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) System.out.println(item.msg);
    }
}
