/*
 * Backs the gallery grid with the activity's own images list. setItems replaces that list's
 * contents and notifies the grid. getView inflates or reuses an item view and asks the shared
 * image loader to show the item's path as a thumbnail. The adapter keeps no list of its own, so
 * any other change to activity.images changes what the grid shows, and every element must be a
 * GalleryItem or the casts fail.
 */
package com.nordetix.filtercamera.activitys;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nordetix.apps.model.GalleryItem;
import com.nordetix.filtercamera.AppConstants;
import com.nordetix.filtercamera.R;
import com.nordetix.filtercamera.utils.ImageLoaderHelper;

import java.util.List;

class GallaryAdapter extends BaseAdapter {
    final GallaryActivity activity;
    
    public GallaryAdapter(GallaryActivity gallaryActivity){
        
        activity = gallaryActivity;
        
    }
	/**
	 * A null argument empties the grid rather than keeping the old items.
	 */
	public void setItems(List items) {
		activity.images.clear();
		if (items != null) {
			activity.images.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return activity.images.size();
	}
	
	public GalleryItem getItemAt(int position) {
		return (GalleryItem) activity.images.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return ((GalleryItem) activity.images.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryViewHolder holder = null;
		if (convertView == null) {
			holder = new GalleryViewHolder(activity);
			convertView = View.inflate(activity.context, R.layout.item_gridview, null);
			convertView.setTag(holder);
		} else {
			holder = (GalleryViewHolder)convertView.getTag();
		}

		// Set on reused views too, so every cell takes the activity's current item size.
		convertView.setLayoutParams(activity.itemLayoutParams);
		holder.imageView = convertView.findViewById(R.id.img_gridview_image);
		ImageLoaderHelper.getInstance().displayImage(
		        getItemAt(position).getPath(), 
		        holder.imageView, 
		        new ImageSize(AppConstants.thumbnailWidth, AppConstants.thumbnailHeight),
		        R.drawable.shape_loading_menu, 
		        R.drawable.shape_loading_menu);
		return convertView;
	}
}
