/*
 * Shows one text page whose layout is picked by name from MyConfig.txtData, which must be set
 * before this activity starts, and turns taps on its views into either closing the page or opening
 * a browser link named after the tapped view. A banner is added only when some network is
 * connected, and an AdMob interstitial is preloaded in onCreate. Every tap advances the shared
 * MyConfig.adCount. Once the count passes the limit, navigation waits behind a loading overlay and
 * is followed by an interstitial, or by a StartApp ad as a fallback.
 */
package com.galvavik.taichi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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

public class CommonActivity extends Activity {
    private InterstitialAd adInterstitial;
    private StartAppAd startAppAd = new StartAppAd(this);
    RelativeLayout adLoadingLayout;
    MediaPlayer tick;
    /**
     * Resource id of the link string most recently looked up in toSubScreen.
     */
    int resID;
    /**
     * Set when a tap crosses the ad threshold. It is cleared only when an ad is actually
     * displayed, so a tap whose ad did not show leaves it set for the next link.
     */
    Boolean isShowAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is resolved by name at run time: txtData "initial_intro" inflates
        // R.layout.initial_intro. That layout must contain upper_text, lot_loading_ad and ad_view,
        // or the calls below on those views fail.
        setContentView(getResources().getIdentifier(MyConfig.txtData, "layout", MyConfig.PACKAGE));

        TextView upper_title = findViewById(R.id.upper_text);
        upper_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf"));

        adLoadingLayout = findViewById(R.id.lot_loading_ad);

        tick = MediaPlayer.create(this, R.raw.click);

        if (internetConnected()) {
            AdView adView = new AdView(CommonActivity.this);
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
        // After an interstitial closes, the next one is requested at once and the overlay shown in
        // itemOnClick is hidden.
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
        // Frees the click sound's native player, so the player must not be used after this.
        tick.release();
    }

    public void itemOnClick(final View v) {

        // The counter is read before it is incremented, and it goes up on every tap even when
        // offline, because it is the left operand of &&. With limit N and a counter reset to 0,
        // taps 1 through N+1 compare 0..N and navigate at once. Tap N+2 compares N+1 > N and takes
        // the ad path.
        if (MyConfig.adCount++ > MyConfig.MAX_ADS_COUNT && internetConnected()) {
            isShowAds = true;
            adLoadingLayout.setVisibility(View.VISIBLE);
            // The delay keeps the overlay on screen before navigation. The view is captured as
            // final, so its id is read only when the delayed task runs.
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

            default:
                // Appends "_link" to the view's entry name to find a string resource: a view with
                // id name "x" opens the URL stored in string "x_link". A missing resource makes
                // getIdentifier return 0, and getString then throws.
                resID = getResources().getIdentifier(getResources().getResourceEntryName(Id) + "_link", "string", MyConfig.PACKAGE);
                startActivity(new Intent
                        ("android.intent.action.VIEW", Uri.parse(getString(resID))));
                // The ad is shown only after the browser intent has been started.
                if (isShowAds) {
                    showInterstitial();
                }
                break;
        }
    }

    private void showInterstitial() {
        // A loaded AdMob ad wins and resets both the shared counter and the flag. Otherwise a
        // fresh AdMob load is requested unless one is already in flight, the overlay is hidden,
        // and a StartApp ad is tried instead.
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
                    // Only a displayed StartApp ad resets the counter. If no ad is shown, the next
                    // tap is still over the limit.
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
            // Returns true as soon as any network reports CONNECTED. A missing service or a
            // missing network list gives false.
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
