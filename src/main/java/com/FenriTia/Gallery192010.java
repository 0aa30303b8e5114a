package com.FenriTia;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
 * Activity showing the index of gallery photos.
 */
public class Gallery192010 extends AndromoActivity implements PhotoClickListener{

    /** Is wallpaper enabled? */
    private static boolean wallpaperEnabled;
    /** Is sharing enabled? */
    private static boolean shareEnabled;
    
    static {
        // Wallpaper is disabled where the device capabilities don't allow it; sharing is always enabled.
        wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
        shareEnabled = true;
    }

    /**
     * Implement a navigation helper to use when navigating to parent activities.
     */
    private static AndromoActivity.NavigationHelper parentNavigator = new AndromoActivity.NavigationHelper();

    /** The adapter for our photo set */
    PhotoAdapter adapter;
    int windowColor = -1;

    int permissionRequestCode;

    /** The adapter position of the item selected in the context menu */
    private int selectedItemId;
    private int selectedIndex = -1;
    /** Set while this activity is setting the wallpaper itself */
    private boolean settingWallpaper = false;
    /** Receives notifications when the wallpaper has changed */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /** The width of each displayed photo- used to configure the UI in onCreate */
    private int itemWidth = 0;
    /** The number of columns to show */
    private int spanCount = 0;
    /** Layout type (0 = linear, 1 = grid) */
    private int layoutType = 1;
    
    /** The recycler view used to hold the UI */
    protected RecyclerView recyclerView;
    /** The layout manager */
    protected RecyclerView.LayoutManager layoutManager;
    
