/*
 * Small Unity-facing utilities: copying a file into the DCIM folder under a free name, putting
 * plain text on the clipboard, and reporting RootUtil's root check. Copy failures are logged
 * through RenLog rather than thrown.
 */
package com.solnetia.renkol;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.solnetia.renkol.internal.NyanPath;
import com.solnetia.renkol.internal.RootUtil;
import com.solnetia.renkol.internal.Utils;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class PluginTools {
    // Copy Image to Gallery
    public static void SaveImageToGallery(String path) {
        try {
            File imgToSave = new File(path);
            String copyName = "";
            File saveFile;
            // Appends " copy" until the DCIM target is free, e.g. /x/pic.png tries DCIM/pic.png,
            // then DCIM/pic copy.png, then DCIM/pic copy copy.png.
            do {
                // A path without a dot throws here and ends in the catch below.
                String name = NyanPath.GetFileName(path, false);
                String ext = NyanPath.GetFileExtension(path, true);
                String targetPath = NyanPath.GetGalleryPath(name + copyName + ext);
                saveFile = new File(targetPath);
                copyName += " copy";
            } while (saveFile.exists());
            Utils.CopyFile(imgToSave, saveFile);
            Utils.ScanMediaFiles(saveFile.getAbsolutePath());
        } catch (Exception ex) {
            RenLog.Log(LogLevel.Error, "PluginTools.SaveImageToGallery - An error occured while performing file copy: " + ex.getMessage());
        }
    }
    // Copy Text to Clipboard
    public static void CopyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only describes the clip; the content copied is the text.
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
    }
    // Device IsRooted
    public static boolean IsRooted(){
        return RootUtil.IsDeviceRooted();
    }
}
