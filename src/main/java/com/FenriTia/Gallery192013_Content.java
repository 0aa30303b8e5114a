/*
 * Supplies PhotoContentActivity with Gallery192013's photo file array, asset folder and title
 * string; all behaviour is inherited.
 */
package com.FenriTia;

/**
 * The photo screen of Gallery192013.
 */
public class Gallery192013_Content extends PhotoContentActivity {
    public Gallery192013_Content() {
        super(R.array.Gallery192013_photo_files, "Gallery192013/gallery_917437_790528_192013",
                R.string.Gallery192013_activity_title);
    }
}
