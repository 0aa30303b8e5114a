package com.FenriTia;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens from another screen.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        // Plain startActivity: an intent nothing resolves throws ActivityNotFoundException here.
        activity.startActivity(intent);
    }
}
