/*
 * Writes one info line to logcat per share; nothing is counted or stored.
 */
package com.nordetix.filtercamera.utils;

import android.content.Context;
import android.util.Log;

public class ShareStatistics {
    public static void logShare(Context context, String target, String source) {
        Log.i("ShareStatistics", "share to " + target + " from " + source);
    }
}
