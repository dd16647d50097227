/*
 * Robolectric tests for CameraActivity's grid capture, filters, lock, marks and bottom panel. The
 * ColourCamera shadow stands in for the device camera. It answers each takePicture at once with a
 * 16 by 16 solid JPEG in the next of COLOURS, so a 2 by 2 grid decodes to a 32 by 32 picture whose
 * cells are checked by colour. Time moves only when idle advances the main looper, which runs the
 * activity's delayed handler messages.
 */
package com.nordetix.filtercamera.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.hardware.Camera;
import android.view.*;

import com.nordetix.filtercamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.ColourCamera.class)
public class CameraActivityTest {
    /**
     * One colour per cell of the 2 by 2 grid, in cell order.
     */
    static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /** Each picture is a JPEG of the next of COLOURS; open() throws while broken. */
    @Implements(Camera.class)
    public static class ColourCamera extends ShadowCamera {
        /**
         * These are static, so setUp must reset them before each test.
         */
        static int shots;
        static boolean broken;

        @Implementation
        protected static Camera open() {
            if (broken) {
                throw new RuntimeException("camera in use");
            }
            return ShadowCamera.open();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            // The callback fires inside takePicture itself; shots also counts the pictures taken.
            jpeg.onPictureTaken(jpeg(COLOURS[shots++]), null);
        }
    }

