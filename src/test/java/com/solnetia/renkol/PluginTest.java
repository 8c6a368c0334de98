package com.solnetia.renkol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.solnetia.renkol.internal.ImageCropperActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

/**
 * Plays Unity's part: a player activity as UnityPlayer.currentActivity and a receiving GameObject.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    static final String RECEIVER = "Receiver";

    Activity unity;

    @Before
    public void startUnity() {
        // FileProvider caches its roots by authority, and each test has new storage folders.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        RenLog.setCurrentLevel(LogLevel.Info);
        unity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = unity;
        NativeCamera.Initialize(RECEIVER);
        GalleryPicker.Initialize(RECEIVER);
    }

    /** Starts the plug-in activity that the last call asked for, as Android would. */
    <T extends Activity> T startPluginActivity(Class<T> type) {
        return startPlugin(type).get();
    }

    <T extends Activity> ActivityController<T> startPlugin(Class<T> type) {
        Intent intent = Shadows.shadowOf(unity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The request that the activity made of another app. */
    static Intent request(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Runs the ImageCropperActivity that parent started, answers its crop request with resultCode
     * as the crop app would, and hands the cropper's result back to parent. Returns the crop request.
     */
    static Intent crop(Activity parent, int resultCode) {
        Intent start = request(parent);
        ImageCropperActivity cropper = Robolectric.buildActivity(ImageCropperActivity.class, start).setup().get();
        Intent cropRequest = request(cropper);
        ShadowActivity shadowCropper = Shadows.shadowOf(cropper);
        shadowCropper.receiveResult(cropRequest, resultCode, null);
        Shadows.shadowOf(parent).receiveResult(start, shadowCropper.getResultCode(), shadowCropper.getResultIntent());
        return cropRequest;
    }

    /** Asserts the last message that Unity received. */
    static void assertSent(String method, String message) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        assertEquals(RECEIVER + "." + method + ": " + message, logs.get(logs.size() - 1).msg);
    }
}
