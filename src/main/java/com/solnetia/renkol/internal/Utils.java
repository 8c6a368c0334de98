package com.solnetia.renkol.internal;

import android.media.MediaScannerConnection;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
    File helpers shared by the activities and PluginTools
*/
public class Utils {
    /**
     * Copies the bytes of from into to, making to's folder where it is missing. Throws on any
     * failure, and every caller catches.
     */
    public static void CopyFile(File from, File to) throws IOException {
        File folder = to.getParentFile();
        if(folder != null && !folder.exists() && !folder.mkdirs())
            throw new IOException("Could not create folder: " + folder.getAbsolutePath());

        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
        }
    }

    /**
     * Has the media scanner scan the file, so that gallery apps show it.
     */
    public static void ScanMediaFiles(String path) {
        MediaScannerConnection.scanFile(UnityPlayer.currentActivity, new String[] { path }, null, null);
    }
}