    /**
     * Copies a photo from the assets to the public pictures folder under a unique file name and asks the media
     * scanner to index it. Copies made for wallpaper are named "wallpaper".
     */
    private Uri exportPhoto(int photoIndex, boolean isWallpaper) {

        Uri targetUri = null;
        // Get the asset path of the photo
        String photoPath = getPhotoPath(photoIndex);
        if (photoPath != "") {
            Uri photoSourceUri = Uri.parse(photoPath);
            if (photoSourceUri != null) {
                String fileName = photoSourceUri.getLastPathSegment();
                // The extension keeps its leading dot, for example ".png", so it can be appended
                // directly to the base name.
                String extension = fileName.substring(fileName.lastIndexOf("."));

                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                    fileName = "wallpaper";
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                
                // Create the output directory
                File imagesDir;
                // From FROYO on, the public Pictures directory comes from the platform API. Older
                // versions build the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imagesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Lulu Skins Box 2019");
                } else {
                    imagesDir = new File(Environment.getExternalStorageDirectory() 
                            + File.separator + "Pictures"
                            + File.separator + "Lulu Skins Box 2019");
                }
                // mkdirs also creates missing parent directories. Its result is not checked, so a
                // failure only shows up later when the copy fails.
                if (!imagesDir.exists()) {
                    imagesDir.mkdirs();
                }
                String imagesPath = imagesDir.getAbsolutePath();
                
                // Build a unique file for the target
                if (imagesPath != null) {
                    String targetUrl = buildUniqueFileUrl(imagesPath, fileName, extension);

                    // Copy the photo to the target location
                    targetUri = null;
                    File targetFile = null;
                    if (targetUrl != null) {
                        targetUri = Uri.parse(targetUrl);
                        if (targetUri != null) {
                            targetFile = new File(targetUri.getPath());
                        }
                    }

                    // A failed copy is removed and reported. The URI is still returned, and a media
                    // scan is never broadcast for a copy that failed.
                    if (targetFile != null) {
                        try {
                            AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                            copyAsset(afd, targetFile);
                            // The scan broadcast asks the media scanner to index the new file so
                            // the gallery and the media store can see it.
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                            sendBroadcast(mediaScanIntent);
                        } catch (IOException e) {
                            e.printStackTrace();
                            targetFile.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }

            }
        }
        return targetUri;
    }

    /**
     * Returns a file URL that does not collide with an existing file. It counts upward from 1:
     * with image.jpg and image1.jpg present, the result ends in image2.jpg. The check and the
     * later write are separate steps, so the name is only free at the time of the check.
     */
    private static String buildUniqueFileUrl(String path, String fileNameBase, String extension) {

        String uniqueUrl = "";

        // Prepare the filename for the target location
        String targetFilename = fileNameBase + extension;

        // If the target file already exists, create an incremented copy
        int i = 0;
        File f = new File(path, targetFilename);
        while (f.exists()) {
            i += 1;
            targetFilename = fileNameBase + String.valueOf(i) + extension;
            f = new File(path, targetFilename);
        }

        uniqueUrl = "file://" + path + File.separator + targetFilename;

        return uniqueUrl;
    }

    /**
     * Helper method to copy an asset (available as a file descriptor) to a target file (provided as a file object).
     * The data is copied in 8k chunks.
     */
    private static void copyAsset(AssetFileDescriptor afd, File targetFile) throws IOException {

        InputStream assetIn = null;
        OutputStream contentOut = null;
        try {

            // Reads 8192 bytes at a time until read returns -1 at end of stream. Each write passes
            // only readBytes bytes, so the last partial chunk is not padded.
            final byte[] buffer = new byte[8192];
            assetIn = new BufferedInputStream(afd.createInputStream());
            contentOut = new BufferedOutputStream(new FileOutputStream(targetFile));
            while (true) {
                final int readBytes = assetIn.read(buffer);
                if (readBytes == -1) {
                    break;
                } else {
                    contentOut.write(buffer, 0, readBytes);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed in finally so the file handles are released on success and
            // on failure alike. The output close flushes the buffered tail of the data.
            try {
                if (assetIn != null) {
                    assetIn.close();
                }
                if (contentOut != null) {
                    contentOut.close();
                }
            }  catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Build a path to the asset file for a photo, using the photo file names from the resources.
     * Returns an empty string if the photo has no file name.
     */
    private String getPhotoPath(int photoIndex) {
        String photoPath = "";
        // The index must be a valid position in the photo files array. Positions come from the
        // adapter, which uses a separate index array of thumbnails, so the two arrays are expected
        // to line up entry by entry.
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery192010_photo_files);
        if (!"".equals(photoFiles[photoIndex])) {
            // Assets are addressed by a path relative to the assets root, so no leading slash is
            // used.
            photoPath = "Gallery192010/gallery_917437_790528_192010/" + photoFiles[photoIndex];
        }
        return photoPath;
    }

    private void setAsWallpaper(int selectedItemId) {

        if (!wallpaperEnabled) {
            return;
        }

        // Set the selected photo a wallpaper
        // Older platforms: Wallpaper manager
        // Newer platforms: "Set as" action
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData()) {
            String photoPath = getPhotoPath(selectedItemId);
            if (photoPath != "") {
                try {
                    // The flag is raised before the wallpaper is written so the receiver can show
                    // the success message when the change broadcast arrives. It is cleared again
                    // on failure so that a later unrelated wallpaper change shows no message.
                    settingWallpaper = true;
                    try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    settingWallpaper = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
            String photoPath = getPhotoPath(selectedItemId);
            if (photoPath != "") {
                // The exported copy is always named "wallpaper" plus the source extension, with a
                // numeric suffix if that name is taken, for example wallpaper1.jpg.
                Uri contentUri = exportPhoto(selectedItemId, wallpaperEnabled);

                // Use the path of the exported copy in external storage
                File file = new File(contentUri.getPath());
                String filePath = file.getAbsolutePath();

                String[] projection = { MediaStore.Images.Media._ID };

                // Match on the file path
                String selection = MediaStore.Images.Media.DATA + "=? ";
                String[] selectionArgs = new String[] { filePath };

                // Query the file from the media store; this finds nothing if the path isn't indexed yet
                contentUri = null;
                // Looks up the media store row by file path to get a content URI that other apps
                // can be granted access to. If the media scanner has not indexed the new copy yet,
                // this finds no row.
                Cursor c = getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    selection, selectionArgs, null
                );
                if (c != null && c.moveToFirst()) {
                    // If we got the file's content URI, use that directly
                    int dataColumnIndex = c.getColumnIndex(MediaStore.Images.Media._ID);
                    int id = c.getInt(dataColumnIndex);
                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (file.exists()) {
                    // If we don't have the file's content URI, but do have a file, add a new content entry
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (c != null) {
                    c.close();
                }

                // A null URI here means the copy was not found and could not be registered, so no
                // chooser is shown.
                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // ACTION_ATTACH_DATA with an image type offers the "Set as" targets. The read
                    // and write grants let the chosen app open the media store entry.
                    Intent chooserIntent = Intent.createChooser(intent,
                        getString(R.string.set_as_chooser_title)
                    );

                    // Always allow the app to start a new task in this case
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // If it failed, see if the wallpaper setter is available
                        if (WallpaperHelper.canSetWallpaperAlternately()) {
                            WallpaperHelper.setWallpaperAlternately(this);
                        } else {
                            // Otherwise fall back to the wallpaper manager
                            try {
                                if (photoPath != "") {
                                    try {
                                        settingWallpaper = true;
                                        try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        settingWallpaper = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e2) {
                                // Ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This is a listener that is notified when a photo is touched. That photo is then shown in a fullscreen
     * detail-style view.
     *
     * @param index The ordinal index of the photo that was clicked
     */
    @Override
    public final void onPhotoClick(int index) {
        // Load the detail activity by class name
        Class<?> clazz;
        try {
            // The detail activity is looked up by name. If it is missing, the click does nothing.
            clazz = Class.forName("com.FenriTia.Gallery192010_Content");
            Intent detailIntent = new Intent(this, clazz);
            // CLEAR_TOP reuses an existing detail activity in the task instead of stacking a new
            // one.
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail view reads this key to open at the clicked photo.
            detailIntent.putExtra("index_position", index);
            ActivityLauncher.launch(this, detailIntent);
        } catch (ClassNotFoundException e) {
            // Do nothing
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery192010_activity_title);
    }

    /**
     * This activity is an "index" activity.
     */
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
        return parentNavigator.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Menu items added without an id carry -1, and those are left to the superclass.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // The group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share.
        // The item id carries the adapter position of the photo.
        switch (item.getGroupId()) {
            // If wallpaper was selected, write the file if possible (and set as wallpaper)
            case 1:
                if (wallpaperEnabled) {
                    final int requestCode = 2;
                    // The request code is stored in a field so the dialog listener, which runs
                    // later, asks with the same code that onRequestPermissionsResult checks for.
                    permissionRequestCode = requestCode;
    
                    // The position must be saved before asking for permission, because the result
                    // arrives in a separate callback.
                    selectedItemId = itemId;
    
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
    
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
    
                        {
                            // Explain why the permission is needed before asking for it
                            final String explanation = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Any button other than positive dismisses the dialog without
                                    // asking for the permission.
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(
                                        Gallery192010.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode
                                    );
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder
                                .setMessage(explanation)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                            ;
                            android.support.v7.app.AlertDialog dialog = builder.create();
                            dialog.show();
    
                        } else {
    
                            // Display a prompt for the permission
                            ActivityCompat.requestPermissions(
                                this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                requestCode
                            );
                        }
    
                        // The click is treated as handled while the permission answer is pending.
                        // The wallpaper is set later from onRequestPermissionsResult.
                        return true;
                    } else {
                        setAsWallpaper(selectedItemId);
                        break;
                    }
                }
                break;

            case 2:
                break;
    
            // If share was selected, share
            case 3:
    
                Intent intent = null;
                if (shareEnabled) {
                    // Get an intent to share the selected image's local file
                    if (shareEnabled) {
                        Intent imageIntent = new Intent(Intent.ACTION_SEND);
                        // The type is fixed to JPEG whatever the asset's real extension is.
                        imageIntent.setType("image/jpeg");
    
                        // Get the input URI string
                        String inputImageUrl = getPhotoPath(itemId);
                        if (inputImageUrl != "") {
                            // Parse the input URI string and assign it to the share intent
                            Uri inputImageUri = Uri.parse(
                                "content://com.FenriTia.provider.FileAssetProvider/" + inputImageUrl);
                            imageIntent.putExtra(android.content.Intent.EXTRA_STREAM, inputImageUri);
                            intent = Intent.createChooser(imageIntent, getString(R.string.share_using));
                        }
                    }
                }

                if (intent != null) {
                    startActivity(intent);
                    return true;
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
        // Registered here and unregistered in onDestroy, so the two calls stay paired for the life
        // of the activity.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        // Resolve the window color once
        if (windowColor == -1) {
            windowColor = ColorResolver.getWindowColor(this);
        }

        // Set the page title
        setToolbarTitle(R.string.Gallery192010_activity_title);

        // Get the recycler view from the layout
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            // Get the screen dimensions to display a set number of rows
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The width a photo should take is determined by dividing the screen width or height, whichever is smaller,
            // by 3.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Determine the span count, or number of items per row
            spanCount = display.getWidth() / itemWidth;
            // Integer division truncates, so this adds a column whenever the width does not divide
            // evenly. For example, a width of 1080 and a height of 1920 give an item width of 360
            // and exactly 3 columns. A width of 1000 gives 333 per item, and 1000 / 333 is about
            // 3.003, so the count becomes 4.
            if (spanCount < ((double) display.getWidth()) / itemWidth) {
                spanCount += 1;
            }

            // Spread the screen width evenly over the columns
            itemWidth = display.getWidth() / spanCount;

            // Use this setting to improve performance if you know that changes in content do not change the layout size
            // of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // Configure the view based on the current layout type
            // - 0: linear
            // - 1: grid
            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;

            }

            // Assign the layout manager to the recycler view
            recyclerView.setLayoutManager(layoutManager);

            // Initialize our image adapter
            adapter = new Gallery192010.PhotoAdapter(this, itemWidth, this);

            // If the layout type is grid, add spacing
            if (layoutType == 1) {
                // The spacing applies only to the grid, where it separates the columns.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            // Assign the adapter to the recycler view
            recyclerView.setAdapter(adapter);
        }

        // Load the ad here.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Create the menu
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must stay matched with the registration in onCreate, or unregistering fails for a
        // receiver that was never registered.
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
    public void onRequestPermissionsResult(
        int requestCode,
        String permissions[],
        int[] grantResults) {

        // Only request code 2 belongs to the wallpaper flow started from the context menu. Any
        // other code goes to the superclass so that its own permission requests still get their
        // results.
        if (requestCode != 2) {
            // Ensure that the extended support is getting these calls
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // If we got permission to write, continue with wallpaper setting process
        if ((grantResults.length > 0) && ( grantResults[0] == PackageManager.PERMISSION_GRANTED )) {
            // Uses the position saved before the permission prompt, because the context menu item
            // is gone by the time the user answers.
            setAsWallpaper(selectedItemId);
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
     * This adapter loads the index images through the image cache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        int photoIndexArrayRes = R.array.Gallery192010_photo_index_files;
        private int thumbSize;
        private PhotoClickListener listener;

        /**
         * @param context The parent activity
         * @param thumbSize The image thumbnail size
         * @param listener Notified when a photo is clicked
         */
        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);

            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayRes);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Bind an item view
         * @param holder The view holder to fill
         * @param position The ordinal position for the view to be loaded
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // This must match the folder used by getPhotoPath, because both build paths in the
                // same asset directory.
                String photoPath = "Gallery192010/gallery_917437_790528_192010/" + (photoFiles[position]);

                ImageLoadTask ilt = new ImageLoadTask(photoViewHolder.thumbnail, photoPath);
                // The tag records which path this view is waiting for, so a late load for a
                // recycled view can be recognized. It is cleared when the cached image is applied
                // at once.
                photoViewHolder.thumbnail.setTag(photoPath);
                // A cache hit returns the drawable right away. On a miss it returns null and the
                // load task fills the view later.
                BitmapDrawable bm = imageCache.loadBitmap(photoPath, ilt);
                if (bm != null) {
                    photoViewHolder.thumbnail.setImageDrawable(bm);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            int layoutId = R.layout.index_grid_entry;
            View view = layoutInflater.inflate(layoutId, parent, false);
            return new PhotoViewHolder(view, thumbSize, listener);
        }

        /**
         * Create view holder instances with onCreateViewHolder
         *
         * These will contain objects loaded from the layout
         */
        public static final class PhotoViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener listener;
            ImageView thumbnail = null;

            /**
             * Create a view holder using the provided view.
             * @param itemView The item view
             * @param thumbSize The thumbnail width and height
             * @param listener Notified when the item is clicked
             */
            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);

                // Assign this object as the context menu creator
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                // Resize the image according to the provided thumbnail size
                if (thumbnail != null) {
                    // Square thumbnails sized from the activity's computed column width.
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            /**
             * Listen for short clicks and get the index of the clicked item
             * @param v The clicked view
             */
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the layout is changing, and
                    // the listener receives that value unchanged.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            /**
             * (Re)initialize the context menu items
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, which onContextItemSelected uses as the
                // photo index.
                int contextId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 is the wallpaper action and group 3 is the share action. These must
                    // stay in step with the switch in onContextItemSelected.
                    menu.add(1, contextId, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, contextId, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Shows a confirmation when the wallpaper changes while this activity is setting it
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            // Only changes made while this activity set the wallpaper produce the message.
            // Clearing the flag afterwards limits it to one message per request.
            if (settingWallpaper) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                settingWallpaper = false;
            }
        }
    }

}
