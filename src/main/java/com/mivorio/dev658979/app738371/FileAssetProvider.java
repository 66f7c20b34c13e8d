/*
 * Serves files bundled in the app's assets to other apps through content URIs, and reports every
 * file as a JPEG image. The URI path, without its leading slash, is the asset name. query opens
 * the asset once to read its length, then returns a one-row cursor with name, type and data
 * columns. openAssetFile and openTypedAssetFile return a descriptor for that asset. onCreate must
 * run first to set the asset manager.
 */
package com.mivorio.dev658979.app738371;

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
	 * Set in onCreate; each read method opens assets through it.
	 */
	private AssetManager assets;

	/**
	 * Formats the unable_to_open_file string resource with the URI, using the application
	 * instance.
	 */
	private static String buildErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	/**
	 * Assets are read-only, so this reports zero rows affected.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {

		// Every URI gets this type, whatever its path, matching the MIME_TYPE value that query
		// returns.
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

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// Get filename
		String fileName = uri.getPath().substring(1);
		if (fileName == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		try {
			return assets.openFd(fileName);

		} catch (IOException ex) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		// Get filename
		String fileName = uri.getPath().substring(1);
		if (fileName == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		try {
			// mimeTypeFilter and opts are ignored; the same asset descriptor is returned.
			return assets.openFd(fileName);

		} catch (IOException ex) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String fileName = uri.getPath().substring(1);
		// Zero marks an unknown size. An empty asset is treated the same way.
		long size = 0;
		if (fileName != null) {
			try {
				AssetFileDescriptor fileDescriptor = assets.openFd(fileName);
				if (fileDescriptor != null) {
					size = fileDescriptor.getLength();
					// Only the length is needed, so the descriptor is closed right away.
					fileDescriptor.close();
				}
			} catch (IOException ex) {
				// size stays 0 when the asset cannot be opened
			}
		}
		// Build the columns we will return
		String[] columns;
		// When no length was read, the SIZE column is left out instead of being reported as 0.
		if (size == 0) {
			columns = new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		} else {
			columns = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		}
		MatrixCursor result = new MatrixCursor(columns);
		if (size == 0) {
			// Values follow the column order. The last path segment, such as "a.jpg", fills both
			// DISPLAY_NAME and DATA.
			result.addRow(new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		} else {
			result.addRow(new Object[] {uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
