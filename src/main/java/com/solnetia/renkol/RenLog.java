/*
 * Filters plugin messages by level and forwards them to Android's log under the Unity tag.
 */
package com.solnetia.renkol;

import android.util.Log;

public class RenLog {
    public static final String TAG = "Unity";
    private static int currentLevel;

    public static int getCurrentLevel() {
        return currentLevel;
    }

    public static void setCurrentLevel(int level) {
        currentLevel = level;
    }

    public static void Log(int logType, Object message)
    {
        // currentLevel starts at 0 (Info), so everything prints until it is set; at Warning (1)
        // only Warning and Error pass, and at Never (3) nothing matches a case.
        if(logType >= currentLevel)
            switch(logType)
            {
                case LogLevel.Info:
                    Log.i(TAG, message.toString());
                    break;
                case LogLevel.Warning:
                    Log.w(TAG, message.toString());
                    break;
                case LogLevel.Error:
                    Log.e(TAG, message.toString());
                    break;
            }
    }
}
