package com.FenriTia;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads colours from the current theme.
 */
public final class ColorResolver {
    private ColorResolver() {
    }

    /** The theme's window background colour. */
    public static int getWindowColor(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a reference is followed to its final value, so data holds the
        // colour itself.
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }
}
