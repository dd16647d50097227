/*
 * Reads and writes one boolean, "locked", which CameraActivity.refreshFilters consults; a fresh
 * install reads as locked.
 */
package com.nordetix.filtercamera.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The filter lock, kept in a preference store of its own so that an unlock outlasts a restart.
 */
public class FilterLockUtils {
    /** Sepia, locked until unlockFilters. */
    public static final int LOCKED_FILTER = 2;

    public static boolean isLocked(Context context) {
        return store(context).getBoolean("locked", true);
    }

    public static void unlockFilters(Context context) {
        // commit writes synchronously, so an isLocked call right after this already sees false.
        store(context).edit().putBoolean("locked", false).commit();
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("filterlock", Context.MODE_PRIVATE);
    }
}
