/*
 * Hides the camera screen's bottom panel on click: it marks the panel hidden with mode 0, slides
 * bottomLayout down by its own current height over 500 ms with a BottomHideAnimationListener
 * attached, and makes showBottomButton visible.
 */
package com.nordetix.filtercamera.activitys;

import android.view.View;
import android.view.animation.TranslateAnimation;

class SlideOutClickListener implements View.OnClickListener {
    final CameraActivity activity;
    SlideOutClickListener(CameraActivity cameraActivity){
        activity = cameraActivity;
    }

    @Override

    public void onClick(View v) {
        activity.bottomHidden = true;
        activity.bottomMode = 0;
        // The height is read at click time, so the slide always covers the panel's full current
        // height.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, activity.bottomLayout.getHeight());
        animation.setAnimationListener(new BottomHideAnimationListener(activity));
        animation.setDuration(500);
        activity.bottomLayout.startAnimation(animation);
        activity.showBottomButton.setVisibility(View.VISIBLE);
    }
}
