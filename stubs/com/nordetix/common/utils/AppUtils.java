/*
 * Replacement for the maker's common library, which no registry serves: only the members this
 * app calls, written from their callers.
 */
package com.nordetix.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class AppUtils {
    /** The device's language code, such as "en", "zh" or "ja". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Opens packageName's store page. */
    public static void openMarket(Context context, String packageName) {
        openMarket(context, packageName, null);
    }

    /** Opens packageName's store page, passing referrer (already URL-encoded) along when given. */
    public static void openMarket(Context context, String packageName, String referrer) {
        String uri = "market://details?id=" + packageName;
        if (referrer != null) {
            uri += "&" + referrer;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
