/*
 * Shows a grid of bundled asset photos and lets the user open one in a detail screen, share it, or
 * set it as wallpaper from a long-press menu. onCreate sizes square thumbnails from the display
 * and hands them to PhotoAdapter. Its holders report taps to onPhotoClick and build the context
 * menu that onContextItemSelected decodes. Setting a wallpaper first needs storage-write
 * permission; once it is granted, directly or through onRequestPermissionsResult, setAsWallpaper
 * copies the asset into public Pictures storage, finds or inserts its media-store row and offers
 * an attach-data chooser, with WallpaperManager.setStream as the fallback. selectedIndex carries
 * the chosen position across the permission request, and wallpaperPending ties the change
 * broadcast back to this screen.
 */
package com.FenriTia;

import android.Manifest;
import android.annotation.SuppressLint;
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

public class Gallery192014 extends AndromoActivity implements PhotoClickListener {
	
	/**
	 * Read both when the context menu is built and when its share entry is handled, so when false
	 * the entry is neither offered nor acted on.
	 */
	private static boolean shareEnabled = true;

	/**
	 * Computed once when the class loads; it gates the wallpaper menu entry, its handling and all
	 * of setAsWallpaper.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	
	/**
	 * One instance shared by every activity of this class; isParentReachable asks it whether the
	 * parent screen can be reached.
	 */
	private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();
	
	PhotoAdapter photoAdapter;
	
	int windowColor = -1;
	
	protected RecyclerView recyclerView;       
	
	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * Set to 2 before a storage permission request so onRequestPermissionsResult can route the
	 * answer to setAsWallpaper; the rationale dialog's listener reads it too.
	 */
	int permissionRequestCode;
	
	/**
	 * Kept in a field because the permission result that finally uses it arrives in a later
	 * callback.
	 */
	private int selectedIndex;
	
	private int pendingIndex = -1;
	
	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or by the receiver, so
	 * only changes started here earn the success toast.
	 */
	private boolean wallpaperPending = false;
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	
	/**
	 * Both stay 0 until onCreate derives them from the display size.
	 */
	private int thumbnailSize = 0;
	
	private int columnCount = 0;
	
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
	 */
	private int layoutType = 1;
	
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Every wallpaper change reaches here, including ones made by other apps; the flag
			// limits the toast to changes this screen started, and resetting it means one change
			// gives one toast.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	private Uri createWallpaperUri(int position, boolean setAsWallpaper) {
		String assetFilename = photoPath(position);
		File storedFile = null;
		
		Uri downloadFileUri = null;
		// The asset path is parsed as a uri only so its last path segment can serve as the file
		// name.
		if ((assetFilename != "") && (downloadFileUri = assetFilename == null ? null : Uri.parse(assetFilename)) != null) {
			String fileName = downloadFileUri.getLastPathSegment();
			String defaultNameBase = "image";
			String defaultNameExtension = ".jpg";
			String fileNameBase = null;
			String fileNameExtension = fileName.substring(fileName.lastIndexOf("."));
			
			if (!setAsWallpaper) {
				if (fileName != null && !"".equals(fileName)) {
					fileNameBase = fileName;
					fileNameExtension = fileName.substring(fileName.lastIndexOf("."));
				}
				else {
					fileNameBase = defaultNameBase;
					fileNameExtension = defaultNameExtension;
				}
			}
			else {
				defaultNameBase = "wallpaper";
				if (fileName != null && !"".equals(fileName)) {
					fileNameBase = defaultNameBase;
					fileNameExtension = fileName.substring(fileName.lastIndexOf("."));
				}
				else {
					fileNameBase = defaultNameBase;
					fileNameExtension = defaultNameExtension;
				}
			}
			File dir = null;
			// From FROYO on the platform's public Pictures directory is used; older releases build
			// the same path by hand under the external storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				dir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Lulu Skins Box 2019");
			}
			else {
				dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Lulu Skins Box 2019");
			}
			// Created on first use so the uniqueness check and FileOutputStream have a parent
			// directory.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String fileUrl = dir.getAbsolutePath();
			
			if (fileUrl != null) {
				fileUrl = buildUniqueFileUrl(fileUrl, fileNameBase, fileNameExtension);
			}
			
			downloadFileUri = null;
			if (fileUrl != null) {
				downloadFileUri = Uri.parse(fileUrl);
				if (downloadFileUri != null) {
					storedFile = new File(downloadFileUri.getPath());
				}
			}
			
