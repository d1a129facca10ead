/*
 * Edits a cropped photo by layering movable image stickers and text bitmaps over it, changing the
 * photo's brightness and a selected sticker's opacity, then saving the frame as a JPEG and opening
 * the share screen. The photo arrives through the static CropActivity.croppedBitmap. Toolbar taps
 * routed through onClick open a sticker dialog, the text screen, the gallery or a seekbar row.
 * Image stickers are tracked by random view ids in stickerviewId, and the static
 * StickerView.sticker_viewid marks the selected one, which borderOpacitySticker binds to the
 * opacity seekbar. Results from the gallery, crop, text and share screens return through
 * onActivityResult, and crop and share results close this screen with RESULT_OK.
 */
package com.cyrito.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.cyrito.OnTouch;
import com.cyrito.R;
import com.cyrito.adapter.StickerAdapter;
import com.cyrito.constants.AppConstants;
import com.cyrito.customtext.CustomTextView;
import com.cyrito.customtext.StickerView1;
import com.cyrito.global.Global;
import com.cyrito.stickerview.StickerImageView;
import com.cyrito.stickerview.StickerTextView;
import com.cyrito.stickerview.StickerView;
import com.cyrito.ws.utils.TinyDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Holds all of the editing state in one screen. bindView registers this activity as the click
 * listener of every toolbar view, so a toolbar id with no case in onClick does nothing when
 * tapped, because the switch has no default branch.
 */
