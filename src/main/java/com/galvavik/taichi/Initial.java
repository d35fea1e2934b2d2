/*
 * Main Tai Chi menu. Each menu tap plays the click sound, stores a layout name in the shared
 * MyConfig.txtData and opens CommonActivity, which inflates that layout; Back closes the menu.
 * Taps go through itemOnClick, which advances the shared MyConfig.adCount. Past the limit with a
 * network up, it shows a loading overlay and defers toSubScreen, so an interstitial follows the
 * navigation. A banner is added only when connected, and an AdMob interstitial is preloaded on
 * create, with StartApp as a fallback.
 */
package com.galvavik.taichi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.Random;

public class Initial extends Activity {
    private InterstitialAd adInterstitial;
    private StartAppAd startAppAd = new StartAppAd(this);
    RelativeLayout adLoadingLayout;
    MediaPlayer tick;
    /**
     * Set when a tap crosses the ad threshold and cleared only once an ad is shown, so an ad that
     * was not displayed is tried again on the next tap.
     */
    Boolean isShowAds = false;
    Random myRandom = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.initial);

        tick = MediaPlayer.create(this, R.raw.click);
        TextView txt_title = findViewById(R.id.upper_text);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf");
        txt_title.setTypeface(type);

        adLoadingLayout = findViewById(R.id.lot_loading_ad);

        // The banner is built in code and added only when a network is connected. Offline, the
        // ad_view container stays empty.
        if (internetConnected()) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.admob_banner));
            LinearLayout layout = findViewById(R.id.ad_view);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // Create Admob InterstitialAd
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(getString(R.string.admob_interstitial));
        adInterstitial.loadAd(new AdRequest.Builder().build());
        // Closing an interstitial requests the next one and hides the overlay shown in
        // itemOnClick.
        adInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adInterstitial.loadAd(new AdRequest.Builder().build());
                adLoadingLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tick.release();
    }

    public void itemOnClick(final View v) {

        // The post-increment on the left of && counts every tap, online or not. The ad path starts
        // on the tap where the counter already exceeds the limit: with limit N after a reset to 0,
        // that is tap N+2.
        if (MyConfig.adCount++ > MyConfig.MAX_ADS_COUNT && internetConnected()) {
            isShowAds = true;
            adLoadingLayout.setVisibility(View.VISIBLE);
            // Navigation waits ADS_WAITING_TIME with the overlay visible. The view's id is read
            // only when the delayed task runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toSubScreen(v.getId());
                }
            }, MyConfig.ADS_WAITING_TIME);
        } else {
            toSubScreen(v.getId());
        }
    }

    public void toSubScreen(final Integer Id) {
        switch (Id) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.mnu_intro:
                tick.start();
                // txtData must be written before startActivity, because CommonActivity reads it in
                // onCreate to choose its layout.
                MyConfig.txtData = "initial_intro";
                startActivity(new Intent(this, CommonActivity.class));
                break;
            case R.id.mnu_whatTC:
                tick.start();
                MyConfig.txtData = "initial_what_tc";
                startActivity(new Intent(this, CommonActivity.class));
                break;
            case R.id.mnu_whatTCdo:
                tick.start();
                MyConfig.txtData = "initial_what_tc_do";
                startActivity(new Intent(this, CommonActivity.class));
                break;
            case R.id.mnu_principle:
                tick.start();
                MyConfig.txtData = "initial_principle";
                startActivity(new Intent(this, CommonActivity.class));
                break;
            case R.id.mnu_foundation:
                tick.start();
                MyConfig.txtData = "initial_foundation";
                startActivity(new Intent(this, CommonActivity.class));
                break;
            case R.id.mnu_term:
                tick.start();
                MyConfig.txtData = "initial_term";
                startActivity(new Intent(this, CommonActivity.class));
                break;
            case R.id.mnu_vs:
                tick.start();
                MyConfig.txtData = "initial_vs";
                startActivity(new Intent(this, CommonActivity.class));
                break;
        }
        // Checked after the switch, so the ad follows any id, including Back after finish() and
        // ids that match no case.
        if (isShowAds) {
            showInterstitial();
        }

    }

    private void showInterstitial() {
        // A loaded AdMob ad is shown and clears both the counter and the flag. Otherwise a reload
        // is requested unless one is pending, the overlay is hidden, and a StartApp ad is tried;
        // only its display resets them.
        if (adInterstitial != null && adInterstitial.isLoaded()) {
            adInterstitial.show();
            MyConfig.adCount = 0;
            isShowAds = false;
        } else {
            if (!adInterstitial.isLoading()) {
                adInterstitial.loadAd(new AdRequest.Builder().build());
            }
            adLoadingLayout.setVisibility(View.INVISIBLE);
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad arg0) {
                }

                @Override
                public void adClicked(Ad arg0) {
                }

                @Override
                public void adNotDisplayed(Ad arg0) {
                }

                @Override
                public void adDisplayed(Ad arg0) {
                    MyConfig.adCount = 0;
                    isShowAds = false;
                }
            });
        }
    }

    private boolean internetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // True on the first network in the CONNECTED state. No service, no list or no
            // connected entry gives false.
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
