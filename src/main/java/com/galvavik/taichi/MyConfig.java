/*
 * Holds the app's fixed settings and the mutable static fields that screens share, such as the ad
 * tap counter and the text mode set before opening a screen.
 */
package com.galvavik.taichi;

public class MyConfig {
    static final String MY_APPS = "market://search?q=pub:SampleDeveloper";
    static final String MY_URL = "market://details?id=com.galvavik.taichi";
    static final String REF_TAI_CHI = "tc";
    static final String PACKAGE = "com.galvavik.taichi";

    /**
     * adCount is raised by each itemOnClick in both activities and set back to 0 when an ad is
     * displayed or when it passes 1001 in MainActivity.
     */
    public static int adCount, currClip, currPhotoNum;
    public static boolean isNotice;
    public static String txtData;
    /**
     * Tap threshold for ads; MainActivity compares the count against it directly and MusicActivity
     * against it plus one.
     */
    final static int MAX_ADS_COUNT = 9;
    /**
     * Delay in milliseconds between showing the loading overlay and navigating.
     */
    final static int ADS_WAITING_TIME = 800;
    /**
     * Highest picture number; MusicActivity picks and wraps numbers within 1 to this value.
     */
    final static int MAX_IMG = 32;
    final static int MAX_INTRO_BGR = 24;

    //ADMOB
    static final String ADMOB_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    //STARTAPP
    static final String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";
}
