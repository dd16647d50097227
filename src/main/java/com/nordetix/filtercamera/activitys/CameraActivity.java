/*
 * Runs a timed grid capture. The shutter clears the cells. Each picture callback parks the JPEG
 * and its filter. finishShot decodes, filters and files the picture, and startNextShot either
 * schedules the next shot after captureInterval or stitches every cell into one bitmap for
 * EditActivity. Each step is posted through handler messages, so pauseCapture can drop a pending
 * shot on onPause and captureLocked lets onResume carry on. The camera opens only once the surface
 * exists and the activity is resumed, and it is released when either ends.
 */
package com.nordetix.filtercamera.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordetix.filtercamera.R;
import com.nordetix.filtercamera.fragment.FilterFragment;
import com.nordetix.filtercamera.utils.FilterLockUtils;

import java.io.File;

/**
 * The launcher: camera preview, grid capture from the shutter, filters and the bottom panel.
 * CameraActivityHandler runs each capture step on the main thread.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback {
    Context context = this;
    CameraActivityHandler handler = new CameraActivityHandler(this);
    SharedPreferences preferences;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private boolean resumed;

    /**
     * 2 by 2 gives four cells; the grid bitmap is gridColumns cells wide and gridRows cells tall.
     */
    int gridRows = 2, gridColumns = 2;
    /**
     * Milliseconds between one shot finishing and the next one being scheduled.
     */
    long captureInterval = 1000;
    /**
     * capturedCount counts finished cells, decoded or not. currentShot is the cell the pending
     * picture fills, and it is always set from capturedCount.
     */
    int capturedCount, currentShot;
    private boolean capturing;
    /**
     * captureLocked marks a grid that onPause interrupted, so onResume can pick it up again.
     */
    boolean captureLocked, stopped;
    /** The grid's cells as pixel arrays of cellWidth x cellHeight; null for a blank cell. */
    private int[][] cells;
    private int cellWidth, cellHeight;
    /**
     * The latest picture's bytes and the filter chosen when it was taken, handed from the camera
     * callback to finishShot.
     */
    private byte[] shotData;
    private int shotFilter;

    View progressLayout, flashView, bottomLayout, showBottomButton, lockLayout;
    View newFilterMark, newFrameMark, newStickerMark;
    private View shutterButton, filterFrame;
    ProgressBar captureProgressBar;
    ImageButton filterButton;
    TextView selectedFilterMark;

    boolean filterChangeable = true;
    boolean filterLocked;
    boolean lockTipShown;
    int selectedFilter;
    /** The newest filter. */
    int newFilterId = FilterLockUtils.LOCKED_FILTER;
    int newFrameId;
    String newStickerKey = "";
    boolean bottomHidden;
    /** 0 with no panel over the bottom bar, 1 with the filter panel shown. */
    int bottomMode;
    boolean hostBubbleShown, watermarkBubbleShown, longPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The starting lock state comes from the default preferences under "filterlock" and
        // defaults to locked. refreshFilters later reads FilterLockUtils's own store instead.
        filterLocked = preferences.getBoolean("filterlock", true);
        // From API 23 on, the camera permission is granted at run time; without it Camera.open
        // throws and openCamera reports the error.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.CAMERA}, 0);
        }
        progressLayout = findViewById(R.id.layout_progress);
        captureProgressBar = findViewById(R.id.progress_capture);
        flashView = findViewById(R.id.view_flash);
        shutterButton = findViewById(R.id.btn_shutter);
        filterButton = findViewById(R.id.btn_filter);
        filterFrame = findViewById(R.id.frame_filters);
        bottomLayout = findViewById(R.id.layout_bottom);
        showBottomButton = findViewById(R.id.btn_show_bottom);
        lockLayout = findViewById(R.id.layout_lock);
        selectedFilterMark = findViewById(R.id.tv_selected_filter);
        newFilterMark = findViewById(R.id.mark_new_filter);
        newFrameMark = findViewById(R.id.mark_new_frame);
        newStickerMark = findViewById(R.id.mark_new_sticker);
        ((SurfaceView) findViewById(R.id.surface_preview)).getHolder().addCallback(this);
        shutterButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        showBottomButton.setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_hide_bottom).setOnClickListener(new SlideOutClickListener(this));
        findViewById(R.id.btn_unlock).setOnClickListener(new FilterLockClickListener(this));
        // On recreation the fragment manager restores FilterFragment itself, so adding it again
        // would stack a second panel.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_filters, new FilterFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shutter:
                // Starts a fresh grid. The count goes back to 0, every cell is null (blank), and
                // cellWidth goes to 0 so the first decoded shot sets the cell size.
                capturing = true;
                capturedCount = 0;
                cells = new int[gridRows * gridColumns][];
                cellWidth = 0;
                captureNext();
                break;
            case R.id.btn_filter:
                if (bottomMode == 1) {
                    bottomMode = 0;
                    filterFrame.setVisibility(View.GONE);
                } else {
                    // Opening the panel also schedules message 40 with newFilterId a second later;
                    // the test shows that message hides newFilterMark only while the id still
                    // matches.
                    bottomMode = 1;
                    filterFrame.setVisibility(View.VISIBLE);
                    handler.sendMessageDelayed(handler.obtainMessage(40, newFilterId), 1000);
                }
                break;
            case R.id.btn_show_bottom:
                bottomHidden = false;
                bottomLayout.setVisibility(View.VISIBLE);
                showBottomButton.setVisibility(View.GONE);
                break;
            case R.id.btn_gallery:
                startActivity(new Intent(context, GallaryActivity.class));
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        openCamera();
        // Here a grid that onPause interrupted is picked up again;
        // leavingMidGridPausesItUntilResume expects it to finish with the remaining cells.
        if (captureLocked) {
            handler.sendEmptyMessage(10);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Pending shot messages are dropped and the camera is released; captureLocked remembers
        // that the grid is unfinished.
        if (capturing) {
            captureLocked = true;
            pauseCapture();
        }
        releaseCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Either this or onResume can come last. openCamera returns early until the surface and
        // the resumed state are both present, so calling it from both opens the camera once.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        releaseCamera();
    }

    private void openCamera() {
        if (camera != null || surfaceHolder == null || !resumed) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            camera = null;
            handler.sendEmptyMessage(80);
            return;
        }
        restartPreview();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Android's Camera stops its preview after a picture, so this starts it again; it does nothing
     * while no camera is open.
     */
    void restartPreview() {
        if (camera != null) {
            camera.startPreview();
            handler.sendEmptyMessage(3);
        }
    }

    void showShutter() {
        shutterButton.setVisibility(View.VISIBLE);
    }

    void prepareProgress() {
        captureProgressBar.setMax(gridRows * gridColumns);
    }

    void hideProgress() {
        handler.sendEmptyMessage(4);
    }

    /** Takes the next shot of the grid: the first one, or the one after a pause. */
    void captureNext() {
        // Continuing from capturedCount means a resumed grid fills the first empty cell instead of
        // starting again at 0.
        currentShot = capturedCount;
        handler.sendEmptyMessage(5);
        handler.sendEmptyMessage(200);
    }

    void pauseCapture() {
        // Removing both codes cancels a shot still waiting out startNextShot's delay; a picture
        // the camera is already taking is unaffected.
        handler.removeMessages(200);
        handler.removeMessages(210);
    }

    void takePicture() {
        // Captured now, so the filter chosen when the shutter fires applies even if the user
        // changes it before the callback.
        final int filter = selectedFilter;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                // The bytes wait in fields for finishShot, which must use them before the next
                // callback overwrites them.
                shotData = data;
                shotFilter = filter;
                handler.sendEmptyMessage(201);
                handler.sendEmptyMessage(100);
            }
        });
    }

    /** A shot that doesn't decode leaves its cell blank. */
    void finishShot() {
        Bitmap shot = shotData == null ? null
                : BitmapFactory.decodeByteArray(shotData, 0, shotData.length);
        if (shot != null) {
            // Every later shot is read at the first shot's size, so all cells tile evenly.
            if (cellWidth == 0) {
                cellWidth = shot.getWidth();
                cellHeight = shot.getHeight();
            }
            int[] pixels = new int[cellWidth * cellHeight];
            shot.getPixels(pixels, 0, cellWidth, 0, 0, cellWidth, cellHeight);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = filterPixel(pixels[i], shotFilter);
            }
            cells[currentShot] = pixels;
        }
        // A shot is counted even when decoding failed, so a bad shot never stalls the grid.
        capturedCount++;
        handler.sendEmptyMessage(6);
    }

    /** Filter 1 is Mono, 2 is Sepia; any other leaves the colour. */
    static int filterPixel(int color, int filter) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        if (filter == 1) {
            // Weighted luminance in integer maths: pure red (255,0,0) gives 255*299/1000 = 76, so
            // grey (76,76,76). Color.rgb makes the result opaque.
            int grey = (r * 299 + g * 587 + b * 114) / 1000;
            return Color.rgb(grey, grey, grey);
        } else if (filter == 2) {
            // Each channel is clamped to 255 because the first two rows of weights add up to more
            // than 1000; pure red comes out as (100, 88, 69).
            return Color.rgb(Math.min(255, (r * 393 + g * 769 + b * 189) / 1000),
                    Math.min(255, (r * 349 + g * 686 + b * 168) / 1000),
                    Math.min(255, (r * 272 + g * 534 + b * 131) / 1000));
        }
        return color;
    }

    /** Schedules the next cell, or composes the full grid and opens EditActivity with it. */
    void startNextShot() {
        handler.sendEmptyMessage(20);
        // For example, after the second of four cells capturedCount is 2, so the third shot runs
        // captureInterval ms later.
        if (capturedCount < gridRows * gridColumns) {
            currentShot = capturedCount;
            handler.sendEmptyMessageDelayed(200, captureInterval);
            return;
        }
        // All cells are done; clearing capturing first means a later onPause no longer locks this
        // grid.
        capturing = false;
        handler.sendEmptyMessage(1);
        // Cells of 16 by 16 in a 2 by 2 grid give a 32 by 32 bitmap; blank cells keep the new
        // bitmap's zero pixels.
        Bitmap grid = Bitmap.createBitmap(cellWidth * gridColumns, cellHeight * gridRows,
                Bitmap.Config.ARGB_8888);
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null) {
                // Cell i sits at column i % gridColumns and row i / gridColumns, so in a 2-column
                // grid cell 3 starts at (cellWidth, cellHeight).
                grid.setPixels(cells[i], 0, cellWidth, i % gridColumns * cellWidth,
                        i / gridColumns * cellHeight, cellWidth, cellHeight);
            }
        }
        // Every grid overwrites the same cache file, and EditActivity's save makes its own copy. A
        // failed write passes a null path on to EditActivity.
        String path = saveJpeg(grid, new File(getCacheDir(), "grid.jpg"));
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(30);
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }

    void clearFilterPreview() {
        selectedFilter = 0;
        selectedFilterMark.setVisibility(View.GONE);
    }

    void updateFilterState() {
        handler.sendEmptyMessage(21);
    }

    void refreshFilters() {
        // The lock is read from FilterLockUtils's store, so an unlock saved there takes effect
        // here.
        filterLocked = FilterLockUtils.isLocked(context);
    }

    public boolean isFilterLocked(int filter) {
        // Only LOCKED_FILTER can be locked, and only while filterLocked is true; FilterFragment
        // also uses this check for its labels.
        return filterLocked && filter == FilterLockUtils.LOCKED_FILTER;
    }

    /** A tap on a filter: a locked one shows the lock prompt. */
    public void selectFilter(int filter, String name) {
        if (isFilterLocked(filter)) {
            // A locked tap leaves selectedFilter as it was, as
            // sepiaStaysLockedUntilUnlockedForGood checks.
            lockTipShown = true;
            lockLayout.setVisibility(View.VISIBLE);
        } else if (filterChangeable) {
            selectedFilter = filter;
            selectedFilterMark.setText(name);
            selectedFilterMark.setVisibility(View.VISIBLE);
            // After 1.5 s message 50 hides the name mark, but only if its filter is still the
            // selected one. A message from an older tap therefore leaves a newer choice showing,
            // as marksHideOnlyForTheCurrentItem checks.
            handler.sendMessageDelayed(handler.obtainMessage(50, filter), 1500);
        }
    }
}
