/*
 * Shows a grid of image thumbnails listed in a string resource array and read from the app's
 * assets. Tapping a thumbnail opens a detail screen, and a long press offers "set as wallpaper"
 * and "share". onCreate sizes the grid and builds PhotoAdapter, whose ThumbnailHolder sends taps
 * to onPhotoClick and puts the adapter position into each context menu item's id, with the group
 * id choosing the action. The wallpaper path runs through the storage permission check, then
 * setAsWallpaper, which calls saveToPictures and copyAsset, then a chooser or WallpaperManager.
 * wallpaperPending is shared with WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy.
 */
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
import android.content.res.AssetManager;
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

public class Gallery192013 extends AndromoActivity implements PhotoClickListener
{
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * -1 means no window color has been resolved yet; onCreate fills it in only while it still
	 * holds that value.
	 */
	int customWindowColor = -1;
	private int lastIndex = -1;

	// Set while a direct wallpaper change is waiting for the system's WALLPAPER_CHANGED broadcast
	private boolean wallpaperPending = false;
	/**
	 * One receiver instance is kept so that the object registered in onCreate is the same one
	 * unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Static, so it is evaluated once when the class loads and is shared by every instance and by
	 * the nested holder class.
	 */
	private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();

	// Feature fields for context menu code
	private static boolean canShare = true;

	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Picks the layout manager in onCreate: 0 gives a list, 1 gives a grid with spacing, and any
	 * other value falls back to a list.
	 */
	private int layoutMode = 1;
	private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();

