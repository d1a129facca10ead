/*
 * Lets the user crop and rotate an image read from a file path in the launching intent, then
 * passes the cropped result on to ImageEditingActivity. onCreate hides the action bar and calls
 * bindView, which wires every button to the single onClick switch, loads the image and starts an
 * interstitial ad request. The seven aspect-ratio buttons share one highlight scheme:
 * setButtonBackground turns them all white before the tapped one is tinted. The cropped bitmap
 * goes into the static croppedBitmap field, not into the intent, just before the editing screen
 * starts. When that screen returns RESULT_OK, this activity also finishes with RESULT_OK.
 */
package com.cyrito.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.cyrito.R;
import com.cyrito.constants.AppConstants;
import com.cyrito.ws.utils.TinyDB;
import com.isseiaoki.simplecropview.CropImageView;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {
  private ImageView icBack, icRotateLeft, icRotateRight, icDone;
  private ImageView btnFit;
  private ImageView btnSquare;
  private ImageView btn3_4;
  private ImageView btn4_3;
  private ImageView btn9_16;
  private ImageView btn16_9;
  private ImageView btnFree;

  private CropImageView cropImageView;

  /**
   * Public and static: it is written on Done just before ImageEditingActivity starts, and it keeps
   * the last cropped bitmap referenced after this activity finishes until the next Done overwrites
   * it.
   */
  public static Bitmap croppedBitmap;
  private TinyDB tinyDB;
  /**
   * Request code that onActivityResult checks to recognise the return from the editing screen.
   */
  private static final int REQ_EDIT = 112;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_crop);

    getSupportActionBar().hide();

    bindView();
  }

  private void bindView() {
    tinyDB = new TinyDB(this);

    icBack = findViewById(R.id.icBack);
    icBack.setOnClickListener(this);

    icRotateLeft = findViewById(R.id.icRotateLeft);
    icRotateLeft.setOnClickListener(this);

    icRotateRight = findViewById(R.id.icRotateRight);
    icRotateRight.setOnClickListener(this);

    icDone = findViewById(R.id.icDone);
    icDone.setOnClickListener(this);

    cropImageView = findViewById(R.id.cropImageView);


    btnFit = findViewById(R.id.buttonFitImage);
    btnFit.setOnClickListener(this);

    btnSquare = findViewById(R.id.button1_1);
    btnSquare.setOnClickListener(this);

    btn3_4 = findViewById(R.id.button3_4);
    btn3_4.setOnClickListener(this);

    btn4_3 = findViewById(R.id.button4_3);
    btn4_3.setOnClickListener(this);

    btn9_16 = findViewById(R.id.button9_16);
    btn9_16.setOnClickListener(this);

    btn16_9 = findViewById(R.id.button16_9);
    btn16_9.setOnClickListener(this);

    btnFree = findViewById(R.id.buttonFree);
    btnFree.setOnClickListener(this);

    // The image is loaded only after cropImageView has been looked up above. The ad request starts
    // last and shows itself whenever it finishes loading.
    setImageData();
    setupFbInterstitial();

  }

  private void setImageData() {
    // decodeFile returns null when the file cannot be decoded. In that case the view keeps
    // whatever image it already had, and only the crop mode below is applied.
    Bitmap b = BitmapFactory.decodeFile(getIntent().getStringExtra("imagepath"));

    if (b != null)
    {
      cropImageView.setImageBitmap(b);
    }

    // The starting mode is FIT_IMAGE, the same mode btnFit selects.
    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.icDone:
        // getCroppedBitmap applies the current frame and rotation. The result is stored before
        // startActivityForResult, so it is already in place when the next screen opens.
        croppedBitmap = cropImageView.getCroppedBitmap();
        startActivityForResult(new Intent(this, ImageEditingActivity.class),REQ_EDIT);
        break;
      case R.id.icRotateLeft:
        // ROTATE_M90D turns the image 90 degrees counter-clockwise and ROTATE_90D turns it 90
        // degrees clockwise. The crop frame stays in its current mode.
        cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
        break;
      case R.id.icRotateRight:
        cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        break;
      case R.id.icBack:
        // Back also reports RESULT_OK, the same code that is sent after a finished edit.
        setResult(RESULT_OK);
        finish();
        break;

      case R.id.buttonFitImage:
        // Every ratio case follows the same three steps: reset all tints, tint the tapped button,
        // then switch the crop mode. The reset has to come first, or it would overwrite the new
        // highlight.
        setButtonBackground();
        btnFit.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
        cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
        break;

      case R.id.button1_1:
        setButtonBackground();
        btnSquare.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        break;

      case R.id.button3_4:
        setButtonBackground();
        btn3_4.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
        cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
        break;

      case R.id.button4_3:
        setButtonBackground();
        btn4_3.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
        cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
        break;

      case R.id.button9_16:
        setButtonBackground();
        btn9_16.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
        cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
        break;

      case R.id.button16_9:
        setButtonBackground();
        btn16_9.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
        cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
        break;

      case R.id.buttonFree:
        setButtonBackground();
        btnFree.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.buttonbackground));
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        break;
    }
  }

  /**
   * Only the seven ratio buttons are reset here. The back, rotate and done icons keep their own
   * tint.
   */
  private void setButtonBackground() {
    btnFit.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
    btnSquare.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
    btn3_4.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
    btn4_3.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
    btn9_16.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
    btn16_9.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
    btnFree.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both checks are needed. Any other result code from the editor leaves the user on this crop
    // screen to try again. Only a finished edit closes this screen and passes RESULT_OK further
    // up.
    if(resultCode == RESULT_OK && requestCode == REQ_EDIT){
      setResult(RESULT_OK);
      finish();
    }
  }

  /**
   * The interstitial is shown as soon as it loads, so it appears over the crop screen without any
   * user action. Load errors are only logged, and nothing retries them.
   */
  private void setupFbInterstitial() {
    final InterstitialAd interstitialAd = new InterstitialAd(CropActivity.this, tinyDB.getString(AppConstants.FB_NEW_AD_ID));
    interstitialAd.loadAd();
    interstitialAd.setAdListener(new InterstitialAdListener() {
      @Override
      public void onError(Ad ad, AdError adError) {
        Log.e("TAG", "onError INTER 1:::: " + adError.getErrorMessage());
        Log.e("TAG", "onError INTER 2:::: " + adError.getErrorCode());
      }

      @Override
      public void onAdLoaded(Ad ad) {
        Log.e("TAG", "onAdLoaded: face");
        // interstitialAd is declared final so that the anonymous listener can capture it and show
        // it from this callback.
        interstitialAd.show();
      }

      @Override
      public void onAdClicked(Ad ad) {
      }

      @Override
      public void onLoggingImpression(Ad ad) {

      }

      @Override
      public void onInterstitialDisplayed(Ad ad) {

      }

      @Override
      public void onInterstitialDismissed(Ad ad) {

      }
    });


  }
}
