/*
 * Checks RenLog's level filter. Messages below the current level are dropped, and those at or
 * above it are logged under RenLog.TAG with the matching Android priority. The Never level
 * silences even errors.
 */
package com.solnetia.renkol;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class RenLogTest extends PluginTest {
    @Test
    public void logPrintsAtOrAboveTheCurrentLevel() {
        RenLog.setCurrentLevel(LogLevel.Warning);
        RenLog.Log(LogLevel.Info, "info");
        RenLog.Log(LogLevel.Warning, "warning");
        RenLog.Log(LogLevel.Error, "error");
        RenLog.setCurrentLevel(LogLevel.Never);
        RenLog.Log(LogLevel.Error, "silenced");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(RenLog.TAG);
        // Only the warning and the error remain: info falls below Warning, and "silenced" is
        // dropped under Never.
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("warning", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals("error", logs.get(1).msg);
    }
}
