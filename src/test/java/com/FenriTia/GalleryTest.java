/*
 * Runs every test once per gallery, building the gallery activity from its name and finding its
 * strings, arrays and asset folder by that same name. Images arrive from a thread pool and are
 * posted back to the main looper, so loaded() sleeps and idles until a view has its drawable. A
 * provider registered under the media authority records each inserted file path, letting a test
 * turn the Uri a saved wallpaper gets back into a file on disk.
 */
package com.FenriTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** The jobs of each of the five gallery screens, run through the screen itself. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /** The long-press menu's groups. */
    private static final int WALLPAPER = 1;
    /**
     * Groups are matched by value in menuItem; inside a group the item id is the thumbnail's
     * adapter position.
     */
    private static final int SHARE = 3;

    /**
     * The name pattern labels each run with its gallery's name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][] {{"Gallery192009"}, {"Gallery192010"}, {"Gallery192012"},
                {"Gallery192013"}, {"Gallery192014"}});
    }

    /**
     * Simple class name and resource prefix: "Gallery192012" leads to
     * Gallery192012_activity_title, Gallery192012_photo_files and Gallery192012_photo_index_files.
     */
    private final String name;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * JUnit builds a new instance for each test method, so the recorded paths start empty in every
     * test.
     */
    private final MediaStoreStandIn mediaStore = new MediaStoreStandIn();

    public GalleryTest(String name) {
        this.name = name;
    }

    @Before
    public void setUp() {
        // MediaStore's Uris use the authority "media", so inserts the screen makes through them
        // land in mediaStore.
        ShadowContentResolver.registerProviderInternal("media", mediaStore);
    }

    @Test
    public void browseShowsTitleAndEveryThumbnailFromItsAsset() throws Exception {
        Activity gallery = open().get();
        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        assertEquals(app.getString(resource("string", "_activity_title")), toolbar.getTitle().toString());

        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // The grid shows the _photo_index_files entries; the full photo screen uses _photo_files
        // instead.
        String[] thumbnails = app.getResources().getStringArray(resource("array", "_photo_index_files"));
        assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
        for (int i = 0; i < thumbnails.length; i++) {
            // Bitmap.sameAs compares size, config and pixels, so each cell must show exactly its
            // own decoded asset.
            assertTrue(asset(thumbnails[i]).sameAs(loaded(thumbnail(recycler, i))));
        }

        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(0);
        ImageView view = holder.itemView.findViewById(R.id.thumbnail);
        BitmapDrawable first = (BitmapDrawable) view.getDrawable();
        // Rebinding position 0 after its image loaded must reuse the cached drawable object and
        // leave the tag cleared, so no second load is pending.
        recycler.getAdapter().onBindViewHolder(holder, 0);
        assertSame(first, view.getDrawable());
        assertNull(view.getTag());
    }

    @Test
    public void tappingAThumbnailOpensItsFullPhoto() throws Exception {
        Activity gallery = open().get();
        // Position 1 rather than 0, so the tapped position is checked to pass through instead of a
        // default of 0.
        recycler(gallery).findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals("com.FenriTia." + name + "_Content", intent.getComponent().getClassName());
        // The -1 default makes a missing extra fail here instead of passing as 0.
        assertEquals(1, intent.getIntExtra("index_position", -1));
        // Building with the started intent gives the photo screen its index_position extra.
        Activity content = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        String[] photos = app.getResources().getStringArray(resource("array", "_photo_files"));
        assertTrue(asset(photos[1]).sameAs(loaded((ImageView) content.findViewById(R.id.photo))));
    }

    @Test
    public void wallpaperIsSavedUnderAFreeNameAndOfferedThroughSetAs() throws Exception {
        // Granting storage up front lets the save run at once instead of asking first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity gallery = open().get();
        File folder = null;

        // Saving twice: the first copy takes wallpaper.jpg, the second finds it taken and becomes
        // wallpaper1.jpg in the same folder.
        for (String saved : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            assertTrue(gallery.onContextItemSelected(menuItem(gallery, 0, WALLPAPER)));
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the real intent in EXTRA_INTENT.
            Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            assertEquals("image/*", setAs.getType());
            // The data Uri's id is a mediaStore row; path maps it back to the file path recorded
            // when the screen inserted it.
            File file = new File(mediaStore.path(setAs.getData()));
            // The first pass fixes the folder; the second must land in the same one.
            folder = folder == null ? file.getParentFile() : folder;
            assertEquals(new File(folder, saved), file);
            assertArrayEquals(assetBytes(photoPath(0)), Files.readAllBytes(file.toPath()));
        }
        // The photos go into a subfolder of the public Pictures directory, not straight into it.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                folder.getParentFile());
    }

    @Test
    public void wallpaperAsksForStoragePermissionAndCarriesOnWhenGranted() throws Exception {
        Activity gallery = open().get();
        ShadowActivity shadow = shadowOf(gallery);
        // No permission is granted here, so the screen asks with request code 2 instead of saving.
        gallery.onContextItemSelected(menuItem(gallery, 1, WALLPAPER));
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        // Cleared so the chooser read below must come from the call after the grant.
        shadow.clearNextStartedActivities();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Feeds the grant back as the system would; the screen then carries on with the save it
        // held back.
        gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void wallpaperExplainsThePermissionFirstWhenARationaleIsDue() throws Exception {
        Activity gallery = open().get();
        // With a rationale due, the screen shows a dialog first and asks only once its positive
        // button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        gallery.onContextItemSelected(menuItem(gallery, 0, WALLPAPER));
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling runs any work the dialog posted before its message is read.
        idle();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutASetAsAppTheWallpaperManagerGetsThePhoto() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes Robolectric refuse to start an intent that no registered
        // activity resolves, so the screen must take the path where no app offers Set as.
        shadowOf(app).checkActivities(true);
        Activity gallery = open().get();
        gallery.onContextItemSelected(menuItem(gallery, 2, WALLPAPER));

        // The shadow WallpaperManager keeps the bitmap set for FLAG_SYSTEM; it must match photo 2
        // pixel for pixel.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(BitmapFactory.decodeStream(app.getAssets().open(photoPath(2))).sameAs(wallpaper));
        // The test broadcasts ACTION_WALLPAPER_CHANGED itself and idles, so whatever listens for
        // it on the main looper runs before the toast is read.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheProviderUriThatServesThePhoto() throws Exception {
        Activity gallery = open().get();
        assertTrue(gallery.onContextItemSelected(menuItem(gallery, 1, SHARE)));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri is the provider's authority followed by the photo's asset path.
        assertEquals("content://com.FenriTia.provider.FileAssetProvider/" + photoPath(1), stream.toString());

        byte[] photo = assetBytes(photoPath(1));
        try (Cursor cursor = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(stream.getLastPathSegment(),
                    cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // DISPLAY_NAME is the file name and SIZE the asset's byte count, as a receiving app
            // would read them.
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            // The stream must give back the asset byte for byte.
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void leavingTheScreenDropsTheAdapter() {
        ActivityController<? extends Activity> controller = open();
        RecyclerView recycler = recycler(controller.get());
        assertNotNull(recycler.getAdapter());
        // Running the whole teardown must leave the RecyclerView with no adapter.
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }

    private ActivityController<? extends Activity> open() {
        try {
            // setup runs create, start, post-create and resume and makes the window visible; the
            // idle after it drains what those steps posted.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName("com.FenriTia." + name).asSubclass(Activity.class)).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            // Wrapping as AssertionError keeps open free of a checked exception.
            throw new AssertionError(e);
        }
    }

    private int resource(String type, String suffix) {
        // getIdentifier returns 0 when no resource has that name, which then fails at the lookup.
        return app.getResources().getIdentifier(name + suffix, type, app.getPackageName());
    }

    private String folder() {
        // For example, "Gallery192012" gives "Gallery192012/gallery_917437_790528_192012/": the
        // part after "Gallery" ends the folder name.
        return name + "/gallery_917437_790528_" + name.substring("Gallery".length()) + "/";
    }

    private String photoPath(int index) {
        // Indexes into _photo_files, so photoPath(1) is the folder plus that array's second entry.
        return folder() + app.getResources().getStringArray(resource("array", "_photo_files"))[index];
    }

    private Bitmap asset(String fileName) throws IOException {
        try (InputStream in = app.getAssets().open(folder() + fileName)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private byte[] assetBytes(String path) throws IOException {
        try (InputStream in = app.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    private static RecyclerView recycler(Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    private static ImageView thumbnail(RecyclerView recycler, int position) {
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    /** The long-press menu's item of that group, as the thumbnail at position builds it. */
    private static MenuItem menuItem(Activity gallery, int position, int group) {
        // A fresh menu, filled by the item view's own context-menu listener as a long press would
        // fill it.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        recycler(gallery).findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                // Each item found must carry the position as its id.
                assertEquals(position, menu.getItem(i).getItemId());
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item in group " + group);
    }

    /** The MediaStore as an app targeting SDK 28 has it: a row is added by its file path. */
    private static final class MediaStoreStandIn extends ContentProvider {
        /**
         * Row ids start at 1: row n is paths.get(n - 1).
         */
        private final List<String> paths = new ArrayList<>();

        String path(Uri row) {
            return paths.get((int) ContentUris.parseId(row) - 1);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The id is the list size after adding, so the first insert gives 1 and the second 2.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Waits for the view's image, loaded off the main thread. */
    static Bitmap loaded(ImageView view) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; each round idles the main looper so a
        // finished load's onPostExecute can set the drawable.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void idle() {
        // Runs the tasks due on the main looper, including any onPostExecute posted by a finished
        // load.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