			if (storedFile != null) {
				try {
					copyAssetToFile(getResources().getAssets().openFd(assetFilename), storedFile);
					// The scan request lets the media store index the copy, so the query in
					// setAsWallpaper can later find its row.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, downloadFileUri));
				}
				catch (IOException e) {
					e.printStackTrace();
					// A partial copy is removed, so setAsWallpaper finds no file to offer.
					storedFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		else {
			downloadFileUri = null;
		}
		
		return downloadFileUri;
	}
	
	private static String buildUniqueFileUrl(String baseUrl, String fileNameBase, String fileNameExtension) {
		int loop = 0;
		String fileUrl = "";
		File file;
		boolean fileExists = false;
		do {
			fileUrl = fileNameBase + fileNameExtension;
			if (loop > 0) {
				fileUrl = fileNameBase + Integer.toString(loop) + fileNameExtension;
			}
			loop++;
			file = new File(baseUrl, fileUrl);
			fileExists = file.exists();
		} while (fileExists);
		return "file://" + baseUrl + File.separator + fileUrl;
	}
	
	/**
	 * Streams the asset into storedFile in 8 KiB chunks, replacing any content it had; read or
	 * write errors are printed and rethrown to the caller. Closing the buffered output stream in
	 * finally flushes the last bytes, so the file is complete only after that.
	 */
	private static final void copyAssetToFile(AssetFileDescriptor assetFile, File storedFile) throws IOException {
		InputStream inStream = null;
		OutputStream outStream = null;
		
		try
		{
			byte[] buffer = new byte[8192];

			inStream = new BufferedInputStream(assetFile.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(storedFile));

			int n = 0;
			while ((n = inStream.read(buffer)) != -1) {
			    outStream.write(buffer, 0, n);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try {
				if (inStream != null) {
					inStream.close();
				}

				if (outStream != null) {
					outStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}
	/**
	 * Looks the position up in Gallery192014_photo_files and prefixes the gallery's asset folder;
	 * an empty entry yields "", which callers treat as no photo. Positions come from the adapter,
	 * which lists Gallery192014_photo_index_files, so both arrays must keep the same order and
	 * length.
	 */
	private String photoPath(int position) {
		String resolvedPath = "";
		
		String[] assetFilenames = getResources().getStringArray(R.array.Gallery192014_photo_files);
		if (!"".equals(assetFilenames[position])) {
			StringBuilder pathBuf = new StringBuilder();
			pathBuf.append("Gallery192014/gallery_917437_790528_192014/");
			pathBuf.append(assetFilenames[position]);
			resolvedPath = pathBuf.toString();
		}
		
		return resolvedPath;
	}
	
	/**
	 * Requires wallpaperEnabled. From Gingerbread on, or when WallpaperHelper reports attach-data
	 * support, the photo is offered to other apps through a chooser; otherwise the else branch
	 * writes the asset straight to WallpaperManager.
	 */
	@SuppressLint("NewApi")
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.supportsAttachData()) {
				if (wallpaperEnabled) {
					String assetFilename = photoPath(position);
					if (assetFilename != "") {
						// Inside this branch wallpaperEnabled is true, so the copy is always named
						// as a wallpaper file.
						Uri downloadFileUri = createWallpaperUri(position, wallpaperEnabled);
						File storedFile = new File(downloadFileUri.getPath());
						Uri mediaFileUri = null;
						String fullPath = storedFile.getAbsolutePath();
						// The copy's absolute path is matched against the media store's data
						// column; a found row gives a content uri by id, and a file not yet
						// indexed is inserted so it gets one.
						Cursor fileCursor = getContentResolver()
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Files.FileColumns._ID}, MediaStore.Files.FileColumns.DATA + "=? ", new String[]{fullPath}, null );
						if (fileCursor != null && fileCursor.moveToFirst()) {
							int fileId = fileCursor.getInt(fileCursor.getColumnIndex(MediaStore.Images.Media._ID));
							mediaFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(fileId));
						}
						else if (storedFile.exists()) {
							ContentValues imageParameters = new ContentValues();
							imageParameters.put(MediaStore.Images.Media.DATA, fullPath);
							mediaFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageParameters);
						}
						if (fileCursor != null) {
							fileCursor.close();
						}
						if (mediaFileUri != null) {
							Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(mediaFileUri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");
							// The read and write grants let the chosen app open the media-store
							// uri without holding storage permission itself.
							wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							getActivityTitleForAnalytics();
							
							try {
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e) {
								// Reached when no app accepts the chooser: WallpaperHelper's
								// alternate route is tried first, and otherwise the asset is
								// written directly.
								if (WallpaperHelper.canSetWallpaperAlternately()) {
									WallpaperHelper.setWallpaperAlternately(this);
								}
								else {
									try
									{
										if (assetFilename != "") {
											try {
												wallpaperPending = true;
												// try-with-resources closes the asset stream whether
												// or not setStream succeeds.
												try (InputStream photoFile = getResources().getAssets().open(assetFilename)) {
													WallpaperManager.getInstance(this).setStream(photoFile);
												}
												getActivityTitleForAnalytics();
											} catch (IOException exception) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException exception)
									{
										
									}
								}
							}
						}
					}
				}
			}
			else {
				String assetFilename = photoPath(position);
				if (assetFilename != "") {
					try {
						wallpaperPending = true;
						try (InputStream photoFile = getResources().getAssets().open(assetFilename)) {
							WallpaperManager.getInstance(this).setStream(photoFile);
						}
						getActivityTitleForAnalytics();
					} catch (IOException exception) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	/**
	 * Resolves the detail activity by name at run time and passes the tapped position as
	 * index_position; a missing class leaves the tap without effect. CLEAR_TOP closes any
	 * activities above an existing detail instance in the task instead of stacking a new one.
	 */
	@Override
	public final void onPhotoClick(int index) {

		String className = "com.FenriTia.Gallery192014_Content";
		try
		{
			Class<?> detailActivityClass = Class.forName(className);
			Intent intent = new Intent(this, detailActivityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			ActivityLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery192014_activity_title);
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
		return parentChecker.isReachable(this, "material");
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	/**
	 * The item id carries the adapter position and the group id the action, both set in
	 * ThumbnailHolder.onCreateContextMenu: 1 is wallpaper, 3 is share. NO_POSITION ids and unknown
	 * groups go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		
		boolean retval = true;
		final int itemId = item.getItemId();
		
		if ((itemId != RecyclerView.NO_POSITION)) {
			switch (item.getGroupId()) {
				default:
					retval = super.onContextItemSelected(item);
					break;
				case 1:
					if (wallpaperEnabled) {
						permissionRequestCode = 2;
						selectedIndex = itemId;
						// Without storage permission the user either sees a rationale dialog whose
						// OK starts the request, or the request starts at once; the wallpaper is
						// then set from onRequestPermissionsResult. With permission it is set
						// right away.
						if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String permissionRequestDialog = getString(R.string.file_save_permission_request);
								
								DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {

									@Override
									public final void onClick(DialogInterface dialog, int which) {
										switch (which) {

											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery192014.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
											break;
											
											default:
											 break;
										}
									}		
								};
								
								android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
								dialogBuilder.setMessage(permissionRequestDialog)
										.setPositiveButton(android.R.string.ok, permissionListener)
										.setNegativeButton(android.R.string.cancel, permissionListener)
										.create()
										.show();
							}
							else
							{
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							}
						}
						else {
							setAsWallpaper(selectedIndex);
						}
					}
					break;
				case 2:
					break;
				case 3:
					Intent shareIntent = null;
					if (shareEnabled) {
						if (shareEnabled) {
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String assetFilename = photoPath(itemId);
							if (assetFilename != "") {
								// Shared through the app's asset provider authority as a content
								// uri, so no copy to storage is made; the MIME type stays
								// image/jpeg whatever the file's extension.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.FenriTia.provider.FileAssetProvider/" + assetFilename));
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
							else {
								shareIntent = null;
							}
						}
						
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
			}
		}
		else {
			retval = super.onContextItemSelected(item);
		}

		return retval;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy, giving each instance one registration for
		// its whole life.
		registerReceiver(wallpaperReceiver, receiverFilter);
		
		// The window color is fetched only once per instance; -1 marks it as not yet set.
		if (windowColor == -1) {
			windowColor = ColorResolver.getWindowColor(this);
		}
		
		setToolbarTitle(R.string.Gallery192014_activity_title);
		
			recyclerView = findViewById(R.id.recycler);
			
			if (recyclerView != null	){
				
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				
				// A third of the shorter side is the first guess, the column count is rounded up,
				// and the size is then shrunk so whole columns fill the width. For 1000x1920:
				// min(333, 640) = 333, 1000 / 333 = 3 but 3.003 > 3, so 4 columns of 1000 / 4 =
				// 250. For 1080x1920: 360 fits exactly, giving 3 columns of 360.
				thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
				columnCount = display.getWidth() / thumbnailSize;
				if (columnCount < (display.getWidth() / (double)thumbnailSize)) {
					columnCount++;
				}
				thumbnailSize = display.getWidth() / columnCount;

				recyclerView.setHasFixedSize(true);
			
				switch (layoutType) {
				
					case 1:
						layoutManager = new GridLayoutManager(this, columnCount);
						break;
				
					case 0:
					default:
						layoutManager = new LinearLayoutManager(this);
						break;
				}
			
				recyclerView.setLayoutManager(layoutManager);
			
				photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
				
				// The spacing decoration applies only to the grid layout.
				if (layoutType == 1) {
					recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
				}
				
				recyclerView.setAdapter(photoAdapter);
			}
		
		// onDelayedAdLoad loads again into the same container.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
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
	 * Code 2 is the one set in onContextItemSelected; a grant sets the wallpaper for the saved
	 * selectedIndex, and a denial or empty result does nothing. Other codes go to the superclass.
	 */
	@SuppressLint("inlinedApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		switch (requestCode) {
			
			case 2:
			{
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					setAsWallpaper(selectedIndex);
				}
			}
			break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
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
	protected void setContentView() 
	{
		setContentView(R.layout.photo_index_main);
	}
	
	/**
	 * Lists thumbnails from Gallery192014_photo_index_files, so the item count is that array's
	 * length, and each bind asks the shared ImageCache for the image.
	 */
	public final static class PhotoAdapter
        extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder> {

		private final LayoutInflater inflater;

		private ImageCache imageLoader = null;

		private PhotoClickListener clickListener;

		Resources resources;

		String[] photoFileNames;

		int photoFilesResId = R.array.Gallery192014_photo_index_files;

		private int thumbnailSize;


		public PhotoAdapter(final Context context, int itemSize, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);

			imageLoader = ImageCache.getInstance(context);

			resources = context.getResources();

			photoFileNames = resources.getStringArray(photoFilesResId);

			thumbnailSize = itemSize;

			clickListener = listener;
		}

		@Override
		public final int getItemCount() {

			return photoFileNames.length;
		}

		@Override
		public final void onBindViewHolder(ThumbnailHolder holder, int position) {

			if ((holder != null) && (holder.thumbnail != null)) {

				String assetPath = "Gallery192014/gallery_917437_790528_192014/";
				StringBuilder buf = new StringBuilder();
				buf.append(assetPath);
				buf.append(photoFileNames[position]);
				String imagePath = buf.toString();
				ImageLoadTask task = new ImageLoadTask(holder.thumbnail, imagePath);
				// The path is stored as the view's tag while a load may still be pending; when the
				// cache returns a bitmap at once it is shown and the tag is cleared.
				holder.thumbnail.setTag(imagePath);
				BitmapDrawable image = imageLoader.loadBitmap(imagePath, task);
				if (image != null) {
					holder.thumbnail.setImageDrawable(image);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			// Every holder gets the size computed in onCreate and the same click listener.
			return new ThumbnailHolder(view, thumbnailSize, clickListener);
		}

		/**
		 * Fixes each thumbnail to a square of itemSize and sends taps to the listener with the
		 * adapter position; the context menu is attached only when wallpaper or share is enabled.
		 */
		public final static class ThumbnailHolder
				extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			private PhotoClickListener clickListener;

			public ThumbnailHolder(View view, int itemSize, PhotoClickListener listener) {
				super(view);

				clickListener = listener;

				view.setOnClickListener(this);

				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if (clickListener != null) {
					int position = getAdapterPosition();
					clickListener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

				// The adapter position becomes the item id, and the group id selects the action
				// that onContextItemSelected decodes.
				int menuItemIndex = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) menu.add(1, menuItemIndex, 0, R.string.photo_context_menu_wallpaper);
				if (shareEnabled) menu.add(3, menuItemIndex, 0, R.string.photo_context_menu_share);
			}
		}
	}
}