public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult tells apart. A RESULT_OK under REQ_CROP or REQ_SAVE
     * finishes this screen with RESULT_OK.
     */
    private static final int REQ_CROP = 112, REQ_SAVE = 116;

    /**
     * sticker_icBack is the back icon of whichever sticker dialog was opened last, because each
     * openDialogFor method looks it up again in its own dialog.
     */
    private ImageView icBack, icSave, mainImage, sticker_icBack;
    private FrameLayout frmMainImage, frmSticker;
    /**
     * The sticker image view added most recently from any dialog. It is replaced on every grid
     * pick.
     */
    private StickerImageView sticker;
    private int stickerId;
    /**
     * A true flag means the matching seekbar row is hidden, so the next tap on its toolbar button
     * shows it. Every sticker and dialog action hides both rows and sets both flags back to true,
     * so the flags and the rows stay in step.
     */
    private boolean flagForBrightness = true, flagForOpacity = true;
    private SeekBar sbBrightness, sbOpacity;
    private LinearLayout llGallery, llHair, llMustache, llBeard, llGoggles, llTattoo,
            llCap, llText, llOpacity, llBrightness, llSbBrightness, llSbOpacity;
    /**
     * Drawable ids for the category whose dialog is open. Each openDialogFor method rebuilds this
     * list before it makes the adapter, and the grid's click position indexes it directly.
     */
    private ArrayList<Integer> stickerList;
    /**
     * Text sticker views added from the text screen. The list order is the one onTop keeps, with
     * the last entry treated as the top one. Image stickers are not put in this list.
     */
    private ArrayList<View> mStickers;
    private GridView gridSticker;
    /**
     * The frame capture taken on each save. It is public and static, so it stays reachable without
     * a reference to this activity, and every save replaces it.
     */
    public static Bitmap finalBitmap;
    private TinyDB tinyDB;
    /**
     * The last random id given to an image sticker.
     */
    private int view_id;
    /**
     * Ids of every image sticker added, in the order they were added. removeBorder and
     * borderOpacitySticker look each id up in frmMainImage. An id whose view is no longer there
     * gives null, which fails the instanceof checks, so it is skipped.
     */
    ArrayList<Integer> stickerviewId = new ArrayList<>();
    /**
     * The sticker that borderOpacitySticker last bound to the opacity seekbar.
     */
    private StickerImageView selectedSticker;
    private static final int REQ_GALLERY = 100;

    /**
     * Separate request codes let onRequestPermissionsResult tell a gallery read request from a
     * save write request.
     */
    private static final int REQ_GALLERY_PERMISSION = 5;
    private static final int REQ_SAVE_PERMISSION = 6;
    /**
     * The file path resolved from the picked gallery item. It is passed to CropActivity.
     */
    private String imagePath;
    private static final int REQUEST_CODE_ADD_TEXT = 114;
    /**
     * The text sticker now in edit mode, or null until the first text is added.
     */
    private CustomTextView mCurrentTextView;
    /**
     * Set to true when the photo frame itself is tapped, which means no sticker is selected. While
     * it is true, the opacity toggle shows a toast and the opacity listener ignores changes.
     * Adding or touching a sticker sets it back to false.
     */
    private boolean flagOnClickImage = false;
    private Bitmap tempBitmap;
    /**
     * Replaced by every call to showInterstitialAd. onCreate sets it first, so the isLoaded checks
     * in onClick always have an object to call.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * bindView must run before showInterstitialAd, because the ad reads its unit id from tinyDB,
     * and bindView is what creates tinyDB. Passing false preloads an ad without showing it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        getSupportActionBar().hide();
        bindView();
        showInterstitialAd(false);
        StartAppAd.showAd(this);


    }

    /**
     * Besides finding and wiring the views, this shows the cropped photo, installs the brightness
     * listener, clears the shared sticker selection and handles taps on the photo frame. Each
     * toolbar row gets this activity as its click listener.
     */
    private void bindView() {
        tinyDB = new TinyDB(this);
        mStickers = new ArrayList<>();
        icBack = findViewById(R.id.icBack);
        icBack.setOnClickListener(this);
        icSave = findViewById(R.id.icSave);
        icSave.setOnClickListener(this);
        frmMainImage = findViewById(R.id.frm_main_image);
        mainImage = findViewById(R.id.main_image);
        frmSticker = findViewById(R.id.frm_sunglass);
        llGallery = findViewById(R.id.llGallery);
        llGallery.setOnClickListener(this);
        llHair = findViewById(R.id.llHair);
        llHair.setOnClickListener(this);
        llMustache = findViewById(R.id.llMustache);
        llMustache.setOnClickListener(this);
        llBeard = findViewById(R.id.llBeard);
        llBeard.setOnClickListener(this);
        llGoggles = findViewById(R.id.llGoggles);
        llGoggles.setOnClickListener(this);
        llTattoo = findViewById(R.id.llTattoo);
        llTattoo.setOnClickListener(this);
        llCap = findViewById(R.id.llCap);
        llCap.setOnClickListener(this);
        llOpacity = findViewById(R.id.llOpacity);
        llOpacity.setOnClickListener(this);
        llText = findViewById(R.id.llText);
        llText.setOnClickListener(this);
        llBrightness = findViewById(R.id.llBrightness);
        llBrightness.setOnClickListener(this);
        llSbBrightness = findViewById(R.id.llSbBrightness);
        sbBrightness = findViewById(R.id.sb_brightness);
        llSbOpacity = findViewById(R.id.llSbOpacity);
        sbOpacity = findViewById(R.id.sb_opacity);
        // setBrightnessSeekbar sets progress 100 before it attaches its listener, so no filter is
        // applied at start. Progress 100 would also map to a fully transparent white overlay,
        // which leaves the photo unchanged.
        setMainImage();
        setBrightnessSeekbar();
        // sticker_viewid is a static field shared with StickerView, so a value left from an
        // earlier visit to this screen would otherwise count as a selection. The value 0 is read
        // as nothing selected in setOpacityOfSticker.
        StickerView.sticker_viewid = 0;
        // A tap on the photo frame outside any sticker clears every sticker and text edit border,
        // drops the selection and hides the opacity row. Because flagOnClickImage becomes true,
        // later opacity changes are ignored until a sticker is touched or added.
        frmMainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouch.removeBorder();
                removeBorder();
                StickerView.sticker_viewid = 0;
                flagOnClickImage=true;
                llSbOpacity.setVisibility(View.GONE);
                flagForOpacity=true;
            }

        });
         // No listener is attached to sbOpacity yet, so this only moves the thumb. Once a sticker
         // is bound, progress 35 maps to an alpha of (35 + 30) / 100 = 0.65.
         sbOpacity.setProgress(35);
    }// end of BindView

    /**
     * Shows the cropped bitmap only when CropActivity has left one. Otherwise the image view and
     * the frame keep their layout defaults.
     */
    private void setMainImage() {
        if (CropActivity.croppedBitmap != null){
            tempBitmap = CropActivity.croppedBitmap;
            mainImage.setImageBitmap(CropActivity.croppedBitmap);
            // Wrap-content sizing, centred, lets the frame take the size of its content. That
            // matters because this frame is the view drawn into the saved bitmap.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER);
            frmMainImage.setLayoutParams(params);
        }
    }

    /**
     * Each case handles one toolbar view. Most sticker cases first hide sticker borders and both
     * seekbar rows, then possibly show an interstitial, then open their dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back returns RESULT_OK, the same result this screen gives after a crop or share.
            case R.id.icBack:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.icSave:
                // Sticker controls and edit borders are hidden before the capture in
                // saveAndShareImage, so they are not drawn into the saved image. The seekbar rows
                // are hidden as well.
                removeBorder();
                onTouch.removeBorder();
                llSbBrightness.setVisibility(View.GONE);
                llSbOpacity.setVisibility(View.GONE);
                // From API 23 the write permission is asked for at run time, and a grant leads to
                // saving in onRequestPermissionsResult. Below API 23 it is granted at install, so
                // saving goes ahead at once.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveAndShareImage();
                    } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_SAVE_PERMISSION);
                    }
                } else {
                    saveAndShareImage();
                }
                break;

            case R.id.llGallery:
                // If an interstitial is already loaded, it is shown now. Otherwise a new one is
                // built with showAd set to true, so it appears as soon as it loads. The permission
                // check below goes on either way.
                if (mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }else {
                    showInterstitialAd(true);
                }
                StartAppAd.showAd(this);

                // Read permission comes first. On API 23 and up a request is made and a grant
                // opens the gallery later. Below API 23 the permission comes from the manifest at
                // install, so the picker opens at once.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    openGallery();
                }else {
                    if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_GALLERY_PERMISSION);
                }else {
                        openGallery();
                    }
                }

                break;

            // The hair, beard, tattoo and text buttons start a new Facebook interstitial on each
            // tap through setupFbInterstitial. The mustache, goggles and cap buttons use
            // mInterstitialAd.
            case R.id.llHair:
                setupFbInterstitial();
                StartAppAd.showAd(this);
                onTouch.removeBorder();
                removeBorder();
                llSbBrightness.setVisibility(View.GONE);
                flagForBrightness = true;
                llSbOpacity.setVisibility(View.GONE);
                flagForOpacity = true;

                openDialogForHair();
                break;

            // Same reset as the other sticker buttons: hide all borders, hide both seekbar rows
            // and set both flags to true, so the next tap on opacity or brightness shows its row.
            case R.id.llMustache:
                if (mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }else {
                    showInterstitialAd(true);
                }
                StartAppAd.showAd(this);
                onTouch.removeBorder();
                removeBorder();
                llSbBrightness.setVisibility(View.GONE);
                flagForBrightness = true;
                llSbOpacity.setVisibility(View.GONE);
                flagForOpacity = true;
                openDialogForMustache();
                break;

            case R.id.llBeard:
                setupFbInterstitial();
                StartAppAd.showAd(this);
                onTouch.removeBorder();
                removeBorder();
                llSbBrightness.setVisibility(View.GONE);
                flagForBrightness = true;
                llSbOpacity.setVisibility(View.GONE);
                flagForOpacity = true;
                openDialogForBeard();
                break;


            case R.id.llGoggles:
                if (mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }else {
                    showInterstitialAd(true);
                }

                StartAppAd.showAd(this);
                onTouch.removeBorder();
                removeBorder();
                llSbBrightness.setVisibility(View.GONE);
                flagForBrightness = true;
                llSbOpacity.setVisibility(View.GONE);
                flagForOpacity = true;
                openDialogForGoggles();
                break;
            case R.id.llTattoo:
                setupFbInterstitial();
                StartAppAd.showAd(this);
                onTouch.removeBorder();
                removeBorder();
                llSbBrightness.setVisibility(View.GONE);
                flagForBrightness = true;
                llSbOpacity.setVisibility(View.GONE);
                flagForOpacity = true;

                openDialogForTattoo();
                break;
            case R.id.llCap:
                if (mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }else {
                    showInterstitialAd(true);
                }

                StartAppAd.showAd(this);
                onTouch.removeBorder();
                removeBorder();
                llSbBrightness.setVisibility(View.GONE);
                flagForBrightness = true;
                llSbOpacity.setVisibility(View.GONE);
                flagForOpacity = true;

                openDialogForCap();
                break;
            // Opacity is a toggle. It shows the row only while a sticker is selected, that is
            // while flagOnClickImage is false. Otherwise it shows a toast and leaves
            // flagForOpacity true, so the next tap checks again. Either way the brightness row is
            // hidden.
            case R.id.llOpacity:
                StartAppAd.showAd(this);
                if (flagForOpacity) {
                    if (flagOnClickImage!=true){
                        llSbOpacity.setVisibility(View.VISIBLE);
                        flagForOpacity=false;
                    } else {
                        Toast.makeText(this, "Select The Sticker!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    llSbOpacity.setVisibility(View.GONE);
                    flagForOpacity = true;
                }
                llSbBrightness.setVisibility(View.GONE);
                flagForBrightness = true;
                break;
            // Opens the text screen. Its bitmap is added as a text sticker in the
            // REQUEST_CODE_ADD_TEXT case of onActivityResult.
            case R.id.llText:
                StartAppAd.showAd(this);
               setupFbInterstitial();
                onTouch.removeBorder();
                removeBorder();
                startActivityForResult(new Intent(ImageEditingActivity.this, AddTextActivity.class), REQUEST_CODE_ADD_TEXT);
                break;
            // A toggle. The first tap shows the brightness row and sets the flag to false, and the
            // second tap hides it. The opacity row is always hidden so that only one row shows at
            // a time.
            case R.id.llBrightness:
                StartAppAd.showAd(this);
                if (flagForBrightness) {
                    llSbBrightness.setVisibility(View.VISIBLE);
                    flagForBrightness = false;
                } else {
                    llSbBrightness.setVisibility(View.GONE);
                    flagForBrightness = true;
                }
                llSbOpacity.setVisibility(View.GONE);
                flagForOpacity = true;
                break;
        }
    }

    //ads

    private void showInterstitialAd(final boolean showAd){

        // Each call builds a new interstitial and replaces mInterstitialAd, so the isLoaded checks
        // in onClick refer to the latest one. The AdRequest is final because the failure callback
        // reuses it.
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id comes from TinyDB under AppConstants.NEW_AD_INTER_ID.
        mInterstitialAd.setAdUnitId(tinyDB.getString(AppConstants.NEW_AD_INTER_ID));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                // showAd is true only when a click found no ad ready. A preload from onCreate
                // stays loaded until a later click shows it.
                if (showAd){
                    mInterstitialAd.show();
                }
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load is retried at once with the same request, and this happens again
                // on every later failure.
                mInterstitialAd.loadAd(adRequest);
            }
        });

    }

    /**
     * Builds a new local Facebook interstitial on every call and shows it as soon as it loads.
     * Load errors are only logged, and the button's own action goes ahead regardless.
     */
    private void setupFbInterstitial(){
        // The placement id comes from TinyDB under AppConstants.FB_NEW_AD_ID.
        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this,tinyDB.getString(AppConstants.FB_NEW_AD_ID));

        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("TAG","onError INTER 1:::: "+adError.getErrorMessage());
                Log.e("TAG","onError INTER 2:::: "+adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("TAG","onAdLoaded: face");
                // Shown on load with no further check, so each call to this method can lead to one
                // ad on screen.
                interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });
    }

    /**
     * Only index 0 of grantResults is read, because each request here asks for a single
     * permission. An empty array, which the platform gives when the request is cancelled, matches
     * neither grant branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The write request made from Save has its own code, and its grant saves. A grant of the
        // read request made from Gallery opens the gallery.
        if (requestCode == REQ_SAVE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveAndShareImage();
        }
        if (requestCode == REQ_GALLERY_PERMISSION){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                openGallery();
            }
            else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // On denial the read permission is asked for again, using the same request code,
                // unless the user has chosen not to be asked again.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_GALLERY_PERMISSION);
            }
        }
    }

    /**
     * Lets the user pick an image from shared external media. The chosen item comes back as a
     * content Uri in onActivityResult under REQ_GALLERY.
     */
    private void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_GALLERY);
    }


    /**
     * Only RESULT_OK is handled. A cancelled pick, crop, text entry or share leaves this screen as
     * it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_GALLERY:

                    // Resolves the picked Uri to a file path through the MediaStore DATA column.
                    // When nothing is found this is "", and CropActivity receives that under the
                    // "imagepath" extra.
                    imagePath = getAbsoluteFilePath(this, data.getData());
                    Intent intent = new Intent(this,CropActivity.class);
                    intent.putExtra("imagepath",imagePath);
                    // When the crop screen returns RESULT_OK, the REQ_CROP case below closes this
                    // screen with RESULT_OK as well.
                    startActivityForResult(intent,REQ_CROP);

                    break;

                case REQ_CROP:
                    setResult(RESULT_OK);
                    finish();
                    break;


                // Coming back from the share screen with RESULT_OK closes this screen too, so the
                // edit does not stay open after a share.
                case REQ_SAVE:
                    setResult(RESULT_OK);
                    finish();
                    break;



                // The text bitmap is read from the static AddTextActivity.textBitmap that the text
                // screen leaves behind, not from the result intent.
                case REQUEST_CODE_ADD_TEXT:

                    final CustomTextView stickerTextView = new CustomTextView(this);
                    stickerTextView.setBitmap(AddTextActivity.textBitmap);
                    // The text view takes the photo frame's current size, centred, but it is added
                    // to frmSticker and not to the photo frame.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(frmMainImage.getWidth(), frmMainImage.getHeight(), Gravity.CENTER);
                    frmSticker.addView(stickerTextView, params);
                    // Added at the end of mStickers, so a new text counts as the top one for
                    // onTop.
                    mStickers.add(stickerTextView);
                    stickerTextView.setInEdit(true);
                    // setCurrentEditForText turns edit mode off on the previous text and on for
                    // this one, so only one text shows edit controls at a time.
                    setCurrentEditForText(stickerTextView);
                    stickerTextView.setOperationListener(new CustomTextView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            // Deleting removes the view from both the list and frmSticker, so
                            // later onTop calls do not count it.
                            mStickers.remove(stickerTextView);
                            frmSticker.removeView(stickerTextView);
                        }

                        @Override
                        public void onEdit(CustomTextView stickerTextView) {
                            // mCurrentTextView is non-null here, because it was set for this very
                            // view when it was added. The switch turns edit mode off on the old
                            // text and on for the touched one, and it hides image sticker
                            // controls.
                            mCurrentTextView.setInEdit(false);
                            mCurrentTextView = stickerTextView;
                            mCurrentTextView.setInEdit(true);
                            removeBorder();
                        }

                        @Override
                        public void onTop(CustomTextView stickerTextView) {
                            // Moves the touched text to the end of mStickers. For example [A, B,
                            // C] with onTop(A) becomes [B, C, A]. A text already last returns
                            // early.
                            int position = mStickers.indexOf(stickerTextView);
                            if (position==mStickers.size()-1){
                                return;
                            }
                            CustomTextView stickerTextView1 = (CustomTextView) mStickers.remove(position);
                            mStickers.add(mStickers.size(),stickerTextView1);
                        }
                    });


            }
        }

    }

    /**
     * Returns the DATA column of the first row the resolver gives back for this uri, or "" when
     * there is no such row or column. The cursor is closed before the path is returned.
     */
    public static String getAbsoluteFilePath(Context context, Uri data) {
        String filePath = "";
        String [] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(data,projection,null,null,null);
        // The resolver can return null when it cannot query the Uri, and then the empty default is
        // returned.
        if (cursor == null) {
            return filePath;
        }
        try {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            // getColumnIndex gives -1 for a missing column, so the read needs both a first row and
            // a real column.
            if (cursor.moveToFirst() && columnIndex >= 0) {
                filePath = cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }
        return filePath;
    }

    /**
     * Passed to every new StickerImageView. On a touch it hides all image sticker controls, marks
     * a sticker as selected, rebinds the opacity seekbar to whichever sticker matches
     * StickerView.sticker_viewid, and ends text edit mode.
     */
    StickerView.OnTouchSticker onTouchSticker = new StickerView.OnTouchSticker() {
        @Override
        public void onTouchedSticker() {
            removeBorder();
            flagOnClickImage=false;
            borderOpacitySticker();
            onTouch.removeBorder();
        }
    };




    // Takes the current sticker and text views out of edit mode
    OnTouch onTouch = new OnTouch() {
        @Override
        public void removeBorder() {
            // The null checks let this run before any text sticker exists.
            if (mCurrentView!=null){
            mCurrentView.setInEdit(false);}
            if (mCurrentTextView!=null){
                mCurrentTextView.setInEdit(false);
            }
        }
    };


    /**
     * Replaces the seekbar's listener on each call, so only the sticker passed last moves with the
     * bar. Alpha is (progress + 30) / 100. For example, progress 0 gives 0.30, 35 gives 0.65 and
     * 70 gives 1.00.
     */
    private void setOpacityOfSticker(StickerImageView v) {
        sbOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float value = (float) (progress+30) / 100;
                // Changes do nothing while the frame tap has cleared the selection. With no
                // sticker id set, that is sticker_viewid 0, each change shows a toast.
                if (flagOnClickImage!=true) {
                    if (StickerView.sticker_viewid != 0) {
                        v.setStickerAlpha(value);
                    } else {
                        Toast.makeText(ImageEditingActivity.this, "Select the Sticker!", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Progress 100 is the neutral point. Values above it lighten the photo and values below darken
     * it, as worked out in setBrightness.
     */
    private void setBrightnessSeekbar() {
        sbBrightness.setProgress(100);
        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change replaces the whole filter on mainImage only, so stickers and text
                // are not affected.
                mainImage.setColorFilter(setBrightness(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    /**
     * Below 100 the overlay is black and above 100 it is white, with its alpha growing by 255 per
     * 150 steps away from 100. For example, progress 40 gives (100 - 40) * 255 / 150 = 102 alpha
     * of black, and 175 gives 75 * 255 / 150 = 127 alpha of white.
     */
    private PorterDuffColorFilter setBrightness(int progress) {
        if (progress >= 100) {
            int value = (progress - 100) * 255 / 150;
            // SRC_OVER lays the white colour over every pixel, transparent ones included. SRC_ATOP
            // below tints only where the image already has alpha, so transparent areas stay clear
            // when darkening.
            return new PorterDuffColorFilter(Color.argb(value, 255, 255, 255), PorterDuff.Mode.SRC_OVER);
        } else {
            int value = (100 - progress) * 255 / 150;
            return new PorterDuffColorFilter(Color.argb(value, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Opens a full-screen grid of hair stickers. Picking one adds it to the photo frame, records
     * its id, selects it, binds the opacity bar to it and closes the dialog. The mustache, beard,
     * goggles, tattoo and cap dialogs follow the same steps with their own lists.
     */
    private void openDialogForHair() {
        final Dialog stickerDialog = new Dialog(this);
        // The no-title feature has to be requested before setContentView, because the platform
        // does not accept window features once content is added.
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.setContentView(R.layout.sticker_layout);
        sticker_icBack = stickerDialog.findViewById(R.id.icBack);
        gridSticker = stickerDialog.findViewById(R.id.grid_sticker_item);
        sticker_icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.dismiss();
            }
        });
        // Rebuilds the shared stickerList before the adapter is made, so grid positions line up
        // with this category's drawables.
        setStickerList();
        StickerAdapter adapter = new StickerAdapter(this, stickerList);
        gridSticker.setAdapter(adapter);
        gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the controls of earlier stickers and clears the frame-tap state, so that
                // the new sticker becomes the selected one.
                removeBorder();
                flagOnClickImage=false;
                // The new sticker reports touches through onTouchSticker, which keeps selection
                // and opacity binding working after it is placed.
                sticker = new StickerImageView(getApplicationContext(),onTouchSticker);
                stickerId = stickerList.get(position);
                sticker.setImageResource(stickerId);
                Random random = new Random();
                view_id=random.nextInt();
                Log.e("id",String.valueOf(view_id));
                // Negates a negative id. For example -7 becomes -7 - (-14) = 7.
                if (view_id<0){
                    view_id=view_id-view_id*2;
                }
                sticker.setId(view_id);
                // The id is kept so that removeBorder and borderOpacitySticker can find this view
                // in frmMainImage later.
                stickerviewId.add(view_id);
                // A tap on the sticker shows its controls again after removeBorder has hidden
                // them.
                sticker.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   ((StickerImageView) v).setControlItemsHidden(false);
                                               }
                                           }
                );
                // The shared selection is set before addView and borderOpacitySticker, because
                // borderOpacitySticker binds the opacity bar to the sticker whose getId() equals
                // this value.
                StickerView.sticker_viewid = sticker.getViewId();
                // Stickers go into frmMainImage, the same frame that getBitmapFromView captures
                // when the image is saved.
                frmMainImage.addView(sticker);
                borderOpacitySticker();
                stickerDialog.dismiss();
            }
        });
        stickerDialog.show();
        //width and height for dialog box
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = stickerDialog.getWindow();
        // The window's current attributes are copied first, so only width and height change when
        // they are applied after show().
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Thirty wig drawables. List order is grid order, and a click's position indexes this list.
     */
    private void setStickerList() {
        stickerList = new ArrayList<>();
        stickerList.add(R.drawable.wig_1);
        stickerList.add(R.drawable.wig_2);
        stickerList.add(R.drawable.wig_3);
        stickerList.add(R.drawable.wig_4);
        stickerList.add(R.drawable.wig_5);
        stickerList.add(R.drawable.wig_6);
        stickerList.add(R.drawable.wig_7);
        stickerList.add(R.drawable.wig_8);
        stickerList.add(R.drawable.wig_9);
        stickerList.add(R.drawable.wig_10);
        stickerList.add(R.drawable.wig_11);
        stickerList.add(R.drawable.wig_12);
        stickerList.add(R.drawable.wig_13);
        stickerList.add(R.drawable.wig_14);
        stickerList.add(R.drawable.wig_15);
        stickerList.add(R.drawable.wig_16);
        stickerList.add(R.drawable.wig_17);
        stickerList.add(R.drawable.wig_18);
        stickerList.add(R.drawable.wig_19);
        stickerList.add(R.drawable.wig_20);
        stickerList.add(R.drawable.wig_21);
        stickerList.add(R.drawable.wig_22);
        stickerList.add(R.drawable.wig_23);
        stickerList.add(R.drawable.wig_24);
        stickerList.add(R.drawable.wig_25);
        stickerList.add(R.drawable.wig_26);
        stickerList.add(R.drawable.wig_27);
        stickerList.add(R.drawable.wig_28);
        stickerList.add(R.drawable.wig_29);
        stickerList.add(R.drawable.wig_30);

    }

    /**
     * Finds the sticker whose view id equals the shared StickerView.sticker_viewid and binds the
     * opacity seekbar to it. When no id matches, the seekbar keeps whatever listener it had
     * before.
     */
    private void borderOpacitySticker() {

        for (int i = 0; i < stickerviewId.size(); i++) {
            View view = frmMainImage.findViewById(stickerviewId.get(i));
            if (view instanceof StickerImageView) {
                if (view.getId() == StickerView.sticker_viewid) {
                    selectedSticker = (StickerImageView) view;
                    setOpacityOfSticker(selectedSticker);
                }
            }
        }
    }

    /**
     * Hides the controls of every tracked sticker that is still in the frame. Both checks look up
     * the same id list, and ids whose views are gone come back null and are skipped.
     */
    private void removeBorder() {
        for (int i = 0; i < stickerviewId.size(); i++) {
            View view = frmMainImage.findViewById(stickerviewId.get(i));
            if (view instanceof StickerImageView) {
                ((StickerImageView) view).setControlItemsHidden(true);
            }

            if (view instanceof StickerTextView){
                ((StickerTextView) view).setControlItemsHidden(true);
            }


        }
    }


    /**
     * Works as openDialogForHair does, but its grid comes from setStickerListForMustache.
     */
    private void openDialogForMustache() {
        final Dialog stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.setContentView(R.layout.sticker_layout);
        sticker_icBack = stickerDialog.findViewById(R.id.icBack);
        gridSticker = stickerDialog.findViewById(R.id.grid_sticker_item);
        sticker_icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.dismiss();
            }
        });
        // Filling stickerList before making the adapter keeps the adapter and the click handler on
        // the same mustache list.
        setStickerListForMustache();
        StickerAdapter adapter = new StickerAdapter(this, stickerList);
        gridSticker.setAdapter(adapter);
        gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears earlier borders and the frame-tap state, so the new mustache becomes the
                // only selected sticker.
                removeBorder();
                flagOnClickImage=false;
                sticker = new StickerImageView(getApplicationContext(),onTouchSticker);
                stickerId = stickerList.get(position);
                sticker.setImageResource(stickerId);
                Random random = new Random();
                view_id=random.nextInt();
                Log.e("id",String.valueOf(view_id));
                // The same sign flip as in the hair dialog. For example an id of -42 becomes 42.
                if (view_id<0){
                    view_id=view_id-view_id*2;
                }
                sticker.setId(view_id);
                stickerviewId.add(view_id);
                sticker.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   ((StickerImageView) v).setControlItemsHidden(false);
                                               }
                                           }
                );
                // The selection is set before borderOpacitySticker so the opacity bar binds to
                // this new sticker.
                StickerView.sticker_viewid = sticker.getViewId();
                frmMainImage.addView(sticker);
                borderOpacitySticker();
                stickerDialog.dismiss();
            }
        });
        stickerDialog.show();
        //width and height for dialog box
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = stickerDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Thirty mustache drawables, with grid position equal to list index.
     */
    private void setStickerListForMustache() {
        stickerList = new ArrayList<>();
        stickerList.add(R.drawable.moustaches_1);
        stickerList.add(R.drawable.moustaches_2);
        stickerList.add(R.drawable.moustaches_3);
        stickerList.add(R.drawable.moustaches_4);
        stickerList.add(R.drawable.moustaches_5);
        stickerList.add(R.drawable.moustaches_6);
        stickerList.add(R.drawable.moustaches_7);
        stickerList.add(R.drawable.moustaches_8);
        stickerList.add(R.drawable.moustaches_9);
        stickerList.add(R.drawable.moustaches_10);
        stickerList.add(R.drawable.moustaches_11);
        stickerList.add(R.drawable.moustaches_12);
        stickerList.add(R.drawable.moustaches_13);
        stickerList.add(R.drawable.moustaches_14);
        stickerList.add(R.drawable.moustaches_15);
        stickerList.add(R.drawable.moustaches_16);
        stickerList.add(R.drawable.moustaches_17);
        stickerList.add(R.drawable.moustaches_18);
        stickerList.add(R.drawable.moustaches_19);
        stickerList.add(R.drawable.moustaches_20);
        stickerList.add(R.drawable.moustaches_21);
        stickerList.add(R.drawable.moustaches_22);
        stickerList.add(R.drawable.moustaches_23);
        stickerList.add(R.drawable.moustaches_24);
        stickerList.add(R.drawable.moustaches_25);
        stickerList.add(R.drawable.moustaches_26);
        stickerList.add(R.drawable.moustaches_27);
        stickerList.add(R.drawable.moustaches_28);
        stickerList.add(R.drawable.moustaches_29);
        stickerList.add(R.drawable.moustaches_30);

    }

    /**
     * Works as openDialogForHair does, but its grid comes from setStickerListForBeard.
     */
    private void openDialogForBeard() {
        final Dialog stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.setContentView(R.layout.sticker_layout);
        sticker_icBack = stickerDialog.findViewById(R.id.icBack);
        gridSticker = stickerDialog.findViewById(R.id.grid_sticker_item);
        sticker_icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.dismiss();
            }
        });
        // This list holds twenty entries, so the grid here is shorter than in the other
        // categories.
        setStickerListForBeard();
        StickerAdapter adapter = new StickerAdapter(this, stickerList);
        gridSticker.setAdapter(adapter);
        gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                removeBorder();
                flagOnClickImage=false;
                sticker = new StickerImageView(getApplicationContext(),onTouchSticker);
                stickerId = stickerList.get(position);
                sticker.setImageResource(stickerId);
                Random random = new Random();
                view_id=random.nextInt();
                Log.e("id",String.valueOf(view_id));
                // Turns a negative random id into its negation before setId.
                if (view_id<0){
                    view_id=view_id-view_id*2;
                }
                sticker.setId(view_id);
                stickerviewId.add(view_id);
                sticker.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   ((StickerImageView) v).setControlItemsHidden(false);
                                               }
                                           }
                );
                // Sets the shared selection so that borderOpacitySticker binds to this new
                // sticker.
                StickerView.sticker_viewid = sticker.getViewId();
                frmMainImage.addView(sticker);
                borderOpacitySticker();
                stickerDialog.dismiss();
            }
        });
        stickerDialog.show();
        //width and height for dialog box
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = stickerDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Twenty beard drawables, in grid order.
     */
    private void setStickerListForBeard() {
        stickerList = new ArrayList<>();
        stickerList.add(R.drawable.br_1);
        stickerList.add(R.drawable.br_2);
        stickerList.add(R.drawable.br_3);
        stickerList.add(R.drawable.br_4);
        stickerList.add(R.drawable.br_5);
        stickerList.add(R.drawable.br_6);
        stickerList.add(R.drawable.br_7);
        stickerList.add(R.drawable.br_8);
        stickerList.add(R.drawable.br_9);
        stickerList.add(R.drawable.br_10);
        stickerList.add(R.drawable.br_11);
        stickerList.add(R.drawable.br_12);
        stickerList.add(R.drawable.br_13);
        stickerList.add(R.drawable.br_14);
        stickerList.add(R.drawable.br_15);
        stickerList.add(R.drawable.br_16);
        stickerList.add(R.drawable.br_17);
        stickerList.add(R.drawable.br_18);
        stickerList.add(R.drawable.br_19);
        stickerList.add(R.drawable.br_20);

    }

    /**
     * Works as openDialogForHair does, but its grid comes from setStickerListForGoggles.
     */
    private void openDialogForGoggles() {
        final Dialog stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.setContentView(R.layout.sticker_layout);
        sticker_icBack = stickerDialog.findViewById(R.id.icBack);
        gridSticker = stickerDialog.findViewById(R.id.grid_sticker_item);
        sticker_icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.dismiss();
            }
        });
        setStickerListForGoggles();
        StickerAdapter adapter = new StickerAdapter(this, stickerList);
        gridSticker.setAdapter(adapter);
        gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Earlier stickers lose their controls, so only the goggles about to be added
                // appear selected.
                removeBorder();
                flagOnClickImage=false;
                sticker = new StickerImageView(getApplicationContext(),onTouchSticker);
                stickerId = stickerList.get(position);
                sticker.setImageResource(stickerId);
                Random random = new Random();
                view_id=random.nextInt();
                Log.e("id",String.valueOf(view_id));
                // Negates a negative random id before it is used as the view id.
                if (view_id<0){
                    view_id=view_id-view_id*2;
                }
                sticker.setId(view_id);
                stickerviewId.add(view_id);
                sticker.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   ((StickerImageView) v).setControlItemsHidden(false);
                                               }
                                           }
                );
                StickerView.sticker_viewid = sticker.getViewId();
                frmMainImage.addView(sticker);
                // Binds the opacity bar to the sticker just placed, once the shared selection
                // points at it.
                borderOpacitySticker();
                stickerDialog.dismiss();
            }
        });
        stickerDialog.show();
        //width and height for dialog box
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = stickerDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Thirty goggle drawables, in grid order.
     */
    private void setStickerListForGoggles() {
        stickerList = new ArrayList<>();
        stickerList.add(R.drawable.goggle_1);
        stickerList.add(R.drawable.goggle_2);
        stickerList.add(R.drawable.goggle_3);
        stickerList.add(R.drawable.goggle_4);
        stickerList.add(R.drawable.goggle_5);
        stickerList.add(R.drawable.goggle_6);
        stickerList.add(R.drawable.goggle_7);
        stickerList.add(R.drawable.goggle_8);
        stickerList.add(R.drawable.goggle_9);
        stickerList.add(R.drawable.goggle_10);
        stickerList.add(R.drawable.goggle_11);
        stickerList.add(R.drawable.goggle_12);
        stickerList.add(R.drawable.goggle_13);
        stickerList.add(R.drawable.goggle_14);
        stickerList.add(R.drawable.goggle_15);
        stickerList.add(R.drawable.goggle_16);
        stickerList.add(R.drawable.goggle_17);
        stickerList.add(R.drawable.goggle_18);
        stickerList.add(R.drawable.goggle_19);
        stickerList.add(R.drawable.goggle_20);
        stickerList.add(R.drawable.goggle_21);
        stickerList.add(R.drawable.goggle_22);
        stickerList.add(R.drawable.goggle_23);
        stickerList.add(R.drawable.goggle_24);
        stickerList.add(R.drawable.goggle_25);
        stickerList.add(R.drawable.goggle_26);
        stickerList.add(R.drawable.goggle_27);
        stickerList.add(R.drawable.goggle_28);
        stickerList.add(R.drawable.goggle_29);
        stickerList.add(R.drawable.goggle_30);

    }

    /**
     * Works as openDialogForHair does, but its grid comes from setStickerListForTattoo.
     */
    private void openDialogForTattoo() {
        final Dialog stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.setContentView(R.layout.sticker_layout);
        sticker_icBack = stickerDialog.findViewById(R.id.icBack);
        gridSticker = stickerDialog.findViewById(R.id.grid_sticker_item);
        sticker_icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.dismiss();
            }
        });
        setStickerListForTattoo();
        StickerAdapter adapter = new StickerAdapter(this, stickerList);
        gridSticker.setAdapter(adapter);
        gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                removeBorder();
                flagOnClickImage=false;
                sticker = new StickerImageView(getApplicationContext(),onTouchSticker);
                stickerId = stickerList.get(position);
                sticker.setImageResource(stickerId);
                Random random = new Random();
                view_id=random.nextInt();
                Log.e("id",String.valueOf(view_id));
                // Negates a negative random id before setId.
                if (view_id<0){
                    view_id=view_id-view_id*2;
                }
                sticker.setId(view_id);
                stickerviewId.add(view_id);
                sticker.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   ((StickerImageView) v).setControlItemsHidden(false);
                                               }
                                           }
                );
                StickerView.sticker_viewid = sticker.getViewId();
                frmMainImage.addView(sticker);
                // Binds the opacity bar to the tattoo just placed.
                borderOpacitySticker();
                stickerDialog.dismiss();
            }
        });
        stickerDialog.show();
        //width and height for dialog box
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = stickerDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Thirty tattoo drawables, in grid order.
     */
    private void setStickerListForTattoo() {
        stickerList = new ArrayList<>();
        stickerList.add(R.drawable.tt_1);
        stickerList.add(R.drawable.tt_2);
        stickerList.add(R.drawable.tt_3);
        stickerList.add(R.drawable.tt_4);
        stickerList.add(R.drawable.tt_5);
        stickerList.add(R.drawable.tt_6);
        stickerList.add(R.drawable.tt_7);
        stickerList.add(R.drawable.tt_8);
        stickerList.add(R.drawable.tt_9);
        stickerList.add(R.drawable.tt_10);
        stickerList.add(R.drawable.tt_11);
        stickerList.add(R.drawable.tt_12);
        stickerList.add(R.drawable.tt_13);
        stickerList.add(R.drawable.tt_14);
        stickerList.add(R.drawable.tt_15);
        stickerList.add(R.drawable.tt_16);
        stickerList.add(R.drawable.tt_17);
        stickerList.add(R.drawable.tt_18);
        stickerList.add(R.drawable.tt_19);
        stickerList.add(R.drawable.tt_20);
        stickerList.add(R.drawable.tt_21);
        stickerList.add(R.drawable.tt_22);
        stickerList.add(R.drawable.tt_23);
        stickerList.add(R.drawable.tt_24);
        stickerList.add(R.drawable.tt_25);
        stickerList.add(R.drawable.tt_26);
        stickerList.add(R.drawable.tt_27);
        stickerList.add(R.drawable.tt_28);
        stickerList.add(R.drawable.tt_29);
        stickerList.add(R.drawable.tt_30);

    }

    /**
     * Works as openDialogForHair does, but its grid comes from setStickerListForCap.
     */
    private void openDialogForCap() {
        final Dialog stickerDialog = new Dialog(this);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.setContentView(R.layout.sticker_layout);
        sticker_icBack = stickerDialog.findViewById(R.id.icBack);
        gridSticker = stickerDialog.findViewById(R.id.grid_sticker_item);
        sticker_icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.dismiss();
            }
        });
        setStickerListForCap();
        StickerAdapter adapter = new StickerAdapter(this, stickerList);
        gridSticker.setAdapter(adapter);
        gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                removeBorder();
                flagOnClickImage=false;
                sticker = new StickerImageView(getApplicationContext(),onTouchSticker);
                stickerId = stickerList.get(position);
                sticker.setImageResource(stickerId);
                Random random = new Random();
                view_id=random.nextInt();
                Log.e("id",String.valueOf(view_id));
                // Negates a negative random id before setId.
                if (view_id<0){
                    view_id=view_id-view_id*2;
                }
                sticker.setId(view_id);
                stickerviewId.add(view_id);
                sticker.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   ((StickerImageView) v).setControlItemsHidden(false);
                                               }
                                           }
                );
                StickerView.sticker_viewid = sticker.getViewId();
                frmMainImage.addView(sticker);
                // Binds the opacity bar to the cap just placed.
                borderOpacitySticker();
                stickerDialog.dismiss();
            }
        });
        stickerDialog.show();
        //width and height for dialog box
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = stickerDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Thirty-nine cap drawables. The numbers in their names skip some values, but a click's
     * position indexes this list directly, so the gaps do not shift anything.
     */
    private void setStickerListForCap() {
        stickerList = new ArrayList<>();
        stickerList.add(R.drawable.cap_1);
        stickerList.add(R.drawable.cap_2);
        stickerList.add(R.drawable.cap_3);
        stickerList.add(R.drawable.cap_4);
        stickerList.add(R.drawable.cap_5);
        stickerList.add(R.drawable.cap_6);
        stickerList.add(R.drawable.cap_8);
        stickerList.add(R.drawable.cap_9);
        stickerList.add(R.drawable.cap_10);
        stickerList.add(R.drawable.cap_11);
        stickerList.add(R.drawable.cap_12);
        stickerList.add(R.drawable.cap_13);
        stickerList.add(R.drawable.cap_14);
        stickerList.add(R.drawable.cap_15);
        stickerList.add(R.drawable.cap_16);
        stickerList.add(R.drawable.cap_17);
        stickerList.add(R.drawable.cap_18);
        stickerList.add(R.drawable.cap_20);
        stickerList.add(R.drawable.cap_22);
        stickerList.add(R.drawable.cap_23);
        stickerList.add(R.drawable.cap_24);
        stickerList.add(R.drawable.cap_25);
        stickerList.add(R.drawable.cap_26);
        stickerList.add(R.drawable.cap_27);
        stickerList.add(R.drawable.cap_28);
        stickerList.add(R.drawable.cap_29);
        stickerList.add(R.drawable.cap_31);
        stickerList.add(R.drawable.cap_32);
        stickerList.add(R.drawable.cap_33);
        stickerList.add(R.drawable.cap_35);
        stickerList.add(R.drawable.cap_36);
        stickerList.add(R.drawable.cap_37);
        stickerList.add(R.drawable.cap_38);
        stickerList.add(R.drawable.cap_39);
        stickerList.add(R.drawable.cap_40);
        stickerList.add(R.drawable.cap_41);
        stickerList.add(R.drawable.cap_42);
        stickerList.add(R.drawable.cap_43);
        stickerList.add(R.drawable.cap_44);

    }

    /**
     * Turns edit mode off on the previous text sticker, if any, and on for the given one, keeping
     * at most one text in edit mode.
     */
    private void setCurrentEditForText(CustomTextView stickerTextView) {
        if (mCurrentTextView != null){
            mCurrentTextView.setInEdit(false);}
            mCurrentTextView = stickerTextView;
            mCurrentTextView.setInEdit(true);

    }


    /**
     * Checked for null in onTouch.removeBorder before it is used.
     */
    private StickerView1 mCurrentView;

    /**
     * Order matters here. The frame is captured into the static finalBitmap, written to disk, and
     * only once it is written is the share screen opened. Returning from the share screen with
     * RESULT_OK closes this one.
     */
    private void saveAndShareImage() {

        // The frame must already be laid out. A width or height of 0 makes Bitmap.createBitmap
        // throw IllegalArgumentException before anything is written.
        finalBitmap = getBitmapFromView(frmMainImage);
        if (saveImage(finalBitmap)) {
            startActivityForResult(new Intent(ImageEditingActivity.this, ShareActivity.class), REQ_SAVE);
        } else {
            Toast.makeText(this, "The picture could not be saved!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The absolute path saveImage last chose. It is public and static, and it is set before the
     * write is attempted.
     */
    public static String finalSharePath;

    /**
     * Draws the view and its children into a new ARGB_8888 bitmap of the view's current size. This
     * is how the photo, its colour filter and its stickers become one image.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder under external storage, named by
     * timestamp to the second. Two saves within the same second write to the same file name.
     * Returns false when the file cannot be written.
     */
    private boolean saveImage(Bitmap bm) {
        Log.v("TAG", "saveImageInCache is called");
        // The output folder is Global.edit_folder_name under the external storage root.
        File sdCardDirectory = Environment.getExternalStorageDirectory();

        File dir = new File(sdCardDirectory.getAbsolutePath() + "/" + Global.edit_folder_name);
        // The mkdirs result is not checked. If the folder cannot be made, opening the stream
        // fails, and the catch returns false.
        dir.mkdirs();

        // Uses the device's local time in the pattern yyyyMMdd_HHmmss, which gives a 15-character
        // name before .jpeg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File image = new File(dir, timeStamp + ".jpeg");
        image.renameTo(image);


        String uri = "file://" + sdCardDirectory.getAbsolutePath() + "/" + Global.edit_folder_name + "/" + timeStamp + ".jpeg";
        // Set before the write, so it holds the new path even when this method returns false.
        finalSharePath = sdCardDirectory.getAbsolutePath() + "/" + Global.edit_folder_name + "/" + timeStamp + ".jpeg";
        Log.d("cache uri=", uri);
        try {
            FileOutputStream fos = new FileOutputStream(image);
            // JPEG at quality 100 gives the least compression loss for the captured frame.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // Asks the media scanner to index the new file, so gallery apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(image)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
