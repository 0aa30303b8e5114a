/*
 * Shows the photos of one asset folder as a grid of square thumbnails and opens a detail screen
 * when one is tapped; a long press offers menu items to set the photo as wallpaper or to share it.
 * onCreate sizes the thumbnails from the display and attaches PhotoAdapter, whose holders send
 * taps back through onPhotoClick and build the context menu. The wallpaper item may first need the
 * write-storage permission, so the chosen position is stored and finished in
 * onRequestPermissionsResult. setAsWallpaper copies the asset into the public pictures folder,
 * resolves a media store URI and offers it to other apps, falling back to WallpaperManager.
 * wallpaperPending is shared with a receiver registered in onCreate and unregistered in onDestroy,
 * which confirms a direct wallpaper change with a toast.
 */
package com.FenriTia;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Acts as its own PhotoClickListener, so the adapter's holders call onPhotoClick here.
 */
public class Gallery192012 extends AndromoActivity implements PhotoClickListener {
    // Whether photos can be set as wallpaper
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    // Whether photos can be shared
    private static boolean shareEnabled = true;
    /**
     * Shared by all instances; isParentReachable is its only user here.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    /**
     * Binds the entries of the thumbnail index array, one per grid cell, to ThumbnailHolder views.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        /**
         * photoArrayId gets its value from its field initializer, which Java runs before this
         * constructor body, so the index array can be read here. It is read once, so the adapter's
         * item count stays fixed for its lifetime.
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            bitmapLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            // One grid entry per entry in the thumbnail index array.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoAdapter.ThumbnailHolder thumbnailHolder = (PhotoAdapter.ThumbnailHolder)holder;
            // A holder without a thumbnail view gets no image bound.
            if(thumbnailHolder == null || thumbnailHolder.thumbnail == null) return;

            // The asset path is the folder prefix plus the index entry.
            String photoName = PREFIX + photoFiles[position];

            // Task that loads the thumbnail for this photo path into the image view
            ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, photoName);
            // Tag photo imageview to photo path
            thumbnailHolder.thumbnail.setTag(photoName);
            // Returns the cached drawable, or null while the task loads it
            BitmapDrawable bitmapDrawable = bitmapLoader.loadBitmap(photoName, loadTask);

            // Set thumbnail image view to drawable for this photo
            if (bitmapDrawable != null) {
                // When the cache already has the drawable it is set at once and the tag is
                // cleared, so a tag stays on the view only while a load is still outstanding.
                thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
                thumbnailHolder.thumbnail.setTag(null);
            }
        }

        /**
         * The holder receives thumbnailSize so every inflated entry gets the same square size that
         * onCreate computed.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Using custom view for each entry of RecyclerView
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // passing view to custom view holder
            return new PhotoAdapter.ThumbnailHolder(view, thumbnailSize, listener);
        }

        // Holds the thumbnail view of one grid entry.
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            /**
             * Left null when the inflated layout has no thumbnail view; onBindViewHolder then
             * skips the entry.
             */
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            /**
             * Both click paths depend on getAdapterPosition, so the holder stores only the
             * listener and reads the position when an event fires.
             */
            public ThumbnailHolder(View view, int thumbnailSize, PhotoClickListener listener) {
                super(view);
                this.listener = listener;
                // Listener for individual thumbnails.
                view.setOnClickListener(this);
                // With both features off no menu listener is attached, so a long press opens
                // nothing.
                if (wallpaperEnabled || shareEnabled) {
                    // Create a context menu when a user holds down an item
                    view.setOnCreateContextMenuListener(this);
                }
                // The square size replaces the layout's own size for the image view.
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square thumbnail of the computed size
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            // Thumbnail onClick method to open detail screen
            @Override
            public final void onClick(View v) {
                // getAdapterPosition gives RecyclerView.NO_POSITION (-1) for a holder that is not
                // bound, and that value is passed on unchanged.
                if (listener != null) {
                    // position of thumbnail
                    int position = getAdapterPosition();
                    // Opening detail screen
                    listener.onPhotoClick(position);
                }
            }

            // Context menu on thumbnails
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // position of thumbnail
                int position = getAdapterPosition();
                // Each item's id is the adapter position and its group names the action;
                // onContextItemSelected reads both, and it ignores an id of NO_POSITION.
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Context menu item for setting selected photo as wallpaper
                    menu.add(MENU_GROUP_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    // Context menu item for sharing selected photo
                    menu.add(MENU_GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        // Loads and caches thumbnail bitmaps
        private ImageCache bitmapLoader = null;
        /**
         * Asset file names of the thumbnails, relative to PREFIX.
         */
        String[] photoFiles;
        Resources resources;
        /**
         * Thumbnail names come from this index array, while getPhotoPath reads the full-size
         * array, so both must list photos in the same order.
         */
        int photoArrayId = R.array.Gallery192012_photo_index_files;

        // Size in px of thumbnail ImageView, computed in the activity's onCreate() method.
        private int thumbnailSize;
        // Receives clicks on thumbnails.
        private PhotoClickListener listener;
    }

    /**
     * Set to true just before a direct WallpaperManager.setStream call and reset when that call
     * fails or when the receiver sees the change. The chooser path never sets it, so that path
     * never gets the success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Resolves the detail activity by name at run time; if the class cannot be found, the click
     * does nothing.
     */
    @Override
    public final void onPhotoClick(int pos) {
        Class clazz;
        try {
            clazz = Class.forName("com.FenriTia.Gallery192012_Content");
            Intent intent = new Intent(this, clazz);
            // Clear activities above the detail screen
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Putting position of clicked grid entry for use in detail screen
            intent.putExtra("index_position", pos);
            // The detail screen reads the grid position from the "index_position" extra.
            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery192012_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Parent navigation is allowed only if the helper finds it reachable for the "material"
        // style.
        return navigationHelper.isReachable(this, "material");
    }


    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Has two routes: older devices without attach-data support stream the asset straight into
     * WallpaperManager, and every other device copies the photo into shared storage and lets the
     * user pick an app through a chooser.
     */
    private void setAsWallpaper(int index) {
        if (!wallpaperEnabled) {
            return;
        }
        // Only devices below Gingerbread that also lack attach-data support take this direct
        // route.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData()) {
            // Set the wallpaper directly from the asset
            String assetPath = getPhotoPath(index);
            // getPhotoPath returns "" for an empty array entry, and this check skips that case.
            if (assetPath != "") {
                try {
                    // The flag is raised before setStream so the wallpaper-changed broadcast this
                    // causes is recognized and confirmed to the user.
                    wallpaperPending = true;
                    try (InputStream in = getResources().getAssets().open(assetPath)) {
                        WallpaperManager.getInstance(this).setStream(in);
                    }

                    getActivityTitleForAnalytics();
                    return;

                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            return;
        }

        if (!wallpaperEnabled) {
            return;
        }

        String path = getPhotoPath(index);

        if (path != "") {
            // The copy is named from "wallpaper" with the photo's extension, and
            // copyPhotoToGallery also asks the media scanner to index it.
            Uri photoUri = copyPhotoToGallery(index, wallpaperEnabled);

            // File object from image URI
            File imageFile = new File(photoUri.getPath());

            // Absolute path of the copied file
            String filePath = imageFile.getAbsolutePath();

            // Query the media store for the id of the copied file
            ContentResolver cr = getContentResolver();
            // Looks up the media store row whose DATA column equals the copied file's path, in
            // case the scan has already indexed it.
            Cursor cursor = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{filePath}, null);

            // Set imageUri
            Uri imageUri = null;

            // If the media store already knows the file, build its content URI from the id
            if (cursor != null && cursor.moveToFirst()) {
                // An id of 42, for example, gives EXTERNAL_CONTENT_URI with "42" appended as its
                // last segment.
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));

                // imageUri = path to file with the "id" appended
                imageUri = Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""
                                + id);
            } else if (imageFile.exists()) {
                // Otherwise insert the file path into the media store and use the returned URI
                ContentValues values = new ContentValues();
                // Used only when the query found no row but the file exists; when the copy failed
                // and its file was deleted, imageUri stays null and nothing is offered.
                values.put(MediaStore.Images.Media.DATA, filePath);
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // The cursor is closed after either branch has read it.
            if (cursor != null) cursor.close();

            if (imageUri != null) {
                // Offer the image to apps that can use it, e.g. as wallpaper
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Read and write grants let the receiving app open the media store URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                String title = getString(R.string.set_as_chooser_title);
                Intent appChooserIntent = Intent.createChooser(intent, title);
                // NEW_TASK lets the chooser start a task of its own.
                appChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();

                try {
                    startActivity(appChooserIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                    // Fallback order when no app accepts the chooser: the helper's alternate
                    // method first, then a direct stream from the asset with the pending flag
                    // raised.
                    if (WallpaperHelper.canSetWallpaperAlternately()) {
                        WallpaperHelper.setWallpaperAlternately(this);
                        return;
                    }

                    // No app handles the chooser; set the wallpaper directly from the asset
                    try {
                        if (path != "") {
                            try {
                                wallpaperPending = true;
                                try (InputStream in = getResources().getAssets().open(path)) {
                                    WallpaperManager.getInstance(this).setStream(in);
                                }

                                getActivityTitleForAnalytics();
                                return;

                            } catch (IOException e1) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        return;
                    } catch (NullPointerException e1) {
                        return;
                    }
                }
            }
        }
    }


    /**
     * Copies the selected photo to the public pictures folder and broadcasts a media scan request.
     * @param photoIndex Position of selected image in the photo file array
     * @param fileForWallpaper whether the copy is named as a wallpaper file
     */
    private Uri copyPhotoToGallery(int photoIndex, final boolean fileForWallpaper) {
        // Returns null only when the photo entry is empty. Otherwise it returns the target file
        // URI, even after a failed copy; on failure the file is deleted and a toast is shown.
        Uri photoUri;
        String path = getPhotoPath(photoIndex);
        Uri targetUri = null;
        File targetFile = null;
        if (path != "") {
            photoUri = Uri.parse(path);
        }
        else return null;
        if (photoUri == null) return null;

        // For an asset path ending in "beach.png", the last segment is "beach.png".
        String photoName = photoUri.getLastPathSegment();
        // Everything from the last dot on, so "beach.png" gives ".png".
        String extension = photoName.substring(photoName.lastIndexOf("."));
        if (fileForWallpaper) {
            if (photoName == null || "".equals(photoName)) {
                photoName = "wallpaper";
                extension = ".jpg";
            }
            else {
                extension = photoName.substring(photoName.lastIndexOf("."));
                // In wallpaper mode only the extension is kept: "beach.png" becomes "wallpaper"
                // plus ".png".
                photoName = "wallpaper";
            }
        }
        else {
            if (photoName == null || "".equals(photoName)) {
                photoName = "image";
                extension = ".jpg";
            }
        }

        File picturesDir;
        // Both branches point to the same subfolder of the public Pictures directory; only the way
        // the base directory is found differs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Lulu Skins Box 2019");
        }
        else {
            picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                    + File.separator + "Lulu Skins Box 2019");
        }
        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }

        String filePath = picturesDir.getAbsolutePath();
        if (filePath != null) {
            // Finds a name that no existing file uses, so earlier copies are never overwritten.
            filePath = uniqueFilePath(filePath, photoName, extension);
        }
        if (filePath != null) {
            targetUri = Uri.parse(filePath);
            if (targetUri != null) {
                targetFile = new File(targetUri.getPath());
            }
        }
        if (targetFile != null) {
            AssetFileDescriptor assetFile;
            try {
                // openFd needs the asset to be stored uncompressed in the package; otherwise it
                // throws an IOException, which ends in the catch below.
                assetFile = getResources().getAssets().openFd(path);
                copyAssetToFile(assetFile, targetFile);
                // The scan request lets the media store index the new file, which setAsWallpaper
                // then looks up by path.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                sendBroadcast(intent);
            }
            catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed, so setAsWallpaper finds no file to offer.
                targetFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return targetUri;
    }

    private static String uniqueFilePath(String destDirPath, String filePrefix, String ext) {
        String fileName = filePrefix + ext;
        File file = new File(destDirPath, fileName);
        int i = 0;
        while( file.exists() ) {
            ++i;
            fileName = filePrefix + i + ext;
            file = new File(destDirPath, fileName);
        }
        return "file://" + destDirPath + File.separator + fileName;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Errors are logged and rethrown so
     * copyPhotoToGallery can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File targetFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(assetFile.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            byte[] buffer = new byte[8192];
            for (int length; (length = inputStream.read(buffer)) != -1; ) {
                outputStream.write(buffer, 0, length);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                // The streams are closed in finally so they are released after both a full copy
                // and a failed one.
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to the full-size asset path. The position must be within the full-size
     * array, and that array must line up with the thumbnail index array used by the adapter.
     */
    private String getPhotoPath(int selectedPhoto) {
        String[] photoArray = getResources().getStringArray(R.array.Gallery192012_photo_files);
        String filePath;
        // An empty entry gives "", which callers treat as no photo.
        if (!"".equals(photoArray[selectedPhoto])) {
            filePath = PREFIX + photoArray[selectedPhoto];
        }
        else return "";

        return filePath;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position that onCreateContextMenu put there.
        int index = item.getItemId();
        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        // Groups are 1 for wallpaper, 2 for no action and 3 for share. Any other group goes to the
        // superclass.
        switch (item.getGroupId()) {
            default:
                return super.onContextItemSelected(item);
            case MENU_GROUP_WALLPAPER:
                if (wallpaperEnabled) {
                    // Both values are kept so onRequestPermissionsResult can finish the request
                    // for the same photo after the user answers.
                    this.storageRequestCode = MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER;
                    this.selectedPosition = index;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an expanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int id) {
                                    // Only the positive button asks for the permission; Cancel
                                    // closes the dialog and nothing happens.
                                    switch(id) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery192012.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    storageRequestCode);
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, permissionListener)
                                    .setNegativeButton(android.R.string.cancel, permissionListener)
                                    .create()
                                    .show();
                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER);

                            // MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER is an
                            // app-defined int constant. The callback method gets the
                            // result of the request.
                        }
                    }
                    else {
                        setAsWallpaper(index);
                    }
                }
                // The item counts as handled even while the permission answer is still pending.
                return true;
            case 2:
                // Group 2 is handled without any action
                return true;
            case MENU_GROUP_SHARE:
                Intent intent = null;
                if (shareEnabled) {
                    intent = new Intent(Intent.ACTION_SEND);
                    // The type is always image/jpeg, whatever the photo's extension.
                    intent.setType("image/jpeg");
                    String path = getPhotoPath(index);
                    if (path != "") {
                        // The stream URI is the provider authority followed by the asset path, so
                        // the receiving app reads the photo straight from the package assets
                        // through that provider, with no copy to storage.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.FenriTia.provider.FileAssetProvider/" + path));
                        intent = Intent.createChooser(intent, getString(R.string.share_using));
                    }
                    else {
                        intent = null;
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                }
                // Returns true even when nothing was shared, for example because the photo entry
                // was empty.
                return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter broadcastFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper action can run, so a direct set made from this screen is
        // always confirmed.
        registerReceiver(wallpaperReceiver, broadcastFilter);

        // Resolve the window color only once
        if(windowColor == -1) {
            windowColor = ColorResolver.getWindowColor(this);
        }

        // Set title of the activity which appears in toolbar.
        setToolbarTitle(R.string.Gallery192012_activity_title);

        // Grid of photo thumbnails
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Display width and height follow the current orientation, so the grid is computed
            // again whenever the activity is created.
            final Display display = windowManager.getDefaultDisplay();
            // Thumbnail edge starts at a third of the smaller screen dimension
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Round the column count up, then stretch thumbnails to fill the width
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) ++columnCount;
            thumbnailSize = display.getWidth() / columnCount;
            // Set fixed size will only be true if all grid entries are same size
            recyclerView.setHasFixedSize(true);
            // layoutStyle is fixed to grid by its field initializer, so the linear branches are
            // taken only if that value changes.
            switch (layoutStyle) {
                case LAYOUT_STYLE_LINEAR:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_STYLE_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the click listener, so taps come back to onPhotoClick.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if(layoutStyle == LAYOUT_STYLE_GRID) {
                // Add spacing between grid images
                float spacing = 4.0f;
                // Spacing is added only in grid mode; a linear list gets no decoration.
                GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, spacing);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setAdapter(adapter);
        }

        // display ad
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        // Loads the ad into the same container that onCreate uses.
        super.onDelayedAdLoad();
        // display ad
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The explanation dialog uses storageRequestCode, which holds this same constant, so
            // both ways of asking end here.
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted, set the selected photo as wallpaper.
                    setAsWallpaper(selectedPosition);

                }
                return;
            }
            // Other request codes go to the superclass.
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    PhotoAdapter adapter;

    // Reference to list of photos in activity summary screen
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means the color has not been resolved yet for this instance.
     */
    int windowColor = -1;

    private int cachedIndex = -1;

    /**
     * Set from the wallpaper constant before a permission request; the dialog listener reads it
     * later.
     */
    int storageRequestCode;

    /**
     * Position of the photo waiting for the storage permission.
     */
    private int selectedPosition;

    /**
     * Shares the value 2 with the no-action menu group, but request codes and menu groups are
     * separate, so they never mix.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER = 2;

    private static final int MENU_GROUP_WALLPAPER = 1;
    private static final int MENU_GROUP_SHARE = 3;

    private static final int LAYOUT_STYLE_LINEAR = 0;
    private static final int LAYOUT_STYLE_GRID = 1;

    // Asset folder holding the photos
    private static final String PREFIX = "Gallery192012/gallery_917437_790528_192012/";

    /**
     * Listens for wallpaper changes. It shows the success toast and resets the flag only when a
     * direct set from this screen is pending, so changes made elsewhere stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // Size in px of thumbnail ImageView, set in onCreate().
    private int thumbnailSize = 0;
    /**
     * Computed in onCreate; used for the grid's span count and for the final thumbnail edge.
     */
    private int columnCount = 0;

    /**
     * Chooses the layout manager and whether spacing is added in onCreate.
     */
    private int layoutStyle = LAYOUT_STYLE_GRID;
}
