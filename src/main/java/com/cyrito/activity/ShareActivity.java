/*
 * Relies on two static fields that ImageEditingActivity must set before this screen starts:
 * finalBitmap for the preview and finalSharePath for the file to share. Sharing opens an
 * ACTION_SEND chooser with a file URI built from that path.
 */
package com.cyrito.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.cyrito.R;

import java.io.File;

/**
 * Shows the picture the editor has just saved and shares it. Back finishes with RESULT_OK, so the
 * editor and the crop screen close too.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        getSupportActionBar().hide();
        ((ImageView) findViewById(R.id.ivFinalImage)).setImageBitmap(ImageEditingActivity.finalBitmap);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // The back icon goes through onBackPressed, so both ways out set the same result.
                onBackPressed();
                break;
            case R.id.btnShare:
                Intent share = new Intent(Intent.ACTION_SEND);
                // With this flag, the chosen app's screens are cleared from this task when the
                // task is reset from the launcher.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEditingActivity.finalSharePath)));
                startActivity(Intent.createChooser(share, "Share Image Using"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
