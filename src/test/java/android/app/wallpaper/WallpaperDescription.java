package android.app.wallpaper;

/**
 * Host fix: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the
 * SDK 35 that the tests run lacks. This empty class lets the shadow load.
 */
public final class WallpaperDescription {
}
