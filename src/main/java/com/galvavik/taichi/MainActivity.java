/*
 * The app's main menu screen. Each menu tap goes through itemOnClick, which counts taps in the
 * static MyConfig.adCount; once the count passes MAX_ADS_COUNT and a network is connected, it
 * shows a loading overlay, waits ADS_WAITING_TIME ms, then calls toSubScreen. toSubScreen starts
 * the chosen screen and, if an ad is due, calls showInterstitial, which shows a loaded Google
 * Mobile Ads interstitial or falls back to a StartApp ad. Back needs two presses within 2 seconds
 * to exit, and the rate dialog is built in onCreateDialog for id 1111.
 */
package com.galvavik.taichi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class MainActivity extends Activity {
    MediaPlayer tick;
    private InterstitialAd adInterstitial;
    /**
     * Set by the first back press and cleared 2 s later by a timer; a second press while it is
     * true exits.
     */
    Boolean isBackPress = false;
    /**
     * Set by itemOnClick when an ad is due and read by toSubScreen after navigating; cleared only
     * once an interstitial or StartApp ad is actually displayed.
     */
    Boolean isShowAds = false;
    int i;
    LinearLayout adBanner;
    RelativeLayout adLoadingLayout;

    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        // Click sound played before each menu screen launch; the MediaPlayer is released in
        // onDestroy.
        tick = MediaPlayer.create(this, R.raw.click);
        adLoadingLayout = findViewById(R.id.lot_loading_ad);

        //Banner Ads
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner));
        // Kept as a field so onResume can hide or show the banner container depending on
        // connectivity.
        adBanner = findViewById(R.id.ad_view);
        adBanner.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //Interstitial Ads
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(getString(R.string.admob_interstitial));
        // The first ad is requested in onCreate so one can be ready before the tap threshold is
        // reached.
        adInterstitial.loadAd(new AdRequest.Builder().build());
        adInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requests the next ad as soon as one closes and hides the loading overlay that
                // itemOnClick made visible.
                adInterstitial.loadAd(new AdRequest.Builder().build());
                adLoadingLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    @SuppressLint("ResourceType")
    public void itemOnClick(final View v) {
        // adCount is static in MyConfig, so taps here and in MusicActivity add to the same count.
        MyConfig.adCount++;
        // Reset once the count before this click was above 1000
        if (MyConfig.adCount > 1001) MyConfig.adCount = 0;

        // With MAX_ADS_COUNT 9, the tap that raises the count to 10 is the first to qualify; taps
        // while offline still raise the count but navigate at once.
        if ((MyConfig.adCount > MyConfig.MAX_ADS_COUNT) && internetConnected()) {
            isShowAds = true;
            adLoadingLayout.setVisibility(View.VISIBLE);

            // The Handler posts to the main thread's looper; the 800 ms delay lets the overlay
            // appear before navigation, and v is final so the Runnable can read its id.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toSubScreen(v.getId());
                }
            }, MyConfig.ADS_WAITING_TIME);
        } else {
            toSubScreen(v.getId());
        }

    }

    @SuppressLint("ResourceType")
    public void toSubScreen(Integer Id) {

        // Ids not listed do nothing here, but the ad check at the end still runs.
        switch (Id) {
            case R.id.mnu_initial:
                tick.start();
                Intent start_initial = new Intent(MainActivity.this, Initial.class);
                startActivity(start_initial);
                break;

            case R.id.mnu_practice:
                tick.start();
                // The mode is stored only in the static MyConfig.txtData; the intent itself
                // carries no extra.
                MyConfig.txtData = "basic";
                Intent start_practice = new Intent(MainActivity.this, VideoActivity.class);
                startActivity(start_practice);
                break;

            case R.id.mnu_extension:
                tick.start();
                MyConfig.txtData = "extension";
                Intent start_extension = new Intent(MainActivity.this, CommonActivity.class);
                startActivity(start_extension);
                break;

            case R.id.mnu_music:
                tick.start();
                Intent start_music = new Intent(MainActivity.this, MusicActivity.class);
                startActivity(start_music);
                break;
            case R.id.mnu_gallery:
                tick.start();
                Intent start_gallery = new Intent(MainActivity.this, Gallery.class);
                startActivity(start_gallery);
                break;
            case R.id.mnu_more:
                tick.start();
                Intent start_more = new Intent(MainActivity.this, MoreAppActivity.class);
                startActivity(start_more);
                break;

            case R.id.mnu_policy:
                tick.start();
                Intent start_policy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps-developer.example/privacy-policy.html"));
                startActivity(start_policy);
                break;

            // Rate and share do not play the click sound.
            case R.id.ic_rate:
                // Activity calls onCreateDialog(1111) to build this dialog on first use and reuses
                // the managed dialog after that.
                showDialog(1111);
                break;

            case R.id.ic_share:
                Intent myIntent = new Intent();
                myIntent.setAction(Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                myIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.share_content));
                myIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.share_subject));
                // The chooser makes the user pick the sharing target each time.
                startActivity(Intent.createChooser(myIntent, "Share"));
                break;
        }
        // Runs after the new screen has been started, so the ad appears over it.
        if (isShowAds) showInterstitial();
    }

    @Override
    public void onBackPressed() {
        if (isBackPress) {
            // Hands the back press to the StartApp library before the activity finishes.
            StartAppAd.onBackPressed(this);
            Toast.makeText(getApplicationContext(), getString(R.string.thanks), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_exit), Toast.LENGTH_SHORT).show();
            isBackPress = true;

            // The single 2000 ms interval matches the total, so onTick has nothing to do and only
            // onFinish matters; each first press starts a fresh timer.
            new CountDownTimer(2000, 2000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    isBackPress = false;
                }
            }.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume so the banner comes back once a connection returns.
        if (internetConnected()) adBanner.setVisibility(View.VISIBLE);
        else adBanner.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tick.release();
    }

    private void showInterstitial() {
        // A loaded interstitial is shown and the count and flag are reset straight away.
        if (adInterstitial != null && adInterstitial.isLoaded()) {
            adInterstitial.show();
            MyConfig.adCount = 0;
            isShowAds = false;
        } else {
            // Otherwise another ad is requested unless one is already loading, and a StartApp ad
            // is tried instead; if it is never displayed, isShowAds stays true and the count stays
            // high, so the next tap tries again.
            if (!adInterstitial.isLoading()) adInterstitial.loadAd(new AdRequest.Builder().build());
            adLoadingLayout.setVisibility(View.INVISIBLE);

            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {

                }

                @Override
                public void adClicked(Ad ad) {

                }

                @Override
                public void adNotDisplayed(Ad ad) {

                }

                @Override
                public void adDisplayed(Ad ad) {
                    isShowAds = false;
                    MyConfig.adCount = 0;
                }
            });
        }
    }

    @SuppressLint("MissingPermission")
    private boolean internetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Returns true on the first network in the CONNECTED state; a null manager, a null
            // array or no connected entry gives false.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) return true;
        }
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        Dialog dialogDetails = null;
        // Only id 1111 is built here; any other id goes to the superclass.
        switch (id) {
            case 1111:
                dialogBuilder.setMessage("\nPlease take a minute to rate this app.\nThank you.\n");
                dialogBuilder.setTitle("RATE APP");
                dialogBuilder.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens MyConfig.MY_URL with ACTION_VIEW so a handler for that market URI
                        // shows the app's page.
                        Intent start_galvavik = new Intent(Intent.ACTION_VIEW, Uri.parse(MyConfig.MY_URL));
                        startActivity(start_galvavik);
                    }
                });
                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                dialogDetails = dialogBuilder.create();
                break;
            default:
                dialogDetails = super.onCreateDialog(id);
                break;
        }
        return dialogDetails;
    }
}
