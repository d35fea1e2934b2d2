// Stand-in for the StartApp SDK's entry point (com.startapp.android.publish.adsCommon.StartAppSDK).
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
