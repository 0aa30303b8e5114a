package com.FenriTia;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device running the app can do.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /** True when the device says it has no wallpaper to set. */
    public static boolean isWallpaperUnsupported() {
        // isWallpaperSupported exists from Android M; earlier devices are taken to support
        // wallpaper.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !WallpaperManager.getInstance(AndromoApplication.getInstance()).isWallpaperSupported();
    }
}
