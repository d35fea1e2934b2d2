/*
 * The music screen plays one looping track that a button toggles, and swaps a random numbered
 * picture every 7 seconds with a CountDownTimer. Taps go through the same ad flow as the main
 * menu: itemOnClick counts them in the shared MyConfig.adCount, optionally delays with a loading
 * overlay, then toSubScreen acts and calls showInterstitial when an ad is due. onDestroy stops the
 * track and cancels the timer.
 */
package com.galvavik.taichi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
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

public class MusicActivity extends Activity {
    MediaPlayer m1;
    Boolean isShowAds = false;
    RelativeLayout adLoadingLayout;

    private InterstitialAd adInterstitial;
    private StartAppAd startAppAd = new StartAppAd(this);

    ImageView img_m1, img_picture;
    /**
     * sound is 0 while the track is stopped or paused and 1 while it plays; i is the current
     * picture number from 1 to MAX_IMG.
     */
    int sound, i, resID;
    String pic;
    Random myRandom = new Random();
    private CountDownTimer myTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.music);

        TextView upper_title = findViewById(R.id.upper_text);
        upper_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf"));

        adLoadingLayout = findViewById(R.id.lot_loading_ad);

        img_m1 = findViewById(R.id.img_m1);
        m1 = MediaPlayer.create(this, R.raw.music_2);
        // Looping means the track never completes on its own, so only the toggle or onDestroy
        // stops it.
        m1.setLooping(true);

        img_picture = findViewById(R.id.pic_1);
        // nextInt(MAX_IMG) returns 0 to 31, so i runs from 1 to 32. The names img_1 to img_32 must
        // exist as drawables in this package.
        i = myRandom.nextInt(MyConfig.MAX_IMG) + 1;
        pic = "img_" + String.valueOf(i);
        // getIdentifier looks the drawable up by name in MyConfig.PACKAGE and returns 0 when no
        // such name exists.
        resID = getResources().getIdentifier(pic, "drawable", MyConfig.PACKAGE);
        img_picture.setImageResource(resID);
        // A 7,000,000 ms total with a 7000 ms interval gives about 1000 picture changes; after
        // that onFinish does nothing and the picture stays as it is.
        myTimer = new CountDownTimer(7000000, 7000) {
            public void onTick(long millisUntilFinished) {
                // i moves ahead by 0 to 4, so a picture can repeat; for example i = 30 plus 4
                // gives 34, which is above 32, so i wraps to 1 rather than to 2.
                i = i + myRandom.nextInt(5);
                if (i > MyConfig.MAX_IMG) i = 1;
                pic = "img_" + String.valueOf(i);
                resID = getResources().getIdentifier(pic, "drawable", MyConfig.PACKAGE);
                img_picture.setImageResource(resID);
            }


            public void onFinish() {

            }
        };
        myTimer.start();

        //Initialize the Ads.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner));

        LinearLayout layout = findViewById(R.id.ad_view);
        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(getString(R.string.admob_interstitial));

        adInterstitial.loadAd(new AdRequest.Builder().build());
        adInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adInterstitial.loadAd(new AdRequest.Builder().build());
                adLoadingLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void itemOnClick(final View v) {
        MyConfig.adCount++;
        // Compares the count as it was before this click
        if ((MyConfig.adCount > MyConfig.MAX_ADS_COUNT + 1) && internetConnected()) {
            isShowAds = true;
            adLoadingLayout.setVisibility(View.VISIBLE);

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
        switch (Id) {
            // finish() does not stop the ad check below, so a due ad is still attempted as the
            // screen closes.
            case R.id.ic_back:
                finish();
                break;
            case R.id.music_1:
                goMusic(1);

                break;

        }

        //Show Ads.
        if (isShowAds) showInterstitial();
    }

    // Interstitial Ads
    private void showInterstitial() {
        // A loaded interstitial is shown and the shared count and flag are reset at once.
        if (adInterstitial != null && adInterstitial.isLoaded()) {
            adInterstitial.show();
            MyConfig.adCount = 0;
            isShowAds = false;
        } else {
            // Otherwise another ad is requested unless one is loading, the overlay is hidden and a
            // StartApp ad is tried; the count resets only if it is displayed.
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

    //Music/Audio
    private void goMusic(Integer Id) {
        switch (Id) {
            case 1:
                // Calling start after pause resumes from the paused position, so the toggle acts
                // as play and pause rather than restart.
                if (sound == 0) {
                    m1.start();
                    img_m1.setImageResource(R.drawable.ic_pause);
                    sound = 1;
                } else {
                    if (sound == 1) {
                        m1.pause();
                        img_m1.setImageResource(R.drawable.ic_play);
                        sound = 0;
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the looping track and the picture timer when the screen is destroyed.
        m1.stop();
        m1.release();
        // Cancelling the timer stops onTick from setting images on a destroyed screen.
        myTimer.cancel();
    }

    @SuppressLint("MissingPermission")
    private boolean internetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) return true;
                }
        }
        return false;
    }
}