    static byte[] jpeg(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the colours close, but JPEG still shifts them slightly, hence near.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    static File writeJpeg(File file, int colour) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(colour));
        }
        return file;
    }

    static boolean near(int expected, int actual) {
        // Each channel may differ by up to 11 to absorb JPEG rounding.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    static void assertColour(int expected, int actual) {
        // The failure message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), near(expected, actual));
    }

    static void idle(long millis) {
        // Runs every main-looper message due within the given span of virtual time.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    ActivityController<CameraActivity> controller;

    @Before
    public void setUp() {
        ColourCamera.shots = 0;
        ColourCamera.broken = false;
        // Real decoding, so unreadable bytes give null as they would on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Granted up front so onCreate doesn't request it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
    }

    CameraActivity start() {
        // setup drives the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity activity = controller.get();
        SurfaceView preview = activity.findViewById(R.id.surface_preview);
        // Calls surfaceCreated by hand on each registered callback, which is what gives openCamera
        // its surface.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Runs the messages already queued by opening the preview.
        idle(0);
        return activity;
    }

    static void assertGrid(CameraActivity activity, int... colours) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        Bitmap grid = BitmapFactory.decodeFile(intent.getStringExtra("path"));
        // Two 16 px cells per side.
        assertEquals(32, grid.getWidth());
        assertEquals(32, grid.getHeight());
        for (int i = 0; i < 4; i++) {
            // Samples each cell's centre; cell 2, for example, is read at (8, 24).
            assertColour(colours[i], grid.getPixel(i % 2 * 16 + 8, i / 2 * 16 + 8));
        }
    }

    static void tapFilter(CameraActivity activity, int filter) {
        activity.findViewById(R.id.frame_filters).findViewWithTag(filter).performClick();
    }

    @Test
    public void launcherStartsTheCameraScreen() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(CameraActivity.class.getName(), launch.getComponent().getClassName());
        // Resolving the launch intent also checks that the manifest's launcher entry is
        // CameraActivity.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.btn_filter).isShown());
    }

    @Test
    public void shutterTakesTheGridAndOpensTheEditor() {
        CameraActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_shutter).getVisibility());
        activity.findViewById(R.id.btn_shutter).performClick();
        // Four shots with 1000 ms between them fit easily in ten seconds.
        idle(10000);
        assertEquals(4, ColourCamera.shots);
        assertGrid(activity, COLOURS);
    }

    @Test
    public void leavingMidGridPausesItUntilResume() {
        CameraActivity activity = start();
        activity.findViewById(R.id.btn_shutter).performClick();
        // Waits up to 5 s of looper time for the first cell to finish.
        for (int i = 0; i < 50 && activity.capturedCount == 0; i++) {
            idle(100);
        }
        controller.pause().stop();
        idle(10000);
        // The paused grid must take no further picture and open no editor, however long the looper
        // runs.
        assertEquals(1, ColourCamera.shots);
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.start().resume();
        idle(10000);
        // After resume the remaining cells are shot in order, so the grid matches COLOURS as if it
        // had never paused.
        assertGrid(activity, COLOURS);
    }

    @Test
    public void cameraThatFailsToOpenShowsTheError() {
        // open() throws, so openCamera ends up in its catch.
        ColourCamera.broken = true;
        CameraActivity activity = start();
        assertEquals(activity.getString(R.string.camera_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void monoChosenBeforeAShotGreysOnlyThatCell() {
        CameraActivity activity = start();
        activity.filterButton.performClick();
        tapFilter(activity, 1);
        assertEquals(View.VISIBLE, activity.selectedFilterMark.getVisibility());
        assertEquals("Mono", activity.selectedFilterMark.getText().toString());
        activity.findViewById(R.id.btn_shutter).performClick();
        idle(10000);
        // Red through Mono gives 255*299/1000 = 76; the test expects the other cells to keep their
        // colours.
        assertGrid(activity, Color.rgb(76, 76, 76), Color.GREEN, Color.BLUE, Color.YELLOW);
        assertEquals(View.INVISIBLE, activity.newFilterMark.getVisibility());
    }

    @Test
    public void sepiaStaysLockedUntilUnlockedForGood() {
        CameraActivity activity = start();
        tapFilter(activity, 2);
        assertEquals(View.VISIBLE, activity.lockLayout.getVisibility());
        // The locked tap must not change the selection.
        assertEquals(0, activity.selectedFilter);
        activity.findViewById(R.id.btn_unlock).performClick();
        assertEquals(View.GONE, activity.lockLayout.getVisibility());
        tapFilter(activity, 2);
        assertEquals(2, activity.selectedFilter);
        activity.findViewById(R.id.btn_shutter).performClick();
        idle(10000);
        // Red through Sepia: 255*393/1000 = 100, 255*349/1000 = 88, 255*272/1000 = 69.
        assertGrid(activity, Color.rgb(100, 88, 69), Color.GREEN, Color.BLUE, Color.YELLOW);

        // A brand-new activity must still see the filter unlocked, so the unlock has to be
        // persisted.
        CameraActivity again = Robolectric.buildActivity(CameraActivity.class).setup().get();
        tapFilter(again, 2);
        assertEquals(2, again.selectedFilter);
        assertEquals(View.GONE, again.lockLayout.getVisibility());
    }

    @Test
    public void marksHideOnlyForTheCurrentItem() {
        CameraActivity activity = start();
        // Selecting Mono first puts the selected-filter mark up for the code 50 case.
        tapFilter(activity, 1);
        // Each row holds a message code, the current value, another value, and the mark that code
        // governs.
        Object[][] cases = {
                {40, activity.newFilterId, activity.newFilterId + 1, activity.newFilterMark},
                {41, activity.newFrameId, activity.newFrameId + 1, activity.newFrameMark},
                {45, activity.newStickerKey, activity.newStickerKey + "x", activity.newStickerMark},
                {50, 1, 2, activity.selectedFilterMark}};
        for (Object[] c : cases) {
            // A message carrying another value must leave the mark shown; only the current value
            // hides it.
            activity.handler.handleMessage(activity.handler.obtainMessage((Integer) c[0], c[2]));
            assertTrue(((View) c[3]).isShown());
            activity.handler.handleMessage(activity.handler.obtainMessage((Integer) c[0], c[1]));
            assertFalse(((View) c[3]).isShown());
        }
    }

    @Test
    public void bottomPanelHidesShowsAndOpensTheGallery() {
        CameraActivity activity = start();
        activity.findViewById(R.id.btn_hide_bottom).performClick();
        // Long enough for the slide-out to end and BottomHideAnimationListener to hide the panel.
        idle(600);
        assertEquals(View.GONE, activity.bottomLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.showBottomButton.getVisibility());
        activity.showBottomButton.performClick();
        assertEquals(View.VISIBLE, activity.bottomLayout.getVisibility());
        assertEquals(View.GONE, activity.showBottomButton.getVisibility());
        activity.findViewById(R.id.btn_gallery).performClick();
        assertEquals(GallaryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
