/*
 * Supplies PhotoContentActivity with Gallery192014's photo file array, asset folder and title
 * string; all behaviour is inherited.
 */
package com.FenriTia;

/**
 * The photo screen of Gallery192014.
 */
public class Gallery192014_Content extends PhotoContentActivity {
    public Gallery192014_Content() {
        super(R.array.Gallery192014_photo_files, "Gallery192014/gallery_917437_790528_192014",
                R.string.Gallery192014_activity_title);
    }
}
