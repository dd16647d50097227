/*
 * Pager adapter that inflates one page per image path and leaves loading each page's bitmap to
 * ImageAcyivity.loadImage, passing the page's image and progress views. setImages swaps the path
 * list and notifies the pager. The overridden notifyDataSetChanged sets pendingRemovals so that
 * getItemPosition reports pages as gone and the pager rebuilds them.
 */
package com.nordetix.filtercamera.activitys;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nordetix.filtercamera.R;

import java.util.ArrayList;
import java.util.List;

class ImagePagerAdapter extends PagerAdapter {
    final ImageAcyivity activity;  
    public ImagePagerAdapter(ImageAcyivity imageAcyivity){
        activity = imageAcyivity;
    }
    /**
     * Set to the page count on each data change: with 3 paths, the next 3 getItemPosition calls
     * count it down to 0, each returning POSITION_NONE.
     */
    private int pendingRemovals = 0;
	ArrayList imagePaths = new ArrayList();

	@Override
	public int getCount() {
		return imagePaths.size();
	}
	

	/**
	 * A null list is ignored and the current pages stay.
	 */
	public void setImages(List items) {
		if(items != null) {
			imagePaths.clear();
			imagePaths.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		pendingRemovals = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	// Forces every page to be recreated after a data change
	@Override
	public int getItemPosition(Object object) {
		if (pendingRemovals > 0) {
			pendingRemovals--;
			return POSITION_NONE;
		}
		if (pendingRemovals == 0) {
            return POSITION_NONE;
        }
		return super.getItemPosition(object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = View.inflate(activity.context, R.layout.item_frame_image, null);
		ImageView imgImage = view.findViewById(R.id.imageview_gallery_image);
		ProgressBar progressBar = view.findViewById(R.id.progress_loading);
		
		// The inflated page is its own key, which isViewFromObject compares by identity and
		// destroyItem removes from the container.
		activity.loadImage(position, imgImage,progressBar);
		container.addView(view);
		return view;
	}

}
