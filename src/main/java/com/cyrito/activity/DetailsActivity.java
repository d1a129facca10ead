/*
 * Shows one saved image full-screen, identified by a path string from the intent extras, and lets
 * the user share or delete it. onCreate builds the views through setupControls and initGlobal. It
 * then starts three ads at once: an AdMob interstitial, an Audience Network interstitial and a
 * StartApp ad, each shown from its own load callback or call. The same photodata string serves as
 * the Glide load source, as the File shared by its Uri and as the File path for deleting. The back key
 * and the ivBack icon go through the same onClick case.
 */
package com.cyrito.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.cyrito.R;
import com.cyrito.constants.AppConstants;
import com.cyrito.photoview.PhotoView;
import com.cyrito.ws.utils.TinyDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;

public class DetailsActivity extends AppCompatActivity implements View.OnClickListener {

  private FloatingActionButton fabShare, fabDelete;
  private PhotoView photoview;
  private ImageView ivBack;
  private String photodata;
  private TinyDB tinyDB;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_details);

    tinyDB = new TinyDB(this);

    setupControls();

    showInterstitialAd();
    setupFbInterstitial();
    StartAppAd.showAd(this);
  }

  private void setupControls() {

    getSupportActionBar().hide();

    fabShare = findViewById(R.id.fabShare);
    fabDelete = findViewById(R.id.fabDelete);
    photoview = findViewById(R.id.photoview);
    ivBack = findViewById(R.id.ivBack);
    // The launcher icon is a placeholder that stays visible until Glide replaces it with the real
    // image.
    photoview.setImageResource(R.mipmap.ic_launcher);

    Bundle extras = getIntent().getExtras();
    // The launching intent must carry extras, because getExtras is used without a null check.
    // TRANSITION_KEY must hold the same name the caller gave its shared view, so that the
    // shared-element animation can match the two views.
    ViewCompat.setTransitionName(photoview, extras.getString("TRANSITION_KEY"));

    photodata = extras.getString("imagedata");

    initGlobal();
  }

  private void initGlobal() {
    ivBack.setOnClickListener(this);
    fabDelete.setOnClickListener(this);
    fabShare.setOnClickListener(this);

    Glide.with(this)
        .load(photodata)
        .into(photoview);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        supportFinishAfterTransition();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // The hardware back key is routed through the ivBack click, so both ways out run the same
    // code.
    ivBack.performClick();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ivBack:
        // supportFinishAfterTransition plays the reverse shared-element transition where the
        // platform supports it.
        supportFinishAfterTransition();
        finish();
        break;
      case R.id.fabShare:
        // The stored path is shared as the file's own Uri, which a receiver can open.
        shareImage(Uri.fromFile(new File(photodata)));
        break;
      case R.id.fabDelete:
        File fdelete = new File(photodata);
        // The boolean result of delete is ignored, so the screen moves on whether or not the file
        // was actually removed.
        fdelete.delete();
        Intent intent = new Intent(DetailsActivity.this, MyCreationActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, so MyCreationActivity
        // becomes its root and back cannot return to the screen of the deleted image.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        break;
    }
  }

  private void shareImage(Uri uri) {
    Intent share = new Intent(Intent.ACTION_SEND);
    // This flag marks the chooser as an activity to be cleared from the task when the task is
    // reset.
    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    share.setType("image/*");
    share.putExtra(Intent.EXTRA_STREAM, uri);
    startActivity(Intent.createChooser(share, "Share Image Using"));
  }

  private void showInterstitialAd() {
    final AdRequest adRequest;
    final InterstitialAd mInterstitialAd;

    adRequest = new AdRequest.Builder().build();

    mInterstitialAd = new InterstitialAd(this);
    mInterstitialAd.setAdUnitId(tinyDB.getString(AppConstants.NEW_AD_INTER_ID));
    mInterstitialAd.loadAd(adRequest);

    mInterstitialAd.setAdListener(new AdListener() {

      @Override
      public void onAdClosed() {
        super.onAdClosed();
      }

      @Override
      public void onAdLoaded() {
        // The ad is shown as soon as it finishes loading, on top of whatever the user is viewing
        // at that moment.
        mInterstitialAd.show();
        super.onAdLoaded();
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // Every failure starts another load with the same request at once, and there is no limit
        // on how many times this repeats.
        mInterstitialAd.loadAd(adRequest);
      }
    });

  }

  private void setupFbInterstitial() {
    final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(DetailsActivity.this, tinyDB.getString(AppConstants.FB_NEW_AD_ID));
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
