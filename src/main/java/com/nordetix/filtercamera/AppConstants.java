package com.nordetix.filtercamera;

public class AppConstants {
    /** The size at which the gallery decodes its thumbnails. */
    public static int thumbnailWidth = 200;
    public static int thumbnailHeight = 200;
}
