/*
 * Saves the edited image off the UI thread. onPreExecute shows the edit screen's loading dialog,
 * doInBackground calls EditActivity.saveToFile, and onPostExecute dismisses the dialog and acts on
 * the returned path. An empty path means failure; otherwise the activity's saveOnly flag chooses
 * between a toast and opening ShareActivity.
 */
package com.nordetix.filtercamera.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nordetix.filtercamera.R;
import com.nordetix.filtercamera.utils.StringUtils;

class SaveImageTask extends AsyncTask<Void, Void, String> {

    private final EditActivity activity;
    
    SaveImageTask(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return saveImage(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showLoadingDialog();
    }

    protected String saveImage(Void... params) {
        return activity.saveToFile();
    }

    protected void handleResult(String path) {
        super.onPostExecute(path);
        activity.dismissLoadingDialog();
        if(StringUtils.isEmpty(path)){
            Toast.makeText(activity.context, R.string.save_failed, Toast.LENGTH_SHORT)
            .show();
        } else {
            if(activity.saveOnly){
                Toast.makeText(activity.context, R.string.save_sdcard, Toast.LENGTH_SHORT)
                .show();
            } else {
                Intent intent = new Intent(activity.context, ShareActivity.class);
                // The extra carries activity.savedPath, not the returned path;
                // ShareActivity.initData reads it under the same "sharepath" key.
                intent.putExtra("sharepath", activity.savedPath);
                activity.startActivity(intent);
                // Message 10 makes EditActivityHandler show the saved toast half a second after
                // the share screen starts.
                activity.handler.sendEmptyMessageDelayed(10, 500);
            }
        }
        
    }
}
