/*
 * Supplies PhotoContentActivity with Gallery192012's photo file array, asset folder and title
 * string; all behaviour is inherited.
 */
package com.FenriTia;

/**
 * The photo screen of Gallery192012.
 */
public class Gallery192012_Content extends PhotoContentActivity {
    public Gallery192012_Content() {
        super(R.array.Gallery192012_photo_files, "Gallery192012/gallery_917437_790528_192012",
                R.string.Gallery192012_activity_title);
    }
}
