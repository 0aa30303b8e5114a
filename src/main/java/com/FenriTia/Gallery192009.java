/*
 * Shows the bundled gallery photos as a grid of thumbnails, opens a detail activity for a tapped
 * photo, and offers set-as-wallpaper and share on a long press. Thumbnails come from one asset
 * name list and full photos from another, and both are indexed by the grid's adapter position.
 * Setting a wallpaper first needs storage write permission; saveImageFile then copies the asset to
 * the public pictures folder, and setWallpaper registers the copy with MediaStore and offers it to
 * other apps, falling back to WallpaperManager. The wallpaperPending flag links setWallpaper with
 * the receiver registered in onCreate, which announces success when the system reports a wallpaper
 * change.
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

public class Gallery192009 extends AndromoActivity implements PhotoClickListener {

    /**
     * Static so the nested ThumbnailViewHolder can read it when it decides which menu entries to
     * add.
     */
    private static boolean shareEnabled = true;
    /**
     * Worked out once when the class loads; when false no wallpaper menu entry is added and
     * setWallpaper returns at once.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    ThumbnailAdapter adapter;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult acts only on
     * code 2.
     */
    int pendingPermissionRequest;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    int windowColor = android.graphics.Color.WHITE;
    /**
     * Adapter position of the photo chosen for the wallpaper. It is kept across the permission
     * request so it can be used once permission is granted.
     */
    private int selectedItemId;

    private int selectedIndex = -1;
    /**
     * True from just before a wallpaper is written until the change broadcast arrives or the write
     * fails; the receiver shows its success message only while it is set.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Both are derived from the display size in onCreate, and columnWidth becomes the thumbnail
     * size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /* 0 = list, 1 = grid. */
    private int layoutMode = 1;

    private Uri saveImageFile(int position, boolean isWallpaper) {
        String fileName;
        String extension;
        String directoryType = Environment.DIRECTORY_PICTURES;
        String appFolder = "";
        // Before Froyo there is no public pictures directory call, so the Pictures folder is
        // appended to the external storage root by hand.
        String appFolderAltPre = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? "" : "/Pictures";
        String appFolderAlt = "/Lulu Skins Box 2019";
        File dir;

        Uri destUri = null;
        File file = null;
        Uri uri;
        AssetFileDescriptor assetFd;

        String photoAssetPath = getPhotoAssetPath(position);
        // getPhotoAssetPath returns the literal "" for an empty entry, and string literals are
        // interned, so this reference test catches that case.
        if (photoAssetPath != "") {
            uri = Uri.parse(photoAssetPath);
            if (uri != null) {
                fileName = ""; String lastPathSegment = uri.getLastPathSegment();
                extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // A wallpaper copy is always named wallpaper with the source extension. For
                // example, "sunset.png" gives wallpaper.png, or wallpaper1.png if that exists.
                // Other copies use the source file name as the base.
                if (isWallpaper) {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        fileName = "image";
                        extension = ".jpg";
                    } else {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        fileName = lastPathSegment;
                    }
                }
            } else {
                return destUri;
            }
        } else {
            return destUri;
        }

        /* Determine the destination to copy the asset to. */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
            // On Froyo and later the subfolder sits inside the shared Pictures directory; earlier
            // releases build the same layout under the storage root.
            dir = new File(Environment.getExternalStoragePublicDirectory(directoryType),
                    appFolder + appFolderAlt);
        } else {
            dir = new File(Environment.getExternalStorageDirectory() +
                    (appFolderAltPre + appFolderAlt));
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filePath = dir.getAbsolutePath();
        if (filePath != null) {
            filePath = uniqueFilePath(filePath, fileName, extension);
        }
        if (filePath != null) {
            destUri = Uri.parse(filePath);
            if (destUri != null) {
                file = new File(destUri.getPath());
            }
        }
        if (file != null) {
            try {
                /* Copy asset. */
                assetFd = getResources().getAssets().openFd(photoAssetPath);
                // openFd needs the asset to be stored uncompressed in the package; otherwise it
                // throws and the catch below runs.
                copyAsset(assetFd, file);

                /* Let the Media Scanner know about it. */
                Intent intent =
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                destUri);
                // The scan runs asynchronously, so setWallpaper may not find a MediaStore row yet
                // and then inserts one itself.
                sendBroadcast(intent);
                return destUri;
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed, so setWallpaper finds no file to offer.
                file.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return destUri;
            }
        } else {
            return destUri;
        }
    }

    /**
     * Appends 1, 2, 3 and so on to the base name until no file matches, e.g. image.jpg, then
     * image1.jpg, then image2.jpg.
     */
    private static String uniqueFilePath(String dirPath, String fileName, String extension) {
        String finalFileName = fileName + extension;
        File file = new File(dirPath, finalFileName);
        int index = 0;

        while (file.exists()) {
            index++;
            finalFileName = fileName + String.valueOf(index) + extension;
            file = new File(dirPath, finalFileName);
        }
        return "file://" + dirPath + File.separator + finalFileName;
    }

    /**
     * Copies in 8 KiB chunks until read returns -1; any IOException is logged and rethrown to the
     * caller.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File dest) throws IOException {
        byte[] buffer = new byte[8192];
        InputStream fis = null;
        OutputStream fos = null;

        try {
            fis = new BufferedInputStream(assetFd.createInputStream());
            fos = new BufferedOutputStream(new FileOutputStream(dest));

            while (true) {
                int count = fis.read(buffer);
                if (count == -1)
                    break;
                fos.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its last chunk, so a failure here is rethrown
            // too. Because it is thrown from finally, it replaces any exception already in flight.
            try {
                if (fis != null)
                    fis.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
                throw e1;
            }
        }
    }

    /**
     * position indexes R.array.Gallery192009_photo_files and must be in range; an empty entry
     * gives "".
     */
    private String getPhotoAssetPath(int position) {
        String path;
        String fileName;

        // photo_files holds the full-size names; the thumbnail adapter reads a separate
        // photo_index_files array at the positions the grid uses.
        String[] fileNames = getResources().
                getStringArray(R.array.Gallery192009_photo_files);

        if (!"".equals(fileNames[position])) {
            fileName = fileNames [position];
            // An entry "a.jpg" gives "Gallery192009/gallery_917437_790528_192009/a.jpg", since
            // File.separator is "/" on Android.
            path = "Gallery192009" + File.separator + "gallery_917437_790528_192009"
                    + File.separator + fileName;
        } else {
            path = "";
        }
        return path;
    }

    /**
     * When the platform allows it, offers the photo at position to other apps through an
     * ACTION_ATTACH_DATA chooser. Otherwise it writes the photo straight to the system wallpaper.
     */
    private void setWallpaper(int position) {
        if (wallpaperEnabled == false) {
            return;
        }

        // The chooser route is taken from Gingerbread on, or earlier when WallpaperHelper reports
        // attach-data support.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData()) {
            if (wallpaperEnabled == false) {
                return;
            }

            String photoAssetPath = getPhotoAssetPath(position);
            if (photoAssetPath != "") {
                // wallpaperEnabled is true at this point, so the copy is saved under the wallpaper
                // name.
                Uri uri = saveImageFile(position, wallpaperEnabled);

                final File file = new File(uri.getPath());
                String absolutePath = file.getAbsolutePath();
                final ContentResolver resolver = getContentResolver();
                final String mimeType = "image/*";
                String [] projection = {MediaStore.MediaColumns._ID};
                // Looks up the MediaStore row whose DATA column equals the copy's absolute path.
                String selection = MediaStore.MediaColumns.DATA + "=? ";
                String [] selArgs = {absolutePath};

                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        selArgs,
                        null);

                Uri mediaUri = null;

                // A matching row gives a content URI ending in its _id, e.g. .../images/media/42.
                // Otherwise a new row is inserted for the copy, if it exists on disk.
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("_id");
                    String imageId = String.valueOf(cursor.getInt(columnIndex));
                    mediaUri = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, absolutePath);
                    mediaUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }

                // Without a media URI nothing is shown to the user.
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, mimeType);
                    intent.putExtra("mimeType", mimeType);
                    // These grants let the chosen app read and write the media URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    String title = getString(R.string.set_as_chooser_title);
                    Intent chooser = Intent.createChooser(intent, title);
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                        return;
                    } catch (ActivityNotFoundException e) {
                        /* If there's no willing recipient for the image, use the built-in mechanism. */
                        if (WallpaperHelper.canSetWallpaperAlternately()) {
                            /* If available, use an alternate method of setting the wallpaper. */
                            WallpaperHelper.setWallpaperAlternately(this);
                        } else {
                            try {
                                if (photoAssetPath != "") {
                                    try {
                                        // Set before writing so the WALLPAPER_CHANGED broadcast
                                        // that follows shows the success message; it is cleared
                                        // again if the write fails.
                                        wallpaperPending = true;
                                        try (InputStream stream =
                                                getResources().getAssets().open(photoAssetPath)) {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                            }
                        }
                    }
                }
            }
        } else {
            /* Use a WallpaperManager if appropriate. */
            String photoAssetPath = getPhotoAssetPath(position);
            if (photoAssetPath != "") {
                try {
                    // Same direct write as the fallback above, used on releases without the
                    // chooser route.
                    wallpaperPending = true;
                    try (InputStream stream = getResources().getAssets().open(photoAssetPath)) {
                        WallpaperManager.getInstance(this).setStream(stream);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Registered in onCreate for wallpaper change broadcasts; changes that arrive while no write
     * from this activity is pending are ignored.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so that a later change made elsewhere shows no message.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Opens the detail activity for the tapped photo, passing its position as index_position. The
     * class is looked up by name, and if it is not found the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int position) {
        final String className = "com.FenriTia.Gallery192009_Content";
        Class activityClass;

        try {
            activityClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        /* Launch a photo activity. */
        Intent intent = new Intent(this, activityClass);
        // CLEAR_TOP reuses a detail activity already in the task, finishing those above it,
        // instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("index_position", position);
        ActivityLauncher.launch(this, intent);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery192009_activity_title);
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
        return Gallery192009.navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position and the group id the action, as set in
     * onCreateContextMenu: 1 sets the wallpaper and 3 shares.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // NO_POSITION (-1) is stored when the holder had no adapter position, so there is no photo
        // to act on.
        if (id == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: /* Set as wallpaper. */
                    if (wallpaperEnabled == false) {
                        break;
                    }

                    // Remembered before asking for permission, because the result arrives later in
                    // onRequestPermissionsResult.
                    pendingPermissionRequest = 2;
                    selectedItemId = id;
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery192009.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The system asks for a rationale after an earlier refusal. The dialog
                        // explains first, and only OK goes on to request the permission.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery192009.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String message =
                                    getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button is handled, so Cancel just closes
                                    // the dialog without a request.
                                    switch (which) {
                                        case (DialogInterface.BUTTON_POSITIVE):
                                                ActivityCompat.requestPermissions
                                                        (Gallery192009.this,
                                                                new String[]
                                                                        {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                pendingPermissionRequest);
                                                break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(Gallery192009.this).setMessage(message).
                                    setPositiveButton(android.R.string.ok, clickListener).
                                    setNegativeButton(android.R.string.cancel, clickListener).
                                    create().show();
                        } else {
                            ActivityCompat.requestPermissions
                                    (Gallery192009.this,
                                            new String[]
                                                    {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            pendingPermissionRequest);
                        }
                        // The menu event is consumed now; the wallpaper is set later, only if the
                        // permission result grants it.
                        return true;
                    }
                    // Permission is already held, so the wallpaper is set at once.
                    setWallpaper(id);
                    break;
            // Group 2 is never added to the menu and does nothing.
            case 2:
                    break;
            case 3: /* Share via an intent. */
                    if (shareEnabled == false) {
                        break;
                    }

                    Intent intent = null;
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        // id is the adapter position, used as an index into photo_files.
                        String photoAssetPath = getPhotoAssetPath(id);
                        if (photoAssetPath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.FenriTia.provider.FileAssetProvider/"
                                            + photoAssetPath));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    // No chooser is started for a photo with an empty asset entry.
                    if (intent != null) {
                        startActivity(intent);
                    }
                    break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole life of the activity and unregistered in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        // Only the initial white value is replaced by the themed window color.
        if (windowColor == android.graphics.Color.WHITE) {
            windowColor = ColorResolver.getWindowColor(this);
        }

        setToolbarTitle(R.string.Gallery192009_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Aims for three columns across the shorter side, then rounds the column count up to
            // fill the width. A 1920x1080 display gives 360; 1920/360 = 5 with a remainder, so 6
            // columns of 320 pixels. A 1080x1920 display gives 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = (display.getWidth() / columnWidth);
            // The double division detects the remainder that the integer division dropped.
            if (columnCount < ((double)display.getWidth() / columnWidth)) {
                columnCount++;
            }
            columnWidth = (display.getWidth() / columnCount);
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // columnWidth becomes the square size of each thumbnail, and this activity receives
            // the taps.
            adapter = new ThumbnailAdapter(this, columnWidth, this);
            if (layoutMode == 1) {
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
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

    /**
     * Code 2 matches pendingPermissionRequest from the wallpaper menu item.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 2:

                // An empty result array, as when the request is cancelled, or a denial leaves the
                // wallpaper unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedItemId);
                }
                break;

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    /**
     * Binds one square thumbnail per entry of photo_index_files, loads images through the shared
     * ImageCache and sends taps to the PhotoClickListener.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        Resources resources;
        String[] fileNames;
        private int thumbnailSize;
        private PhotoClickListener clickListener;
        int fileArrayResId = R.array.Gallery192009_photo_index_files;
        private ImageCache imageCache = null;

        public ThumbnailAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.fileNames = this.resources.getStringArray(fileArrayResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // One row per thumbnail entry, empty entries included.
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
            if (viewHolder != null) {
                if (viewHolder.thumbnail != null) {
                    final String assetsFolder = "Gallery192009" + File.separator + "gallery_917437_790528_192009";
                    ImageView view = viewHolder.thumbnail;
                    // Thumbnails use the same asset folder as the full photos, with names taken
                    // from the index array.
                    String path = assetsFolder + File.separator + fileNames[position];
                    ImageLoadTask task = new ImageLoadTask(view, path);

                    // The view's tag holds the path while its image is outstanding. When the cache
                    // already has a drawable, it is shown at once and the tag is cleared.
                    viewHolder.thumbnail.setTag(path);
                    BitmapDrawable drawable = imageCache.loadBitmap(path, task);
                    if (drawable != null) {
                        viewHolder.thumbnail.setImageDrawable(drawable);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Sizes each thumbnail square, forwards taps as adapter positions and builds the
         * long-press menu.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The context menu is attached only when it would have at least one entry.
                if ((wallpaperEnabled == true) ||
                        (shareEnabled == true)) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // May be NO_POSITION (-1) if the holder is no longer bound; it is passed on
                    // unchanged.
                    int adapterPosition = getAdapterPosition();
                    clickListener.onPhotoClick(adapterPosition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Group ids 1 and 3 name the action and the item id carries the position;
                // onContextItemSelected reads both back.
                final int id = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled == true) {
                    menu.add(1, id, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled == true) {
                    menu.add(3, id, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * The second argument is the view type; every row uses the same index_grid_entry layout.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view, this.thumbnailSize, this.clickListener);
        }
    }
}
