// Test-only stand-in: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in
// methods that run only on Android 16, and the Android 15 (SDK 35) jar the tests run on lacks it.
// Without a class of this name WallpaperManager can't be loaded under the tests at all.
package android.app.wallpaper;

/**
 * Left empty: only the class name has to resolve.
 */
public final class WallpaperDescription {
}
