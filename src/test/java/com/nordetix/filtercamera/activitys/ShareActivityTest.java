/*
 * Robolectric tests for the share screen, started with an empty cache file passed in the
 * "sharepath" extra. They check which apps the per-language buttons target, the chooser intents
 * and store links they start, the toasts shown for a missing app or picture, and the sliding
 * panel's rebuild on rotation and its delayed close. Tests change the JVM-wide default locale, so
 * tearDown restores the one saved when the test object was built.
 */
package com.nordetix.filtercamera.activitys;

import static com.nordetix.filtercamera.activitys.CameraActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.nordetix.filtercamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * The seven per-language slots; share_button8 is the generic share and is left out.
     */
    static final int[] BUTTONS = {R.id.share_button1, R.id.share_button2, R.id.share_button3,
            R.id.share_button4, R.id.share_button5, R.id.share_button6, R.id.share_button7};
    final Locale locale = Locale.getDefault();
    File picture;
    ActivityController<ShareActivity> controller;

    @Before
    public void setUp() throws IOException {
        picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.jpg");
        // An empty file is enough: the screen only needs the path to exist.
        picture.createNewFile();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    ShareActivity start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("sharepath", path);
        controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        // Lets work the activity posts during setup, such as the panel's slide-in, run before the
        // test checks it.
        idle(0);
        return controller.get();
    }

    /**
     * The activity wraps its send intent in a chooser; this takes the next started activity,
     * requires it to be a chooser and returns the wrapped intent.
     */
    static Intent chosen(ShareActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Makes the shadow package manager report this package as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void buttonsShareThePictureWithInstalledApps() {
        // In English, slot 1 targets Instagram and slot 2 Facebook, following the lists in
        // eachLanguageHasItsSevenTargets.
        Locale.setDefault(Locale.ENGLISH);
        install("com.instagram.android");
        ShareActivity activity = start(picture.getPath());
        activity.findViewById(R.id.share_button1).performClick();
        Intent send = chosen(activity);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.share_button2).performClick();
        // Facebook is not installed, so nothing starts and only a toast appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.app_not_installed),
                ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.share_button8).performClick();
        assertNull(chosen(activity).getPackage());
        // One log entry per click, the click for the missing app included.
        assertEquals(3, ShadowLog.getLogsForTag("ShareStatistics").size());

        activity.openAppOrMarket("com.instagram.android");
        // Instagram's store link carries a URL-encoded referrer; Tumblr's below carries none.
        assertEquals("market://details?id=com.instagram.android&referrer=utm_source%3Ducam%26utm_medium%3Dshare",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.openAppOrMarket("com.tumblr");
        assertEquals("market://details?id=com.tumblr",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachLanguageHasItsSevenTargets() {
        // Each row pairs a locale with the drawables its seven buttons must show, in BUTTONS
        // order.
        Object[][] lists = {
                {Locale.ENGLISH, new int[] {R.drawable.ic_instagram_2, R.drawable.ic_facebook_1,
                        R.drawable.ic_twitter_1, R.drawable.ic_google_plus, R.drawable.ic_whatsapp,
                        R.drawable.ic_pinterest, R.drawable.ic_tumblr}},
                {Locale.CHINESE, new int[] {R.drawable.ic_wechat, R.drawable.ic_weixin_2,
                        R.drawable.ic_qq_2, R.drawable.ic_qq_1, R.drawable.ic_yixin_2,
                        R.drawable.ic_instagram_2, R.drawable.ic_facebook_1}},
                {Locale.JAPANESE, new int[] {R.drawable.ic_line_2, R.drawable.ic_kaotalk,
                        R.drawable.ic_instagram_2, R.drawable.ic_facebook_1, R.drawable.ic_twitter_1,
                        R.drawable.ic_google_plus, R.drawable.ic_whatsapp}}};
        for (Object[] list : lists) {
            Locale.setDefault((Locale) list[0]);
            ShareActivity activity = start(picture.getPath());
            for (int i = 0; i < 7; i++) {
                ImageButton button = activity.findViewById(BUTTONS[i]);
                assertEquals(((int[]) list[1])[i],
                        shadowOf(button.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void aPictureThatIsGoneHidesThePanel() {
        ShareActivity activity = start("/no/such/picture.jpg");
        assertEquals(activity.getString(R.string.image_not_found), ShadowToast.getTextOfLatestToast());
        // The missing picture hides the panel after the toast.
        assertEquals(View.INVISIBLE, activity.rootLayout.getVisibility());
    }

    @Test
    public void panelRebuildsOnRotationAndClosesOnOverlayTap() {
        ShareActivity activity = start(picture.getPath());
        // Setup must have measured the panel and started exactly one animation on it.
        assertTrue(activity.slideHeight > 0);
        assertEquals(1, shadowOf(activity.slideLayout).getAnimations().size());
        LinearLayout oldRoot = activity.rootLayout;
        // "+land" adds the landscape qualifier to the current configuration.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The same instance survives, so the activity handles the change itself and rebuilds only
        // its layout.
        assertSame(activity, controller.get());
        assertNotSame(oldRoot, activity.rootLayout);
        // The rebuilt panel is as wide as the rotated screen.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                activity.rootLayout.getLayoutParams().width);

        activity.findViewById(R.id.layout_overlay).performClick();
        // The tap starts the close; the activity finishes only once 600 ms of main-looper time
        // have run.
        assertFalse(activity.isFinishing());
        idle(600);
        assertTrue(activity.isFinishing());
    }
}
