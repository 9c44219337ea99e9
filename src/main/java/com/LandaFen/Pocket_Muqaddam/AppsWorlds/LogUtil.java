/*
 * Writes a message to Android's debug log under the given tag.
 */
package com.LandaFen.Pocket_Muqaddam.AppsWorlds;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
