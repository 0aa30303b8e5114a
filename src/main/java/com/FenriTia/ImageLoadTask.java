package com.FenriTia;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread into the ImageCache, then shows it in the view if
 * the view still waits for it: its tag still equals the asset path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String path;

    public ImageLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = view.getContext().getAssets().open(path)) {
            // This runs on a pool thread, and the image is cached even if no view takes it.
            BitmapDrawable drawable = new BitmapDrawable(view.getResources(), BitmapFactory.decodeStream(in));
            ImageCache.getInstance(view.getContext()).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            // An unreadable asset leaves the view as it was.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A recycled view that is now tagged with another path keeps its own image.
        if (drawable != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // A cleared tag marks the view as no longer waiting.
            view.setTag(null);
        }
    }
}
