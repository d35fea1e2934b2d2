// Stand-in for the AdMob SDK's entry point (com.google.android.gms.ads.MobileAds): does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
