/*
 * Start passes through two callbacks. When READ_EXTERNAL_STORAGE is not yet granted, the answer to
 * the request arrives in onRequestPermissionsResult, which opens the picker only on a grant. The
 * picker's answer arrives in onActivityResult, where the content URI is turned into a file path by
 * ImageEditingActivity.getAbsoluteFilePath and passed to CropActivity as "imagepath".
 */
package com.cyrito.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cyrito.R;

/**
 * Home screen: Start picks a photo from the gallery and opens the crop screen with it, My
 * Creation lists the saved pictures, and back opens the exit screen.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The two codes only need to differ from each other, so that each callback can recognise its
     * own request.
     */
    private static final int REQ_GALLERY = 100, REQ_READ_PERMISSION = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        findViewById(R.id.btnStart).setOnClickListener(this);
        findViewById(R.id.btnMyCreation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStart:
                // When the permission is already held, the picker opens at once without asking.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    // A refusal shows no message: the picker simply does not open, and the next
                    // tap requests the permission again.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_READ_PERMISSION);
                }
                break;
            case R.id.btnMyCreation:
                startActivity(new Intent(this, MyCreationActivity.class));
                break;
        }
    }

    private void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check covers an interrupted request, which delivers an empty results array.
        if (requestCode == REQ_READ_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns RESULT_CANCELED and is ignored; on RESULT_OK, data carries the
        // content URI of the chosen image.
        if (requestCode == REQ_GALLERY && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("imagepath", ImageEditingActivity.getAbsoluteFilePath(this, data.getData()));
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // finish() takes this screen off the back stack, so the exit screen is not stacked above
        // it.
        startActivity(new Intent(this, ExitScreen.class));
        finish();
    }
}
