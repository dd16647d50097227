package com.nordetix.filtercamera.activitys;

import android.widget.ImageView;

/**
 * The views of one GallaryAdapter cell.
 */
class GalleryViewHolder {
    final GallaryActivity activity;
    ImageView imageView;

    GalleryViewHolder(GallaryActivity gallaryActivity) {
        activity = gallaryActivity;
    }
}
