package com.FenriTia;

import android.app.Activity;
import android.content.Intent;

/**
 * The ways other apps offer to set a wallpaper.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /** True when an app takes an image through the "Set as" (ACTION_ATTACH_DATA) action. */
    public static boolean supportsAttachData() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** True when an app offers to pick the wallpaper itself (ACTION_SET_WALLPAPER). */
    public static boolean canSetWallpaperAlternately() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Check canSetWallpaperAlternately() first; with no handler, startActivity throws
     * ActivityNotFoundException.
     */
    public static void setWallpaperAlternately(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        // Flags 0 counts every matching activity, not only those that take CATEGORY_DEFAULT.
        return !AndromoApplication.getInstance().getPackageManager()
                .queryIntentActivities(intent, 0).isEmpty();
    }
}
