package com.FenriTia;

/**
 * Told which photo of a gallery's index was tapped.
 */
public interface PhotoClickListener {
    /**
     * index is the tapped photo's position in its gallery's index.
     */
    void onPhotoClick(int index);
}
