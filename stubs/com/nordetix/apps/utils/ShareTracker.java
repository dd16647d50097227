/*
 * Stand-in for the maker's ad service library (an ad service is not rebuilt): a click on the
 * share screen's ad is reported nowhere.
 */
package com.nordetix.apps.utils;

import android.content.Context;

public class ShareTracker {
    public static void trackClick(Context context, String appId) {
    }
}
