/*
 * After the base onCreate lays out photo_content and sets the toolbar with its Up arrow, this
 * screen sets its title and builds the asset path from the gallery folder and the file name at the
 * index extra. The view is tagged with that path before ImageCache is asked, so a cache hit is
 * shown at once, while the ImageLoadTask started on a miss shows its result only if the tag still
 * matches.
 */
package com.FenriTia;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

/**
 * A gallery's photo screen: shows the full photo at the "index_position" extra. Each gallery's
 * _Content class says which gallery it shows.
 */
public abstract class PhotoContentActivity extends AndromoActivity {
    private final int photoFilesId;
    private final String assetsFolder;
    private final int titleId;

    protected PhotoContentActivity(int photoFilesId, String assetsFolder, int titleId) {
        this.photoFilesId = photoFilesId;
        this.assetsFolder = assetsFolder;
        this.titleId = titleId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        String[] fileNames = getResources().getStringArray(photoFilesId);
        // A missing extra means index 0; index 1, for example, gives assetsFolder + "/" +
        // fileNames[1], "/" being Android's File.separator.
        String path = assetsFolder + File.separator + fileNames[getIntent().getIntExtra("index_position", 0)];
        ImageView photo = findViewById(R.id.photo);
        photo.setTag(path);
        BitmapDrawable drawable = ImageCache.getInstance(this).loadBitmap(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag marks the view as no longer waiting for a load.
            photo.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }
}
