/*
 * Reads the editor's save folder under external storage once, in onCreate, sorts the files by
 * last-modified time and shows them as Glide-loaded thumbnails. Each cell gets a transition name
 * built from its position. The click handler passes the file's absolute path as "imagedata" and
 * that name as "TRANSITION_KEY", then starts DetailsActivity with a shared-element animation from
 * the tapped cell.
 */
package com.cyrito.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyrito.R;
import com.cyrito.global.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the saved pictures, newest first; a tap opens DetailsActivity with that picture.
 */
public class MyCreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        getSupportActionBar().hide();

        // listFiles returns null when the folder does not exist yet or cannot be read, so a first
        // run shows an empty grid. Every entry in the folder is listed, with no filter on file
        // type.
        File[] files = new File(Environment.getExternalStorageDirectory(), Global.edit_folder_name).listFiles();
        List<File> pictures = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Passing b before a gives newest first; Long.compare avoids the overflow that
                // subtracting the two timestamps and casting to int could cause.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        GridView gridCreation = findViewById(R.id.gridCreation);
        gridCreation.setAdapter(new ArrayAdapter<File>(this, 0, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused only if it is an ImageView. The resource id 0 given to
                // ArrayAdapter is never inflated, because getView builds the view itself.
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                // Each row is a third of the grid's width tall; a grid 1080 px wide gives rows 360
                // px tall.
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The name is set again on every bind, so a recycled cell carries the name of its
                // current position, which the click handler reads back.
                ViewCompat.setTransitionName(imageView, "creation_" + position);
                Glide.with(MyCreationActivity.this).load(getItem(position)).into(imageView);
                return imageView;
            }
        });
        gridCreation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String transitionName = ViewCompat.getTransitionName(view);
                Intent intent = new Intent(MyCreationActivity.this, DetailsActivity.class);
                intent.putExtra("imagedata", ((File) parent.getItemAtPosition(position)).getAbsolutePath());
                intent.putExtra("TRANSITION_KEY", transitionName);
                // The same view and name go into the options, so the animation starts from the
                // tapped cell.
                startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(MyCreationActivity.this, view, transitionName).toBundle());
            }
        });
    }
}
