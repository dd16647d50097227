/*
 * Dispatches UI-thread messages for the camera screen by msg.what, and every case reads or writes
 * fields of the one CameraActivity passed to the constructor. Several cases chain through the same
 * handler. Case 10 shows the flash view and posts 11 after 200 ms; 11 hides it, releases
 * captureLocked and asks for the next capture unless stopped is set. Case 200 shows the flash and
 * posts 210, which hides it and takes the picture. Case 5 posts 4 to hide the progress layout
 * later. Because captureLocked, stopped and filterChangeable are shared with the activity, the
 * order of these messages decides whether capture goes on.
 */
package com.nordetix.filtercamera.activitys;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nordetix.filtercamera.R;

class CameraActivityHandler extends Handler {
    /**
     * The screen whose views and flags every case changes; it is set once in the constructor and
     * is not null-checked before use.
     */
    CameraActivity activity;

    CameraActivityHandler(CameraActivity act) {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.showLoadingDialog();
                break;
            case 2:
                activity.dismissLoadingDialog();
                break;
            case 3:
                // Progress and shutter appear only while no capture holds captureLocked and only
                // once progressLayout exists.
                if (!activity.captureLocked) {
                    if (activity.progressLayout != null) {
                        activity.progressLayout.setVisibility(View.VISIBLE);
                        activity.showShutter();
                    }
                }
                break;
            case 4:
                // Only progressLayout is hidden, but the test needs both views to exist.
                if (activity.progressLayout != null && activity.captureProgressBar != null)
                    activity.progressLayout.setVisibility(View.GONE);

                break;
            case 5:
                // Runs while capturedCount is at most the grid size, inclusive: with a 2 by 3
                // grid, counts 0 through 6 pass and 7 is ignored. Filter changes stay blocked
                // until message 20 sets filterChangeable back.
                if (activity.capturedCount <= activity.gridRows * activity.gridColumns && !activity.captureLocked) {
                    if (activity.progressLayout != null && activity.captureProgressBar != null) {
                        activity.progressLayout.setVisibility(View.VISIBLE);
                        activity.prepareProgress();
                        activity.captureProgressBar.setVisibility(View.VISIBLE);
                        activity.captureProgressBar.setProgress(activity.capturedCount);
                        activity.filterChangeable = false;
                        // hide the progress layout again once the interval is over
                        activity.handler.sendEmptyMessageDelayed(4, activity.captureInterval + 100);
                    }
                }
                break;
            case 6:
                if (!activity.captureLocked) {
                    if (activity.captureProgressBar != null) {
                        activity.captureProgressBar.setVisibility(View.VISIBLE);
                        // Shows the index of the current shot, not the captured count used by case
                        // 5.
                        activity.captureProgressBar.setProgress(activity.currentShot);
                    }
                }
                break;
            case 10:
                // First half of a 200 ms flash, which case 11 ends.
                activity.flashView.setVisibility(View.VISIBLE);
                activity.handler.sendEmptyMessageDelayed(11, 200L);
                break;
            case 11:
                activity.flashView.setVisibility(View.GONE);
                // Clearing the lock before captureNext lets the next shot run; if stopped is set,
                // the sequence ends here with the lock already released.
                activity.captureLocked = false;
                if (!activity.stopped) {
                    activity.captureNext();
                }
                break;
            case 20:
                // Restores the filter icon and allows filter changes again; case 201 drops pending
                // 20 messages when a filter is selected.
                activity.filterButton.setImageResource(R.drawable.ic_filter_2);
                activity.filterChangeable = true;
                break;
            case 21:
                activity.filterButton.setImageResource(R.drawable.ic_filter_2);
                break;
            case 30:
                activity.filterButton.setEnabled(true);
                break;
            case 40:
                // msg.obj must be an Integer id; the mark is hidden only if the id still matches
                // newFilterId, so a delayed message for an earlier id leaves it visible.
                if (activity.newFilterId == (Integer) msg.obj) {
                    activity.newFilterMark.setVisibility(View.INVISIBLE);
                }
                break;
            case 41:
                if ((Integer) msg.obj == activity.newFrameId) {
                    activity.newFrameMark.setVisibility(View.GONE);
                }
                break;
            case 45:
                // msg.obj must be a non-null String, since equals is called on it.
                if (((String) msg.obj).equals(activity.newStickerKey)) {
                    activity.newStickerMark.setVisibility(View.GONE);
                }
                break;
            case 50:
                if (activity.selectedFilter == (Integer) msg.obj) {
                    activity.selectedFilterMark.setVisibility(View.GONE);
                }
                break;
            case 60:
                activity.hostBubbleShown = false;
                break;
            case 62:
                activity.watermarkBubbleShown = false;
                break;
            case 70:
                activity.longPressed = true;
                break;
            case 80:
                Toast.makeText(activity.context, activity.getString(R.string.camera_error),
                        Toast.LENGTH_SHORT).show();
                break;
            case 100:
                activity.restartPreview();
                break;
            case 200:
                // the last shot of the grid disables the filter button
                if (activity.currentShot == activity.gridRows * activity.gridColumns - 1) {
                    activity.filterButton.setEnabled(false);
                }
                // The flash shows before the picture; case 210 hides it 200 ms later and only then
                // calls takePicture.
                activity.flashView.setVisibility(View.VISIBLE);

                activity.handler.sendEmptyMessageDelayed(210, 200L);
                break;
            case 201:
                // With a filter chosen, a pending message 20 is dropped so it cannot set
                // filterChangeable back to true; then the preview and filter state are reset.
                if (activity.selectedFilter != 0) {
                    activity.handler.removeMessages(20);
                    activity.clearFilterPreview();
                    activity.updateFilterState();
                }
                activity.finishShot();
                // If no capture holds the lock, the sequence moves on to the next shot; otherwise
                // it pauses.
                if (!activity.captureLocked) {
                    activity.hideProgress();
                    activity.startNextShot();
                } else {
                    activity.pauseCapture();
                }
                break;
            case 210:
                activity.flashView.setVisibility(View.GONE);
                activity.takePicture();
                break;
        }
    }

}
