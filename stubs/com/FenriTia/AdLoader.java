// Stand-in for the ad network, which can't be had here: it requests no ad and leaves the ad slot
// empty. Only the member the screens call is here.
package com.FenriTia;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
