/*
 * Builds one Button per entry of the filter_names array, tags each with its index, and labels it
 * through CameraActivity.isFilterLocked. That index is the filter number that filterPixel and the
 * lock use, so the array order matters. Only CameraActivity can host this fragment, because
 * refresh and onClick cast the activity to it.
 */
package com.nordetix.filtercamera.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nordetix.filtercamera.R;
import com.nordetix.filtercamera.activitys.CameraActivity;

/**
 * CameraActivity's filter panel: one button per filter, a locked filter marked as such. A tap
 * hands the filter to CameraActivity.selectFilter.
 */
public class FilterFragment extends Fragment implements View.OnClickListener {
    private LinearLayout filterLayout;
    private String[] names;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        names = getResources().getStringArray(R.array.filter_names);
        filterLayout = new LinearLayout(getActivity());
        for (int i = 0; i < names.length; i++) {
            Button button = new Button(getActivity());
            // The boxed index is also the filter id; the tests find buttons by it with
            // findViewWithTag.
            button.setTag(i);
            button.setOnClickListener(this);
            filterLayout.addView(button);
        }
        // This must come after the loop, since refresh reads the buttons back by child index.
        refresh();
        return filterLayout;
    }

    /**
     * Public so the labels can be redrawn after the lock changes. Child i is always button i
     * because nothing else is added to the layout.
     */
    public void refresh() {
        CameraActivity activity = (CameraActivity) getActivity();
        for (int i = 0; i < names.length; i++) {
            ((Button) filterLayout.getChildAt(i)).setText(activity.isFilterLocked(i)
                    ? names[i] + " " + getString(R.string.locked) : names[i]);
        }
    }

    @Override
    public void onClick(View v) {
        int filter = (Integer) v.getTag();
        ((CameraActivity) getActivity()).selectFilter(filter, names[filter]);
    }
}
