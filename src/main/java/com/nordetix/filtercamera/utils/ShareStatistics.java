package com.nordetix.filtercamera.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs one entry per share tap: the target and the screen the share came from.
 */
public class ShareStatistics {
    public static void logShare(Context context, String target, String source) {
        Log.i("ShareStatistics", "share to " + target + " from " + source);
    }
}
