package com.nordetix.filtercamera.activitys;

import android.widget.ImageView;

/**
 * The views of one GallaryAdapter cell.
 */
class GalleryViewHolder {
    /**
     * A plain holder whose one field is package-visible and starts null.
     */
    ImageView imageView;

    GalleryViewHolder(GallaryActivity gallaryActivity) {
    }
}
