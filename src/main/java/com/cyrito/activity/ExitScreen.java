/*
 * Fetches a list of promoted apps from a web service and shows them in three RecyclerViews, each
 * inside its own card. setupControls measures the screen, gives rv_1 and rv_2 horizontal layouts
 * and rv_3 a vertical one, sends the request and shows the progress bar. onResponse then builds
 * the adapters with item sizes derived from the screen dimensions. Any failure sends the same
 * request again after a short delay, at most MAX_ATTEMPTS times in all: a network error, an
 * unexpected result type, or a status other than "true". When all three lists are empty, or the
 * last attempt fails, the screen closes itself; otherwise only the empty sections are hidden.
 */
package com.cyrito.activity;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.cyrito.R;
import com.cyrito.adapter.RV_Three_Adp;
import com.cyrito.adapter.RV_Two_Adp;
import com.cyrito.adapter.RV_one_Adp;
import com.cyrito.ws.VolleyService;
import com.cyrito.ws.interfaces.VolleyResponseListener;
import com.cyrito.ws.models.ExitScreenResponse;
import com.cyrito.ws.models.Result_A;
import com.cyrito.ws.models.Result_B;
import com.cyrito.ws.models.Result_C;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class ExitScreen extends AppCompatActivity implements VolleyResponseListener {
  private RV_Two_Adp adapter_two;
  private RV_Three_Adp adapter_three;
  private RV_one_Adp adapter_one;
  private LinearLayoutManager layoutManager;
  private RecyclerView rv_1, rv_2, rv_3;
  private ProgressBar pb;
  private NestedScrollView scrollView;
  private CardView card1, card2, card3;
  private List<Result_A> result_as = new ArrayList<>();
  private List<Result_B> result_bs = new ArrayList<>();
  private List<Result_C> result_cs = new ArrayList<>();
  private String path;
  private int height, width;
  private static final int MAX_ATTEMPTS = 3;
  private static final long RETRY_DELAY_MS = 2000;
  private int attempts;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_exit_screen);

    setupControls();
  }

  private void setupControls() {
    path = "https://play.google.com/store/apps/details?id=" + getPackageName();

    pb = findViewById(R.id.pb);
    scrollView = findViewById(R.id.scrollView);

    // The screen size in pixels is read once here. onResponse later divides these values to size
    // the items in each list.
    final DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    height = displayMetrics.heightPixels;
    width = displayMetrics.widthPixels;

    rv_1 = findViewById(R.id.rv_1);
    rv_2 = findViewById(R.id.rv_2);
    rv_3 = findViewById(R.id.rv_3);
    card1 = findViewById(R.id.card1);
    card2 = findViewById(R.id.card2);
    card3 = findViewById(R.id.card3);

    // Each RecyclerView needs its own LayoutManager instance, so a new one is created for each
    // list. The field is reassigned each time and ends up holding rv_3's manager.
    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    rv_1.setLayoutManager(layoutManager);
    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    rv_2.setLayoutManager(layoutManager);
    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    rv_3.setLayoutManager(layoutManager);

    // call WS to get the data
    callWStoGetExitData();
    // Shows the progress bar and hides the content. The last two statements of onResponse reverse
    // both.
    initGlobal();
  }

  private void callWStoGetExitData() {
    attempts++;
    String url = "http://exitapps.example/admin/service/app_link/1/35";
    // onResponse dispatches on this exact url string. If this string and the case label there
    // differ, the response falls through the switch unhandled and the progress bar stays up.
    VolleyService.GetMethod(url, ExitScreenResponse.class, null, this);
  }

  /** Sends the request again after a delay, or closes the screen once MAX_ATTEMPTS have failed. */
  private void retryExitData() {
    if (attempts < MAX_ATTEMPTS) {
      pb.postDelayed(this::callWStoGetExitData, RETRY_DELAY_MS);
    } else {
      finish();
    }
  }

  private void initGlobal() {
    pb.setVisibility(View.VISIBLE);
    scrollView.setVisibility(View.GONE);
  }

  @Override
  public void onResponse(Object resultObj, String url, boolean isSuccess, VolleyError error) {
    switch (url) {
      case "http://exitapps.example/admin/service/app_link/1/35":
        if (isSuccess) {
          if (resultObj instanceof ExitScreenResponse) {
            ExitScreenResponse exitScreenResponse = (ExitScreenResponse) resultObj;
            if (exitScreenResponse.getStatus().equals("true")) {
              result_as = exitScreenResponse.getResult_a();
              result_bs = exitScreenResponse.getResult_b();
              result_cs = exitScreenResponse.getResult_c();

              // Each value is cast with truncation. On a 1080x1920 screen, rows one and two
              // receive 1920/3.5 = 548 and 1080/3.8 = 284, and row three receives 1920/7.75 = 247
              // and 1080/1.05 = 1028.
              adapter_one = new RV_one_Adp(this, (int) (height / 3.5), (int) (width / 3.8), result_as);
              adapter_two = new RV_Two_Adp(this, (int) (height / 3.5), (int) (width / 3.8), result_bs);
              adapter_three = new RV_Three_Adp(this, (int) (height / 7.75), (int) (width / 1.05), result_cs);

              rv_1.setAdapter(adapter_one);
              rv_2.setAdapter(adapter_two);
              rv_3.setAdapter(adapter_three);

              // With nothing to show, the screen closes at once. Otherwise the cards stay visible
              // by default, and only those whose list came back empty are removed from the layout.
              if (result_as.size() == 0 && result_bs.size() == 0 && result_cs.size() == 0) {
                finish();
              } else {
                // hide every card whose list is empty
                if(result_as.size() == 0) {
                  card1.setVisibility(View.GONE);
                }
                if(result_bs.size() == 0) {
                  card2.setVisibility(View.GONE);
                }
                if(result_cs.size() == 0) {
                  card3.setVisibility(View.GONE);
                }
              }
            } else {
              // A status other than "true" triggers the same request again.
              retryExitData();
              return;
            }
          } else {
            // A result that is not an ExitScreenResponse is handled like a failed request and is
            // retried.
            retryExitData();
            return;
          }
        } else {
          // A network or parse failure is retried the same way.
          retryExitData();
          return;
        }
        // These two lines run once the lists have come, including the finish path. While a retry
        // is pending the progress bar stays up.
        scrollView.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // The back press is handed to the StartApp SDK first, and then the default handling finishes
    // the activity.
    StartAppAd.onBackPressed(this);
    super.onBackPressed();
  }
}
