/*
 * Only the end callback acts; start and repeat stay empty, so the panel stays visible for the
 * whole slide.
 */
package com.nordetix.filtercamera.activitys;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the bottom panel once SlideOutClickListener's slide has ended.
 */
class BottomHideAnimationListener implements Animation.AnimationListener {
    final CameraActivity activity;

    BottomHideAnimationListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the panel also gives up its layout space.
        activity.bottomLayout.setVisibility(View.GONE);
    }
}
