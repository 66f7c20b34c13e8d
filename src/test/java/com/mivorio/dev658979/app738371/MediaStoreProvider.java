/*
 * Gives tests a small media store held in memory. register installs a new provider with
 * Robolectric's content resolver. insert appends each _data path to paths and returns a URI ending
 * in that path's one-based position. query looks up its first selection argument in the same list.
 */
package com.mivorio.dev658979.app738371;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stands in for the device's media store under the authority "media": Robolectric's own refuses
 * the _data column that a targetSdk-28 app writes. Keeps inserted paths; a query finds one by path.
 */
final class MediaStoreProvider extends ContentProvider {
    final List<String> paths = new ArrayList<>();

    /**
     * Each call makes a provider with an empty list, so a test that calls it starts with no
     * recorded paths.
     */
    static MediaStoreProvider register() {
        MediaStoreProvider provider = new MediaStoreProvider();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
        return provider;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
        // Only args[0] is read, and projection, selection and order are ignored. A path inserted
        // twice matches its first insertion.
        int index = paths.indexOf(args[0]);
        if (index >= 0) {
            // The id is index + 1 so it matches the id insert returned: the second path inserted
            // sits at index 1 and both report id 2.
            cursor.addRow(new Object[] {index + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // paths.size() after the add is the new path's one-based id, e.g. 1 for the first insert.
        return ContentUris.withAppendedId(uri, paths.size());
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
