/*
 * Collects a line of text, refuses it when it is blank after trimming, and draws it white with a
 * black shadow into a bitmap sized to the text. The bitmap is stored in the static textBitmap and
 * the screen finishes with RESULT_OK and no result intent, so the caller must read textBitmap once
 * it gets that result.
 */
package com.cyrito.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrito.R;

/**
 * Takes the text of a text sticker and hands it back to the editor drawn into textBitmap.
 */
public class AddTextActivity extends AppCompatActivity {
    /** The typed text, drawn; the editor reads it when this screen returns RESULT_OK. */
    public static Bitmap textBitmap;
    private EditText etText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        getSupportActionBar().hide();
        etText = findViewById(R.id.etText);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a run of spaces counts as empty and shows the toast instead of
                // producing a sticker with no visible text.
                String text = etText.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(AddTextActivity.this, "Enter the text!", Toast.LENGTH_SHORT).show();
                    return;
                }
                textBitmap = drawText(text);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The size is 40 density-independent pixels, so on a density-2 screen the text is drawn 80
        // px tall.
        paint.setTextSize(40 * getResources().getDisplayMetrics().density);
        paint.setShadowLayer(4, 2, 2, Color.BLACK);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The width is the measured text plus 4 px of padding on each side; Math.max keeps both
        // sizes at least 1, because createBitmap rejects a zero size.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)) + 8);
        int height = Math.max(1, (int) Math.ceil(metrics.bottom - metrics.top) + 8);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // metrics.top is negative (it lies above the baseline), so 4 - top places the baseline low
        // enough for the tallest glyph to start 4 px from the top; for top = -74 the baseline is
        // at y = 78.
        new Canvas(bitmap).drawText(text, 4, 4 - metrics.top, paint);
        return bitmap;
    }
}
