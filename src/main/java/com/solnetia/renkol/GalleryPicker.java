/*
 * Bridges Unity calls to the Android gallery pickers and back. Initialize stores the name of the
 * Unity object that receives results. PickImage parses the crop settings JSON into
 * ImagePickerActivity's static Options before starting that activity, and PickVideo starts the
 * video picker. The pickers call SendImageResult or SendVideoResult, which pass a path or the
 * cancel/error string to OnImagePicked or OnVideoPicked on that object, so Initialize must come
 * first.
 */
package com.solnetia.renkol;

import android.content.Intent;

import com.google.gson.Gson;
import com.solnetia.renkol.helper.CropOption;
import com.solnetia.renkol.internal.ImagePickerActivity;
import com.solnetia.renkol.internal.VideoPickerActivity;
import com.unity3d.player.UnityPlayer;

public class GalleryPicker {
    public static final String RESULT_CANCEL = "cancel";
    public static final String RESULT_ERROR = "error";

    private static String MessageObject;

    public static void Initialize(String go){
        MessageObject = go;
    }

    public static void Destroy() {
        MessageObject = null;
    }

    public static void PickImage(String cropOptionStr) {
        ImagePickerActivity.Options = new Gson().fromJson(cropOptionStr, CropOption.class);
        StartPickerActivity(ImagePickerActivity.class);
    }

    public static void PickVideo() {
        StartPickerActivity(VideoPickerActivity.class);
    }

    public static void SendImageResult(String result) {
        UnityPlayer.UnitySendMessage(MessageObject, "OnImagePicked", result);
    }

    public static void SendVideoResult(String result) {
        UnityPlayer.UnitySendMessage(MessageObject, "OnVideoPicked", result);
    }

    private static<T> void StartPickerActivity(Class<T> type) {
        Intent intent = new Intent(UnityPlayer.currentActivity, type);
        UnityPlayer.currentActivity.startActivity(intent);
    }
}
