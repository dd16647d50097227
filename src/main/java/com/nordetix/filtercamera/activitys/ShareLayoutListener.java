/*
 * A one-shot global layout callback: it runs once real heights are known and removes itself first,
 * because global layout fires on every layout pass.
 */
package com.nordetix.filtercamera.activitys;

import android.view.ViewTreeObserver;

/**
 * On the share panel's first layout: measures the panel and the room below it, then asks
 * ShareActivity to slide the panel in.
 */
class ShareLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ShareActivity activity;

    ShareLayoutListener(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    @Override
    public void onGlobalLayout() {
        activity.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.slideHeight = activity.slideLayout.getHeight();
        // The space below the panel: with the root 1000 px tall and the panel's bottom at 800 px,
        // it is 200.
        activity.slideOffset = activity.rootLayout.getHeight() - activity.slideLayout.getBottom();
        activity.uiHandler.sendEmptyMessage(1);
    }
}
