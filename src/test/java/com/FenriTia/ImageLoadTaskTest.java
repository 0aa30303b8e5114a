/*
 * Starts a load of thumb_3 for a view whose tag already names thumb_1, as a recycled list cell's
 * would. Once the task and its main-thread step have run, the view has no image and keeps its tag,
 * yet the decoded image sits in ImageCache: the next loadBitmap returns that same object instead
 * of loading again.
 */
package com.FenriTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest {

    @Test
    public void aViewThatNoLongerWaitsForTheImageKeepsItsOwn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = "Gallery192013/gallery_917437_790528_192013/thumb_3.jpg";
        String other = "Gallery192013/gallery_917437_790528_192013/thumb_1.jpg";
        ImageView recycled = new ImageView(app);
        recycled.setTag(other);

        ImageLoadTask task = new ImageLoadTask(recycled, path);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        BitmapDrawable loaded = task.get();
        // get only waits for doInBackground; idling runs onPostExecute.
        GalleryTest.idle();
        assertNull(recycled.getDrawable());
        assertEquals(other, recycled.getTag());
        assertSame(loaded, ImageCache.getInstance(app).loadBitmap(path, new ImageLoadTask(recycled, path)));
    }
}
