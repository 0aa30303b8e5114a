/*
 * Supplies PhotoContentActivity with Gallery192009's photo file array, asset folder and title
 * string; all behaviour is inherited.
 */
package com.FenriTia;

/**
 * The photo screen of Gallery192009.
 */
public class Gallery192009_Content extends PhotoContentActivity {
    public Gallery192009_Content() {
        super(R.array.Gallery192009_photo_files, "Gallery192009/gallery_917437_790528_192009",
                R.string.Gallery192009_activity_title);
    }
}