	// Handle dangerous permission checks and requests:
	int permissionRequestCode;
	/**
	 * Holds the adapter position chosen in the context menu, so that it is still available when
	 * onRequestPermissionsResult runs after the permission dialog.
	 */
	private int selectedItemId; // Argument to setAsWallpaper (0-based)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch(requestCode)
		{
		// Code 2 is the value onContextItemSelected stores in permissionRequestCode for the
		// wallpaper action, so a grant here resumes that action for the saved position.
		case 2: // Set as Wallpaper handler
			// If request is cancelled, the result arrays are empty:
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				setAsWallpaper(selectedItemId);
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// The flag filters out wallpaper changes this activity did not start; it is cleared so
			// that only the first broadcast after a direct set shows the toast.
			if(wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		private final LayoutInflater inflater; 
		private ImageCache imageLoader = null;
		
		// Thumbnail size in pixels
		private int thumbSize;
		
		String[] photoFiles;
		/**
		 * Positions in this index array are later passed to getPhotoPath, which reads the
		 * Gallery192013_photo_files array, so the two arrays need the same order and length.
		 */
		int photoFilesRes = com.FenriTia.R.array.Gallery192013_photo_index_files;
		Resources resources;
		private PhotoClickListener clickListener;

		public PhotoAdapter(Context context, int size, PhotoClickListener listener)
		{
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesRes);
			thumbSize = size;
			clickListener = listener;
		}

		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ThumbnailHolder viewHolder = (ThumbnailHolder)holder;
			if(viewHolder != null && viewHolder.thumbnail != null)
			{
				// The tag records which asset this view is waiting for. On a cache hit the
				// drawable is set at once and the tag is cleared; otherwise loading is left to the
				// task handed to the cache.
				String fileUrl = "Gallery192013/gallery_917437_790528_192013/" + photoFiles[position];
				ImageLoadTask imageLoadTask = new ImageLoadTask(viewHolder.thumbnail, fileUrl);
				viewHolder.thumbnail.setTag(fileUrl);
				BitmapDrawable bm = imageLoader.loadBitmap(fileUrl, imageLoadTask);
				if(bm != null)
				{
					viewHolder.thumbnail.setImageDrawable(bm);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View v = LayoutInflater.from(parent.getContext())
			.inflate(com.FenriTia.R.layout.index_grid_entry, parent, false);

			// Return a new holder instance
			return new ThumbnailHolder(v, thumbSize, clickListener);
		}

		public static final class ThumbnailHolder extends RecyclerView.ViewHolder 
			implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private PhotoClickListener listener;

			public ThumbnailHolder(View itemView, int size, PhotoClickListener itemListener)
			{
				super(itemView);
				listener = itemListener;
				itemView.setOnClickListener(this); // Handle clicking on the content
				// A long-press menu listener is attached only when at least one menu action is
				// enabled, so with both features off a long press opens no menu.
				if(canSetWallpaper || canShare)
					itemView.setOnCreateContextMenuListener(this); // Handle long presses

				thumbnail = itemView.findViewById(com.FenriTia.R.id.thumbnail);
				if(thumbnail != null) {
					// Both sides get the size computed in onCreate, so every thumbnail is a square
					// that fits one grid column.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				}
			}

			@Override
			public final void onClick(View view)
			{
				if(listener != null)
				{
					// getAdapterPosition can return RecyclerView.NO_POSITION if the holder is no
					// longer bound; that value is passed to the listener unchanged.
					int position = getAdapterPosition();
					listener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The position becomes the menu item id, and the group id (1 for wallpaper, 3 for
				// share) tells onContextItemSelected which action was picked.
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				// Only offer the features that are enabled
				if(canSetWallpaper)
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				if(canShare)
					menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
		}
	}

	private Uri saveToPictures(int photoId, boolean isWallpaper)
	{
		File destination = null;
		String photoPath = getPhotoPath(photoId);
		if(photoPath != "")
		{
			Uri pathUri = Uri.parse(photoPath);
			if(pathUri != null)
			{
				String fileName = pathUri.getLastPathSegment();
				String extension = fileName.substring(fileName.lastIndexOf("."));
				if(isWallpaper)
				{
					if(fileName != null && !"".equals(fileName))
					{
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
					else
					{
						fileName = "wallpaper";
						extension = ".jpg";
					}
				}
				else if(fileName == null || "".equals(fileName))
				{
					fileName = "image";
					extension = ".jpg";
				}
	
				File appPictures = null;
				// Older platforms have no public Pictures directory API, so the path is built by
				// hand under the external storage root.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					appPictures = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), File.separator + "Lulu Skins Box 2019");
				}
				else
				{
					appPictures = new File(Environment.getExternalStorageDirectory() + 
							File.separator + "Pictures" +  File.separator + "Lulu Skins Box 2019");
				}
				if(!appPictures.exists())
					appPictures.mkdirs();
				String appPicturesPath = appPictures.getAbsolutePath();
				if(appPicturesPath != null)
					appPicturesPath = uniqueFileUrl(appPicturesPath, fileName, extension);
				Uri mediaUri = null;
				if(appPicturesPath != null)
				{
					mediaUri = Uri.parse(appPicturesPath);
					if(mediaUri != null)
					{
						destination = new File(mediaUri.getPath());
					}
				}

				if(destination != null)
				{
					try
					{
						AssetFileDescriptor fd = getResources().getAssets().openFd(photoPath);
						copyAsset(fd, destination);
						// Asks the media scanner to index the new file, so that it shows up in
						// MediaStore and other gallery apps.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// A partial copy is removed, so setAsWallpaper finds no file to offer.
						destination.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return mediaUri;
			}
		}
		return null;
	}

	// Appends a counter to the file name until no file with that name exists
	private static String uniqueFileUrl(String directoryPath, String fileName, String extensionName)
	{
		String finalName = fileName + extensionName;
		int count = 0;
		File directory = new File(directoryPath);
		File f = new File(directory, finalName);
		while(f.exists())
		{
			count += 1;
			finalName = fileName + count + extensionName;
			f = new File(directory, finalName);
		}
		return("file://" + directoryPath + File.separator + finalName);
	}

	/**
	 * Streams the asset into the target file in 8 KB chunks. Both streams are closed in finally,
	 * and any IOException is printed and then rethrown so that saveToPictures can delete the
	 * partial file.
	 */
	private static void copyAsset(AssetFileDescriptor assetData, File targetFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(assetData.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));
			for (int read; (read = in.read(buffer)) != -1;)
			{
				out.write(buffer, 0, read);
			}
		}
		catch(IOException error)
		{
			error.printStackTrace();
			throw error;
		}
		finally
		{
			try
			{
				if(in != null)
					in.close();
				if(out != null)
					out.close();
			} 
			catch(IOException error)
			{
				error.printStackTrace();
				throw error;
			}
		}
	}

	/**
	 * Maps a 0-based position to an asset path under the gallery folder, or returns the empty
	 * string when the array entry is blank.
	 */
	private String getPhotoPath(int photoId)
	{
		String photoPath = "";
		String[]photoFiles = getResources().getStringArray(com.FenriTia.R.array.Gallery192013_photo_files);
		if(!"".equals(photoFiles[photoId]))
			photoPath = "Gallery192013/gallery_917437_790528_192013/" + photoFiles[photoId];
		return photoPath;
	}

	/**
	 * Tries the system "set as" chooser first, using a MediaStore content URI for a copy saved in
	 * Pictures. If no app handles that intent, it sets the wallpaper itself. The outer else branch
	 * covers platforms below Gingerbread without attach-data support and sets the wallpaper
	 * directly.
	 */
	private void setAsWallpaper(int photoId)
	{
		// Save to the Pictures directory and then offer the image through ACTION_ATTACH_DATA
		if(canSetWallpaper)
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData())
			{
				if(canSetWallpaper)
				{
					String photoPath = getPhotoPath(photoId);
					if(photoPath != "")
					{
						Uri pictureUri = saveToPictures(photoId, canSetWallpaper);
						File pictureFile = new File(pictureUri.getPath());
						String filePath = pictureFile.getAbsolutePath();
						String[]projection = {MediaStore.Images.Media._ID};
						Uri mediaUri = null;
						// Looks up an existing MediaStore row whose DATA column equals the saved
						// file's path, so that an already-scanned copy is reused instead of
						// inserted again.
						Cursor cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, 
						MediaStore.Images.Media.DATA +"=? ",
						new String[]{filePath}, null);
						if(cursor != null && cursor.moveToFirst())
						{
							int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
							int imageId = cursor.getInt(columnIndex);
							Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							// The row id is appended to the images collection URI, so id 42 gives
							// EXTERNAL_CONTENT_URI/42.
							mediaUri = Uri.withAppendedPath(baseUri, String.valueOf(imageId));
						}
						else
						{
							if(pictureFile.exists())
							{
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, filePath);
								// With no matching row, one is inserted for the file if it exists;
								// if the insert also yields nothing, mediaUri stays null and no
								// chooser is shown.
								mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}			
						if(cursor != null)
							cursor.close();
						if(mediaUri != null)
						{
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(mediaUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// The receiving app reads the image through the content URI, so access
							// to it is granted through these flags.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try
							{
								startActivity(chooserIntent);
							}
							catch(ActivityNotFoundException exception)
							{
								// No app handles the intent: fall back to setting the wallpaper directly
								if(WallpaperHelper.canSetWallpaperAlternately())
									WallpaperHelper.setWallpaperAlternately(this);
								else
								{
									try
									{
										if(photoPath != "")
										{
											try
											{
												// Set before setStream so that the WALLPAPER_CHANGED
												// broadcast, which can arrive right after the call,
												// finds the flag already raised.
												wallpaperPending = true;
												AssetManager am = getResources().getAssets();
												try (InputStream inputStream = am.open(photoPath))
												{
													WallpaperManager.getInstance(this).setStream(inputStream);
												}
												getActivityTitleForAnalytics();
											}
											catch (IOException e)
											{
												// The set failed and no broadcast will follow, so
												// the flag is cleared to keep a later unrelated
												// change from showing the success toast.
												wallpaperPending = false;
												Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
												toast.show();
											}
										}
									} catch (NullPointerException e1)
									{
										// Do nothing
									}
								}
							}
						}
					}
				}
			}
			else
			{
				String photoPathString = getPhotoPath(photoId);
				if(photoPathString != "")
				{
					try
					{
						wallpaperPending = true; // Success is reported asynchronously through the WALLPAPER_CHANGED broadcast
						AssetManager am = getResources().getAssets();
						try (InputStream inputStream = am.open(photoPathString))
						{
							WallpaperManager.getInstance(this).setStream(inputStream);
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		return super.onOptionsItemSelected(item);
 	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onStart()
    {
        super.onStart();
    }

	@Override
	protected void onStop()
    {
        super.onStop();
    }

	@Override
    protected void onPause()
	{
        super.onPause();
	}

	@Override
	protected void onResume()
    {
        super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isToolbarEnabled() { return true; }

	@Override
	protected boolean isParentReachable()
	{ return parentChecker.isReachable(this, "material"); }

	@Override
	protected boolean isDetailActivity()
	{ return false; }

	@Override
	public String[] getParentClassNamesArray()
	{ return getResources().getStringArray(R.array.activity_000_classes); }

	@Override
	protected boolean getHandleCustomWindowColor()
	{ return false; }

	// Required for analytics integration
	@Override
	protected String getActivityTitleForAnalytics()
	{ return getString(R.string.Gallery192013_activity_title); }

	// Required for analytics integration
	@Override
	protected String getActivityTypeForAnalytics()
	{ return "Photo Index"; }

	/**
	 * Opens the detail activity, found by class name at runtime, at the tapped position. If that
	 * class cannot be loaded, the tap does nothing.
	 */
	@Override
	public void onPhotoClick(int index)
	{
		try
		{
			String className ="com.FenriTia.Gallery192013_Content";
			Class<?> detail = Class.forName(className);
			Intent intent = new Intent(this, detail);
			// If the detail activity is already on the back stack, CLEAR_TOP brings it to the top
			// instead of stacking another copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			ActivityLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException e)
		{
			// Do nothing
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before any wallpaper action can run, so a direct set from this screen is
		// always observed.
		registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

		if(customWindowColor == -1)
			customWindowColor = ColorResolver.getWindowColor(this);

		setToolbarTitle(R.string.Gallery192013_activity_title);

		recyclerView = findViewById(com.FenriTia.R.id.recycler);
		if(recyclerView != null)
		{
			// Calculate number of columns
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The thumbnail size is a third of the shorter side, the number of columns is rounded
			// up to cover the width, and the size is then recomputed to split the width evenly.
			// For example, 1920x1080 gives min(640, 360) = 360, then 1920/360 = 5, which is below
			// 5.33 and so becomes 6 columns, and the size becomes 1920/6 = 320.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if(columnCount < ((double)display.getWidth() / thumbnailSize))
				columnCount++;
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			// 0 = list, 1 = grid
			switch(layoutMode) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			if(layoutMode == 1)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			recyclerView.setAdapter(adapter);
		}

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The item id is the adapter position stored by the holder's menu, and NO_POSITION skips all
	 * handling. Group 1 sets the wallpaper after the storage permission check, group 2 does
	 * nothing, and group 3 shares the asset. Handled groups return true.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int menuItemIndex = item.getItemId();
		if(menuItemIndex != RecyclerView.NO_POSITION)
		{
			switch(item.getGroupId())
			{
			case 1: // Set As Wallpaper
				if(canSetWallpaper)
				{
					// The code and position are stored so that onRequestPermissionsResult can
					// resume setAsWallpaper after the user answers.
					permissionRequestCode = 2;
					selectedItemId = menuItemIndex;
					if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					{
						if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							// Explain why the permission is needed; the positive button requests it
							String fileSaveNotice = getString(R.string.file_save_permission_request);
							// Both dialog buttons share this listener, and only the positive
							// button triggers the request; cancel just closes the dialog.
							DialogInterface.OnClickListener fileSaveOkListener = new DialogInterface.OnClickListener()
							{
								@Override
								public final void onClick(DialogInterface dialog, int which)
								{
									switch (which)
									{
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery192013.this,
										new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
										break;
									}
								}
							};
							new AlertDialog.Builder(this)
								.setMessage(fileSaveNotice)
								.setPositiveButton(android.R.string.ok, fileSaveOkListener)
								.setNegativeButton(android.R.string.cancel, fileSaveOkListener)
								.create().show();
							return true;
						}
						else
						{
							// The result will be received in onRequestPermissionsResult()
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							return true;
						}
					}
					else
						setAsWallpaper(menuItemIndex);
				}
				break;
			case 2:
				break;
			case 3: // Share menu path
				if(canShare)
				{
					Intent intent = null;
					if(canShare)
					{
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("image/jpeg");
						String photoPath = getPhotoPath(menuItemIndex);
						if(photoPath != "")
						{
							// The asset path is appended to the app's file provider authority, so
							// the receiving app reads the image straight from assets without a
							// copy. The MIME type is always image/jpeg, whatever the file's
							// extension.
							sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.FenriTia.provider.FileAssetProvider/" + photoPath));
							intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
						}	
					}
					if(intent != null)
					{
						startActivity(intent);
						return true;
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			// Groups 1, 2 and 3 report the event as handled even when their action did nothing.
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		// Loads the ad into the same container used in onCreate, for the case where loading was
		// deferred.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}
}
