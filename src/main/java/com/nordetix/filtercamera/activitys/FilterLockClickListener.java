/*
 * Unlocks all filters when its view is clicked. It calls FilterLockUtils, clears the activity's
 * filterLocked flag and stores "filterlock" as false in the activity's preferences. It then
 * refreshes the filter fragment, if one is attached, and the activity's filter list, and hides the
 * lock layout.
 */
package com.nordetix.filtercamera.activitys;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;

import com.nordetix.filtercamera.R;
import com.nordetix.filtercamera.fragment.FilterFragment;
import com.nordetix.filtercamera.utils.FilterLockUtils;

class FilterLockClickListener implements View.OnClickListener {
    final CameraActivity activity;
    FilterLockClickListener(CameraActivity cameraActivity) {
        
        activity = cameraActivity;
    }

    @Override
    public void onClick(View v) {
        FilterLockUtils.unlockFilters(activity.context);
        activity.filterLocked = false;
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.putBoolean("filterlock", false);
        // commit writes synchronously on the UI thread and returns whether it succeeded; the
        // result is not checked.
        editor.commit();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.frame_filters);
        if (f != null && f instanceof FilterFragment) {
            ((FilterFragment) f).refresh();

        }
        activity.refreshFilters();
        activity.lockTipShown = false;
        activity.lockLayout.setVisibility(View.GONE);
    }
}
