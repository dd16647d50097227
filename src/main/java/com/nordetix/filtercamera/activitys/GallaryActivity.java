/*
 * Shows every file in the app's pictures folder, where EditActivity saves, in a three-column
 * GridView of square cells sized from the screen width. Files are sorted by modification time and
 * wrapped as GalleryItems, numbered by their sorted position, before GallaryAdapter gets them. A
 * tap passes the paths held in images, with the tapped position, on to ImageAcyivity.
 */
package com.nordetix.filtercamera.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nordetix.apps.model.GalleryItem;
import com.nordetix.filtercamera.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A grid of the saved pictures, newest first. A tap opens ImageAcyivity on that picture.
 */
public class GallaryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    Context context = this;
    ArrayList images = new ArrayList();
    AbsListView.LayoutParams itemLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        // A third of the screen width, for example 360 px on a 1080 px screen, so three squares
        // fill a row.
        int side = ScreenUtils.getScreenWidth(this) / 3;
        itemLayoutParams = new AbsListView.LayoutParams(side, side);
        GallaryAdapter adapter = new GallaryAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        setContentView(gridView);

        File[] files = getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Comparing b before a sorts newest first, and Long.compare avoids the overflow a
        // subtraction could hit.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        ArrayList items = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            // Each item's id is its index after sorting, so item 0 is the newest file.
            items.add(new GalleryItem(i, files[i].getPath()));
        }
        adapter.setItems(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<String> paths = new ArrayList<String>();
        for (Object item : images) {
            paths.add(((GalleryItem) item).getPath());
        }
        Intent intent = new Intent(context, ImageAcyivity.class);
        intent.putStringArrayListExtra("paths", paths);
        // ImageAcyivity opens its pager at this index of paths.
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
