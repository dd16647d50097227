/*
 * Runs the edit screen's UI-thread messages: 1 and 2 show and dismiss its loading dialog, and 10
 * shows the saved-to-storage toast, which SaveImageTask posts 500 ms after opening the share
 * screen; other codes are ignored.
 */
package com.nordetix.filtercamera.activitys;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nordetix.filtercamera.R;

class EditActivityHandler extends Handler {
    EditActivity activity;

    EditActivityHandler(EditActivity act) {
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
            case 10:

                Toast.makeText(activity.context, R.string.save_sdcard, Toast.LENGTH_SHORT).show();
                break;

        }
    }

}
