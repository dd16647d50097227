/*
 * Full-screen share panel for one image file. It reads the image path and a source tag from the
 * starting intent, picks seven share targets by device language, and binds them to seven icon
 * buttons plus an eighth that opens the system chooser. A tap on a target logs it through
 * ShareStatistics and sends an ACTION_SEND intent to that package; a tap outside the panel slides
 * it down and finishes the activity. Setup runs findViews, then initData, then setListeners, both
 * in onCreate and on each orientation change, because the later two use the views findViews looks
 * up.
 */
package com.nordetix.filtercamera.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nordetix.apps.model.ShareInfo;
import com.nordetix.apps.utils.ShareTracker;
import com.nordetix.common.utils.AppUtils;
import com.nordetix.filtercamera.R;
import com.nordetix.filtercamera.bean.ShareTarget;
import com.nordetix.filtercamera.utils.PackageUtils;
import com.nordetix.filtercamera.utils.ScreenUtils;
import com.nordetix.filtercamera.utils.ShareStatistics;

import java.io.File;
import java.util.ArrayList;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used for toasts and helper calls; it is the activity itself, so it lives as long as the
	 * activity.
	 */
	Context context = this;
	LinearLayout rootLayout;
	private ImageButton firstShareButton;
	private ImageButton secondShareButton;
	private ImageButton thirdShareButton;
	private ImageButton fourthShareButton;
	private ImageButton fifthShareButton;
	private ImageButton sixthShareButton;
	private ImageButton seventhShareButton;
	private ImageButton moreShareButton;
	private RelativeLayout overlayLayout;
	RelativeLayout slideLayout;

	/**
	 * With slideHeight, sets the distance the panel travels in slideIn and slideOut; this class
	 * assigns neither, so both stay 0 unless set from elsewhere in the package.
	 */
	int slideOffset;
	int slideHeight;
	private Uri shareImageUri;
	/**
	 * True while slideOut runs; slideIn checks it so the panel does not slide back in during the
	 * closing animation.
	 */
	boolean animationRunning = false;
	private String targetPackage;
	/**
	 * Message 1 slides the panel in; other codes are ignored.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				slideIn();
				break;

			}
		};
	};

	/**
	 * Every language branch adds exactly seven targets, matching the seven indexed buttons: index
	 * 0 goes to share_button1, and so on.
	 */
	private ArrayList shareTargets;
	private ShareInfo shareInfo;
	private String shareSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		setContentView(R.layout.activity_share);
		findViews();
		initData();
		setListeners();

	}

	protected void findViews() {
		rootLayout = findViewById(R.id.ll_root);
		overlayLayout = findViewById(R.id.layout_overlay);
		slideLayout = findViewById(R.id.layout_slide);
		firstShareButton = findViewById(R.id.share_button1);
		secondShareButton = findViewById(R.id.share_button2);
		thirdShareButton = findViewById(R.id.share_button3);
		fourthShareButton = findViewById(R.id.share_button4);
		fifthShareButton = findViewById(R.id.share_button5);
		sixthShareButton = findViewById(R.id.share_button6);
		seventhShareButton = findViewById(R.id.share_button7);
		moreShareButton = findViewById(R.id.share_button8);

	}

	private DisplayImageOptions shareImageOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(android.R.color.transparent)
			.showImageOnFail(android.R.color.transparent)
			.showImageForEmptyUri(android.R.color.transparent)
			.cacheOnDisc(true).build();

	private DisplayImageOptions shareThumbOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(android.R.color.transparent)
			.showImageOnFail(android.R.color.transparent)
			.showImageForEmptyUri(android.R.color.transparent)
			.cacheOnDisc(true).build();

	/**
	 * Needs rootLayout already found. A null or empty path leaves shareImageUri unset, while a
	 * path to a missing file shows a toast, hides the root and returns before the targets, icons
	 * and layout listener are set up.
	 */
	protected void initData() {
		Intent intent = getIntent();
		String imagePath = intent.getStringExtra("sharepath");
		shareSource = intent.getStringExtra("sharefrom");
		if (imagePath != null && !imagePath.equals("")) {
			File imageFile = new File(imagePath);
			if (imageFile.exists()) {
				shareImageUri = Uri.fromFile(imageFile);
			} else {
				Toast.makeText(context, R.string.image_not_found, Toast.LENGTH_SHORT)
						.show();
				rootLayout.setVisibility(View.INVISIBLE);
				return;
			}
		}
		int currentOrientation = getResources().getConfiguration().orientation;
		// Portrait keeps the layout's own parameters; landscape stretches the root to the full
		// screen width with wrapped height.
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {

		} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					ScreenUtils.getScreenWidth(context),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rootLayout.setLayoutParams(p);
		}
		loadShareTargets();
		setTargetIcons();
		registerLayoutListener();
	}

	/**
	 * Starts the panel slideHeight + slideOffset below its place and moves it up over 500 ms: with
	 * height 400 and offset 40 it rises 440 pixels. With fillAfter false, the view stays where the
	 * layout put it once the animation ends.
	 */
	final void slideIn() {
		if (!animationRunning) {
			TranslateAnimation animation = new TranslateAnimation(0, 0,
					slideHeight + slideOffset, 0);
			animation.setDuration(500);
			animation.setFillAfter(false);
			slideLayout.startAnimation(animation);
		}
	}

	private void registerLayoutListener() {
		// Each call adds a new listener; since onConfigurationChanged reruns initData, each new
		// root layout gets its own.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ShareLayoutListener(this));
	}

	private void setTargetIcons() {
		// Reads indexes 0 to 6, so shareTargets must hold at least seven entries; the eighth
		// button always shows the store icon.
		firstShareButton.setImageResource(((ShareTarget) shareTargets.get(0))
				.getIconId());
		secondShareButton.setImageResource(((ShareTarget) shareTargets.get(1))
				.getIconId());
		thirdShareButton.setImageResource(((ShareTarget) shareTargets.get(2))
				.getIconId());
		fourthShareButton.setImageResource(((ShareTarget) shareTargets.get(3))
				.getIconId());
		fifthShareButton.setImageResource(((ShareTarget) shareTargets.get(4))
				.getIconId());
		sixthShareButton.setImageResource(((ShareTarget) shareTargets.get(5))
				.getIconId());
		seventhShareButton.setImageResource(((ShareTarget) shareTargets.get(6))
				.getIconId());
		moreShareButton.setImageResource(R.drawable.ic_store_2);
	}

	private void loadShareTargets() {
		// "zh" gets the Chinese messaging apps, "ja" and "ko" get LINE and KakaoTalk first, and
		// any other value, null included, gets the default list, because the string literal is the
		// receiver of equals.
		String language = AppUtils.getLanguage();
		shareTargets = new ArrayList();
		if ("zh".equals(language)) {
			shareTargets.add(new ShareTarget(R.string.share_to_wechat,
					R.drawable.ic_wechat, "com.tencent.mm", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_weibo,
					R.drawable.ic_weixin_2, "com.sina.weibo", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_qzone,
					R.drawable.ic_qq_2, "com.qzone", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_qq,
					R.drawable.ic_qq_1, "com.tencent.mobileqq", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_yixin,
					R.drawable.ic_yixin_2, "im.yixin", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_instagram,
					R.drawable.ic_instagram_2, "com.instagram.android", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_facebook,
					R.drawable.ic_facebook_1, "com.facebook.katana", ""));
		} else if ("ja".equals(language) || "ko".equals(language)) {
			shareTargets.add(new ShareTarget(R.string.share_to_line,
					R.drawable.ic_line_2, "jp.naver.line.android", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_kakaotalk,
					R.drawable.ic_kaotalk, "com.kakao.talk", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_instagram,
					R.drawable.ic_instagram_2, "com.instagram.android", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_facebook,
					R.drawable.ic_facebook_1, "com.facebook.katana", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_twitter,
					R.drawable.ic_twitter_1, "com.twitter.android", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_googleplus,
					R.drawable.ic_google_plus, "com.google.android.apps.plus",
					""));
			shareTargets.add(new ShareTarget(R.string.share_to_whatsapp,
					R.drawable.ic_whatsapp, "com.whatsapp", ""));
		} else {
			shareTargets.add(new ShareTarget(R.string.share_to_instagram,
					R.drawable.ic_instagram_2, "com.instagram.android", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_facebook,
					R.drawable.ic_facebook_1, "com.facebook.katana", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_twitter,
					R.drawable.ic_twitter_1, "com.twitter.android", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_googleplus,
					R.drawable.ic_google_plus, "com.google.android.apps.plus",
					""));
			shareTargets.add(new ShareTarget(R.string.share_to_whatsapp,
					R.drawable.ic_whatsapp, "com.whatsapp", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_pinterest,
					R.drawable.ic_pinterest, "com.pinterest", ""));
			shareTargets.add(new ShareTarget(R.string.share_to_tumblr,
					R.drawable.ic_tumblr, "com.tumblr", ""));
		}

	}

	public void shareToTarget(Context context, Uri imageUri,
			String packageName, int nameId) {

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		if (!TextUtils.isEmpty(packageName)) {
			if (!PackageUtils.isInstalled(context, packageName)) {
				Toast.makeText(this.context, this.getString(R.string.app_not_installed),
						Toast.LENGTH_SHORT).show();
				return;
			}
			sendIntent.setPackage(packageName);
		}
		sendIntent.setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(Intent.createChooser(sendIntent, getTitle()));
	}

	protected void setListeners() {
		rootLayout.setOnClickListener(this);
		overlayLayout.setOnClickListener(this);
		firstShareButton.setOnClickListener(this);
		secondShareButton.setOnClickListener(this);
		thirdShareButton.setOnClickListener(this);
		fourthShareButton.setOnClickListener(this);
		fifthShareButton.setOnClickListener(this);
		sixthShareButton.setOnClickListener(this);
		seventhShareButton.setOnClickListener(this);
		moreShareButton.setOnClickListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			animationRunning = false;
			setContentView(R.layout.activity_share);
			findViews();
			initData();
			setListeners();
		} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			animationRunning = false;
			setContentView(R.layout.activity_share);
			findViews();
			initData();
			setListeners();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Opens the market page for the package either way. A package that is not installed uses the
	 * plain overload; an installed one adds a URL-encoded referrer with a source and a share
	 * medium. NameNotFoundException is the not-installed case and only leaves packageInfo null.
	 */
	public void openAppOrMarket(String packageName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			AppUtils.openMarket(this, packageName);
		} else {
			String refer = "referrer=utm_source%3Ducam%26utm_medium%3Dshare";
			AppUtils.openMarket(this, packageName, refer);
		}
	}

	@Override
	public void onClick(View v) {
		// The root panel's own id is caught and ignored, so taps on the panel do not close it;
		// only views without a matching case, such as the overlay, reach the default slideOut.
		switch (v.getId()) {

		case R.id.ll_root:

			break;
		case R.id.img_ad_image:
			ShareTracker.trackClick(context, shareInfo.getAppId());
			openAppOrMarket(targetPackage);
			break;
		// Buttons 1 to 7 log the package of the target at index 0 to 6, with the shareSource tag,
		// then share to that package.
		case R.id.share_button1:
			ShareStatistics.logShare(context,
					((ShareTarget) shareTargets.get(0)).getPackageName(), shareSource);
			shareToTarget(context, shareImageUri, ((ShareTarget) shareTargets
					.get(0)).getPackageName(), ((ShareTarget) shareTargets.get(0)).getNameId());
			break;
		case R.id.share_button2:
			ShareStatistics.logShare(context,
					((ShareTarget) shareTargets.get(1)).getPackageName(), shareSource);
			shareToTarget(context, shareImageUri, ((ShareTarget) shareTargets
					.get(1)).getPackageName(), ((ShareTarget) shareTargets.get(1)).getNameId());
			break;
		case R.id.share_button3:
			ShareStatistics.logShare(context,
					((ShareTarget) shareTargets.get(2)).getPackageName(), shareSource);
			shareToTarget(context, shareImageUri, ((ShareTarget) shareTargets
					.get(2)).getPackageName(), ((ShareTarget) shareTargets.get(2)).getNameId());
			break;
		case R.id.share_button4:
			ShareStatistics.logShare(context,
					((ShareTarget) shareTargets.get(3)).getPackageName(), shareSource);
			shareToTarget(context, shareImageUri, ((ShareTarget) shareTargets
					.get(3)).getPackageName(), ((ShareTarget) shareTargets.get(3)).getNameId());
			break;
		case R.id.share_button5:
			ShareStatistics.logShare(context,
					((ShareTarget) shareTargets.get(4)).getPackageName(), shareSource);
			shareToTarget(context, shareImageUri, ((ShareTarget) shareTargets
					.get(4)).getPackageName(), ((ShareTarget) shareTargets.get(4)).getNameId());
			break;
		case R.id.share_button6:
			ShareStatistics.logShare(context,
					((ShareTarget) shareTargets.get(5)).getPackageName(), shareSource);
			shareToTarget(context, shareImageUri, ((ShareTarget) shareTargets
					.get(5)).getPackageName(), ((ShareTarget) shareTargets.get(5)).getNameId());
			break;
		case R.id.share_button7:
			ShareStatistics.logShare(context,
					((ShareTarget) shareTargets.get(6)).getPackageName(), shareSource);
			shareToTarget(context, shareImageUri, ((ShareTarget) shareTargets
					.get(6)).getPackageName(), ((ShareTarget) shareTargets.get(6)).getNameId());
			break;
		case R.id.share_button8:
			// "More" is logged as the target, and the empty package sends the image to the system
			// chooser with no fixed app.
			ShareStatistics.logShare(context, "More", shareSource);
			shareToTarget(context, shareImageUri, "", -1);
			break;
		default:
			slideOut();
			break;

		}

	}

	/**
	 * Moves the panel down by slideHeight + slideOffset over 500 ms. animationRunning turns true
	 * at the start, which blocks slideIn, and finish runs only when the animation ends, so the
	 * activity closes after the panel is out of view.
	 */
	private void slideOut() {
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
				slideHeight + slideOffset);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animationRunning = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationRunning = false;
				finish();
			}
		});
		animation.setDuration(500);// 设置动画持续时间
		slideLayout.startAnimation(animation);
	}

}
