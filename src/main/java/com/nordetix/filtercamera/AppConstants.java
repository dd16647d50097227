/*
 * Thumbnail size in pixels, 200 by 200; both fields are mutable statics.
 */
package com.nordetix.filtercamera;

public class AppConstants {
    public static int thumbnailWidth = 200;
    public static int thumbnailHeight = 200;
}
