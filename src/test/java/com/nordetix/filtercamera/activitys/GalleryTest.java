/*
 * Robolectric tests for the gallery grid and the full-screen viewer it opens, using three JPEGs in
 * the external pictures folder whose colours and times mark their expected order. ImageLoader
 * decodes cells on its own threads, so each check polls with await, which sleeps and drains the
 * main looper until the view shows the expected bitmap or the progress bar goes away.
 */
package com.nordetix.filtercamera.activitys;

import static com.nordetix.filtercamera.activitys.CameraActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.nordetix.filtercamera.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The colour expected at grid position i, and so of files[i].
     */
    static final int[] NEWEST_FIRST = {Color.BLUE, Color.GREEN, Color.RED};
    final File[] files = new File[3];

    @Before
    public void setUp() throws Exception {
        // Each test builds new activities, which set the singleton up again; destroying it first
        // keeps the previous test's loader from carrying over.
        ImageLoader.getInstance().destroy();
        File pictures = RuntimeEnvironment.getApplication()
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        for (int i = 0; i < 3; i++) {
            files[i] = writeJpeg(new File(pictures, "IMG_" + (2 - i) + ".jpg"), NEWEST_FIRST[i]);
            // Times are 10,000,000 ms for IMG_2, 9,000,000 for IMG_1 and 8,000,000 for IMG_0, so
            // ordering by name would give red first while ordering by time gives blue, green, red.
            files[i].setLastModified(1000000L * (10 - i));
        }
    }

    /**
     * Gives 0 while the cell has no bitmap yet, so polling keeps going until the picture arrives.
     */
    static int shown(View view) {
        Object drawable = ((ImageView) view).getDrawable();
        return drawable instanceof BitmapDrawable
                ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
    }

    /** Runs the main looper while the loader's threads work, until done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 20 ms, about four seconds, before the assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends View> T content(android.app.Activity activity) {
        // The first child of the content frame is the root view the activity set; the unchecked
        // cast lets each caller name the type it expects.
        return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void gridShowsThePicturesNewestFirst() throws Exception {
        GridView grid = content(Robolectric.buildActivity(GallaryActivity.class).setup().get());
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(files[i].getPath(), ((GallaryAdapter) grid.getAdapter()).getItemAt(i).getPath());
            View cell = grid.getChildAt(i);
            int colour = NEWEST_FIRST[i];
            await(() -> near(colour, shown(cell)));
        }
        for (File file : files) {
            file.delete();
        }
        // A new gallery rescans the folder, so deleted pictures leave it empty.
        grid = content(Robolectric.buildActivity(GallaryActivity.class).setup().get());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void tapOpensTheViewerOnThatPicture() throws Exception {
        GallaryActivity gallery = Robolectric.buildActivity(GallaryActivity.class).setup().get();
        GridView grid = content(gallery);
        // Position 1 is the green, middle picture.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageAcyivity.class.getName(), intent.getComponent().getClassName());
        // The viewer gets every path in grid order, not only the tapped one.
        assertEquals(Arrays.asList(files[0].getPath(), files[1].getPath(), files[2].getPath()),
                intent.getStringArrayListExtra("paths"));
        // One path is deleted before the viewer starts, so its page must still end loading without
        // a picture.
        files[2].delete();

        ViewPager pager = content(Robolectric.buildActivity(ImageAcyivity.class, intent).setup().get());
        assertEquals(1, pager.getCurrentItem());
        // The pager keeps the current page and one neighbour on each side, so all three exist.
        assertEquals(3, pager.getChildCount());
        int current = 0;
        for (int i = 0; i < 3; i++) {
            View page = pager.getChildAt(i);
            await(() -> page.findViewById(R.id.progress_loading).getVisibility() == View.GONE);
            // Each page is one pager width wide, so the page at position 1 starts at exactly that
            // offset.
            if (page.getLeft() == pager.getWidth()) {
                current++;
                assertColour(Color.GREEN, shown(page.findViewById(R.id.imageview_gallery_image)));
            }
        }
        assertEquals(1, current);
    }
}
