// Stand-in for the StartApp SDK's ad (com.startapp.android.publish.adsCommon.StartAppAd): showAd
// reports at once that the ad was displayed; nothing is shown and no network is used.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void onBackPressed(Activity activity) {
    }

    public boolean showAd(AdDisplayListener listener) {
        listener.adDisplayed(this);
        return true;
    }
}
