/*
 * The example's stand-in for the device's media store provider: it keeps the images inserted or scanned
 * into it, answers a query on one of them with its DATA column, the image file's path, and opens that file.
 */
package com.pelvolix.image;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    /**
     * Paths in insert order; an image's id is its index plus 1, and ids are never reused since
     * nothing is removed.
     */
    private final List<String> mPaths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The same path inserted twice gets two rows and two ids.
        mPaths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // E.g. the third insert answers the given Uri with /3 appended.
        return ContentUris.withAppendedId(uri, mPaths.size());
    }

    /** MediaStore.scanFile, which Android calls for a file:// EXTRA_OUTPUT of an app that targets below 30. */
    @Override
    public Bundle call(String method, String path, Bundle extras) {
        // Any method name is taken as a scan: the path arrives as call's second argument, is
        // stored as a new image, and its Uri goes back under Intent.EXTRA_STREAM.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // One row with the DATA column only, whatever projection, selection or sort is asked; a
        // query on .../2 gives the second path.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{pathOf(uri)});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens the stored file itself in the asked mode, so bytes written through an image's Uri
        // land in that file.
        return ParcelFileDescriptor.open(new File(pathOf(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    private String pathOf(Uri uri) {
        // The id is the Uri's last segment; an id of 0, or one above the number of stored paths,
        // throws IndexOutOfBoundsException.
        return mPaths.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
