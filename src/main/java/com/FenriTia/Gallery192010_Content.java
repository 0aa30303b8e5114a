/*
 * Supplies PhotoContentActivity with Gallery192010's photo file array, asset folder and title
 * string; all behaviour is inherited.
 */
package com.FenriTia;

/**
 * The photo screen of Gallery192010.
 */
public class Gallery192010_Content extends PhotoContentActivity {
    public Gallery192010_Content() {
        super(R.array.Gallery192010_photo_files, "Gallery192010/gallery_917437_790528_192010",
                R.string.Gallery192010_activity_title);
    }
}
