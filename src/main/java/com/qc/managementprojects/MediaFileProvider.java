/*
 * Serves the camera app's reads and writes of capture files through content Uris. getUri builds a
 * Uri that holds only the file's name, and openFile turns that Uri back into the file of the same
 * name in MainUploadActivity's media folder. Every other provider operation does nothing.
 */
package com.qc.managementprojects;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Opens files of the media folder for the camera app, which is granted their content Uris, since
 * a file Uri may not leave the app.
 */
public class MediaFileProvider extends ContentProvider {

    /**
     * Must equal the authority this provider is registered under, or the camera app cannot resolve
     * the Uris that getUri builds.
     */
    private static final String AUTHORITY = "com.qc.managementprojects.media";

    public static Uri getUri(File file) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(file.getName()).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the last name part of the segment is kept, so a segment such as ../x.jpg opens
        // x.jpg inside the media folder.
        File file = new File(MainUploadActivity.getMediaDirectory(getContext()),
                new File(uri.getLastPathSegment()).getName());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
