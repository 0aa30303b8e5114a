/*
 * A read-only content provider that serves files packed in the app's assets. The URI path minus
 * its leading slash is taken as the asset name, opened through AssetManager and returned as a file
 * descriptor. The query method reports a one-row description of that file. Every file is reported
 * as image/jpeg, and the write methods change nothing.
 */
package com.FenriTia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate, which runs before any other call on the provider.
     */
    private AssetManager assets;

    /**
     * Message used by both open methods when the asset cannot be opened.
     */
    private static String getOpenErrorMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed for every URI, whatever the asset holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    /**
     * For a URI whose path is "/Gallery/a.jpg" this opens the asset "Gallery/a.jpg"; the mode is
     * ignored.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        try {
            return assets.openFd(fileName);
        } catch (IOException e) {
            // AssetManager.openFd throws for a missing asset and also for one stored compressed in
            // the package; both cases are reported as FileNotFoundException.
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    /**
     * Same lookup as openAssetFile; the MIME filter and options do not affect which asset is
     * opened.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        try {
            return assets.openFd(fileName);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Stays 0 when the asset cannot be opened, which also drops the SIZE column below.
        long length = 0;
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            AssetFileDescriptor fd;
            try {
                fd = assets.openFd(fileName);
                if (fd != null) {
                    length = fd.getLength();
                    try {
                        // Only the length is needed, so the descriptor is closed at once.
                        fd.close();
                    } catch (IOException e) {
                        /* Not a problem. */
                    }
                }
            } catch (IOException e) {
                /* The length stays 0. */
            }
        }

        String [] columns;
        // A size is reported only when one was found, so a missing or empty asset gives three
        // columns instead of four.
        if (length == 0) {
            columns = new String [] {OpenableColumns.DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.DATA};
        } else {
            columns = new String [] {OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.DATA};
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] object;

        if (length == 0) {
            // Both the display name and DATA hold the last path segment, e.g. "a.jpg" for
            // "/Gallery/a.jpg", rather than a file system path.
            object = new Object [] { uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()};
        } else {
            object = new Object [] { uri.getLastPathSegment(),
                    length,
                    "image/jpeg",
                    uri.getLastPathSegment()};
        }


        cursor.addRow(object);
        // The cursor has exactly one row whatever the projection, selection or sort order.
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
