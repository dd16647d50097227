/*
 * Robolectric tests that open the edit screen with a picture path in the "path" extra, press its
 * save and share buttons, and check the files written to the app's external pictures folder, the
 * toasts shown and the share screen started. Both tests rely on setUp making AsyncTask work run
 * inline, so a call to idle afterwards sees finished results.
 */
package com.nordetix.filtercamera.activitys;

import static com.nordetix.filtercamera.activitys.CameraActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.os.Environment;

import com.nordetix.filtercamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * Only files that the edit screen saves should land here, so the tests can count them with
     * listFiles.
     */
    File pictures;

    @Before
    public void setUp() {
        // AsyncTask bodies run on the calling thread, so saving finishes within the click and its
        // callbacks wait on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With invalid data allowed, Robolectric decodes any bytes into a fake bitmap; turning it
        // off makes a missing or bad picture fail to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pictures = RuntimeEnvironment.getApplication()
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    EditActivity start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("path", path);
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    @Test
    public void saveAndShareEachWriteTheGrid() throws IOException {
        // The source goes one folder above pictures so it is not counted among the saved copies.
        File grid = writeJpeg(new File(pictures, "../grid.jpg"), Color.MAGENTA);
        EditActivity activity = start(grid.getPath());
        activity.findViewById(R.id.btn_save).performClick();
        idle(0);
        assertEquals(1, pictures.listFiles().length);
        // Pixel (8, 8) of the saved copy must still be magenta, so the saved file holds the
        // decoded picture and not an empty bitmap.
        assertColour(Color.MAGENTA, BitmapFactory.decodeFile(activity.savedPath).getPixel(8, 8));
        assertEquals(activity.getString(R.string.save_sdcard), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.btn_share).performClick();
        idle(0);
        // Sharing writes a second copy instead of reusing the first one.
        assertEquals(2, pictures.listFiles().length);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(activity.savedPath, share.getStringExtra("sharepath"));
        // The toast after sharing shows only once 500 ms of main-looper time have run, so the
        // count is still 1 here.
        assertEquals(1, ShadowToast.shownToastCount());
        idle(500);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.save_sdcard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureThatIsGoneFailsToSave() {
        EditActivity activity = start(new File(pictures, "gone.jpg").getPath());
        activity.findViewById(R.id.btn_save).performClick();
        idle(0);
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // A failed save leaves the folder empty.
        assertEquals(0, pictures.listFiles().length);
    }
}
