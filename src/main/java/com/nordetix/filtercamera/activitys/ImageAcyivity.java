/*
 * A full-screen pager over the picture paths handed in by GallaryActivity. ImagePagerAdapter gets
 * the path list, and loadImage fills a page's ImageView from the same list through the ImageLoader
 * that BaseActivity set up.
 */
package com.nordetix.filtercamera.activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Pages through the pictures of the intent's "paths", opening at "position".
 */
public class ImageAcyivity extends BaseActivity {
    Context context = this;
    private ArrayList<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paths = getIntent().getStringArrayListExtra("paths");
        ViewPager pager = new ViewPager(this);
        ImagePagerAdapter adapter = new ImagePagerAdapter(this);
        pager.setAdapter(adapter);
        adapter.setImages(paths);
        // setCurrentItem runs after the adapter has its images, so the jump is made against the
        // real page count; a missing extra means page 0.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }

    /** Shows page position's picture; the progress bar goes when loading ends, done or failed. */
    void loadImage(int position, ImageView imageView, final ProgressBar progressBar) {
        ImageLoader.getInstance().displayImage("file://" + paths.get(position), imageView,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, FailReason reason) {
                        // Hiding the bar on failure as well means a missing or broken file doesn't
                        // leave it spinning.
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
