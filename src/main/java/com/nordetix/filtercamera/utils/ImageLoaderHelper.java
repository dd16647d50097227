/*
 * An eagerly built singleton around ImageLoader that shows a local file in an ImageView, with
 * loading and failure placeholders. ImageLoader must already be set up, which
 * BaseActivity.onCreate does.
 */
package com.nordetix.filtercamera.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageLoaderHelper {
    private static final ImageLoaderHelper instance = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return instance;
    }

    public void displayImage(String path, ImageView imageView, ImageSize size, int loadingRes,
            int failRes) {
        // The options are built anew on each call; size is the target the image is decoded for,
        // and both listeners are null.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes).showImageOnFail(failRes).build();
        ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(imageView),
                options, size, null, null);
    }
}
