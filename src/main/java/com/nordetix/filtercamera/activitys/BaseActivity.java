/*
 * Every activity in the app extends this class, so the first one created sets up the process-wide
 * ImageLoader. Each activity owns its own dialog. saveJpeg is static, and both CameraActivity and
 * EditActivity write their pictures through it.
 */
package com.nordetix.filtercamera.activitys;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of every screen: the loading dialog, JPEG saving, and Universal Image Loader, started once
 * with its default configuration so that every screen can load pictures.
 */
public class BaseActivity extends FragmentActivity {
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ImageLoader is a singleton that outlives each activity, so only the first onCreate in
		// the process configures it. Passing the application context keeps the configuration from
		// holding on to this activity.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}

	void showLoadingDialog() {
		// The dialog is built on first use and then reused, so repeated shows within one activity
		// share one dialog.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
		}
		loadingDialog.show();
	}

	void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/** Returns the file's path, or null when it can't be written. */
	static String saveJpeg(Bitmap bitmap, File file) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 95 of 100; try-with-resources closes the stream on every path.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		} catch (IOException e) {
			// A file that can't be opened lands here too, so callers must expect a null path.
			return null;
		}
		return file.getPath();
	}
}
