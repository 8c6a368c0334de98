/*
 * Checks PluginTools' gallery save, clipboard copy and root check against Robolectric's storage,
 * clipboard and Build fields. The gallery test saves one image twice and expects two separate DCIM
 * copies with the same bytes, both passed to the media scanner. It then tries a save that fails
 * and only logs an error.
 */
package com.solnetia.renkol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

public class PluginToolsTest extends PluginTest {
    @Test
    public void saveImageToGalleryCopiesUnderAFreeNameAndScansIt() throws Exception {
        // A dot in a folder name does not count as the extension.
        File image = new File(unity.getCacheDir(), "v1.2/shot.png");
        image.getParentFile().mkdirs();
        byte[] bytes = { 7, 8, 9 };
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(bytes);
        }
        PluginTools.SaveImageToGallery(image.getPath());
        // The second save finds shot.png taken, so it must use shot copy.png instead of
        // overwriting it.
        PluginTools.SaveImageToGallery(image.getPath());

        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File first = new File(dcim, "shot.png");
        File second = new File(dcim, "shot copy.png");
        assertArrayEquals(bytes, Files.readAllBytes(first.toPath()));
        assertArrayEquals(bytes, Files.readAllBytes(second.toPath()));
        // Set equality means both copies, and nothing else, were handed to the media scanner.
        assertEquals(Set.of(first.getPath(), second.getPath()), ShadowMediaScannerConnection.getSavedPaths());

        // A missing image copies nothing and is logged as an error.
        PluginTools.SaveImageToGallery(unity.getCacheDir() + "/gone.png");
        assertFalse(new File(dcim, "gone.png").exists());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(RenLog.TAG);
        // Only the message prefix is checked, so the wording after the method name may change.
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("PluginTools.SaveImageToGallery"));
    }

    @Test
    public void copyToClipboardSetsThePrimaryClip() {
        PluginTools.CopyToClipboard("hello");
        ClipboardManager clipboard = (ClipboardManager) unity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void isRootedOnTestKeysOnly() {
        // Build.TAGS is set by reflection before each call; release-keys alone must not count as
        // rooted.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
        assertFalse(PluginTools.IsRooted());
        // test-keys appearing anywhere in a comma-separated tag list must count as rooted.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "dev-keys,test-keys");
        assertTrue(PluginTools.IsRooted());
    }
}
