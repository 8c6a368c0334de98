/*
 * Starts the camera activities from Unity and returns their results. TakePhoto and TakeVideo parse
 * two JSON strings with Gson into the target activity's static option fields, then start that
 * activity from Unity's current activity. The options must be set before the start, because
 * PhotoCameraActivity reads them in onCreate. Results come back through SendPhotoResult and
 * SendVideoResult, which call OnPhotoCallback or OnVideoCallback on the object named in
 * Initialize.
 */
package com.solnetia.renkol;

import android.content.Intent;

import com.google.gson.Gson;
import com.solnetia.renkol.helper.CropOption;
import com.solnetia.renkol.helper.SaveOption;
import com.solnetia.renkol.helper.VideoOption;
import com.solnetia.renkol.internal.PhotoCameraActivity;
import com.solnetia.renkol.internal.VideoCameraActivity;
import com.unity3d.player.UnityPlayer;

public class NativeCamera {
    public static final int ACTIVITY_CODE_VIDEO = 1002;

    public static final String RESULT_CANCEL = "cancel";
    public static final String RESULT_ERROR = "error";

    private static String MessageObject;

    public static void Initialize(String go){
        MessageObject = go;
    }

    public static void Destroy() {
        MessageObject = null;
    }

    /**
     * saveOptionStr carries a base file name without an extension; PhotoCameraActivity adds the
     * folder and .jpg.
     */
    public static void TakePhoto(String saveOptionStr, String cropOptionStr) {
        PhotoCameraActivity.SaveOptions = new Gson().fromJson(saveOptionStr, SaveOption.class);
        PhotoCameraActivity.CropOptions = new Gson().fromJson(cropOptionStr, CropOption.class);

        Intent intent = new Intent(UnityPlayer.currentActivity, PhotoCameraActivity.class);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static void TakeVideo(String saveOptionStr, String videoOptionStr) {
        VideoCameraActivity.SaveOptions = new Gson().fromJson(saveOptionStr, SaveOption.class);
        VideoCameraActivity.VideoOptions = new Gson().fromJson(videoOptionStr, VideoOption.class);

        Intent intent = new Intent(UnityPlayer.currentActivity, VideoCameraActivity.class);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static void SendPhotoResult(String path) {
        UnityPlayer.UnitySendMessage(MessageObject, "OnPhotoCallback", path);
    }

    public static void SendVideoResult(String path) {
        UnityPlayer.UnitySendMessage(MessageObject, "OnVideoCallback", path);
    }
}
