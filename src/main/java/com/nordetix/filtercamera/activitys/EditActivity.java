/*
 * The second step after a grid: the picture at the cache path from CameraActivity is shown. Either
 * button records in saveOnly which one was tapped, then starts SaveImageTask. saveToFile re-reads
 * that picture and writes a copy into the app's pictures folder, the folder GallaryActivity lists,
 * keeping the copy's path in savedPath.
 */
package com.nordetix.filtercamera.activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.nordetix.filtercamera.R;

import java.io.File;
import java.io.IOException;

/**
 * Shows the picture whose path the intent's "path" carries, and saves it, or saves and shares it,
 * through SaveImageTask.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {
    Context context = this;
    EditActivityHandler handler = new EditActivityHandler(this);
    boolean saveOnly;
    String savedPath;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        imagePath = getIntent().getStringExtra("path");
        ((ImageView) findViewById(R.id.img_edit_image))
                .setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other click, which here can only be btn_share, means save and then share.
        saveOnly = v.getId() == R.id.btn_save;
        new SaveImageTask(this).execute();
    }

    /**
     * Writes the picture as a new JPEG into the pictures folder and returns its path, or null
     * when the picture can't be read or written.
     */
    String saveToFile() {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return null;
        }
        try {
            // createTempFile picks a fresh IMG_…jpg name each time, so earlier saves are never
            // overwritten. The folder is the app's own external pictures directory.
            savedPath = saveJpeg(bitmap, File.createTempFile("IMG_", ".jpg",
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES)));
        } catch (IOException e) {
            // createTempFile's IOException lands here; a failed write inside saveJpeg returns null
            // through savedPath instead.
            return null;
        }
        return savedPath;
    }
}
