/*
 * Turns a file in the app's files folder into a content Uri under the package name plus ".share"
 * authority, and Provider serves such Uris read-only. Only the last path segment is kept, both
 * when building the Uri and when opening it, so the file is always looked up directly in the files
 * folder. Provider supports no queries, inserts, updates or deletes.
 */
package com.altero.pugpigbolt.io;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.altero.pugpigbolt.App;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Shares the app's files with other apps through content Uris that the Provider serves read-only.
 */
public class Share {

    private static String authority() {
        // The Uris resolve only if Provider is registered under this same authority.
        return App.getContext().getPackageName() + ".share";
    }

    /**
     * A content Uri for a file in the app's files folder.
     */
    public Uri externalUriForURL(Uri fileURL) {
        return new Uri.Builder().scheme("content").authority(authority()).appendPath(fileURL.getLastPathSegment()).build();
    }

    /**
     * Serves the app's files folder, read-only, by name.
     */
    public static class Provider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // If the file does not exist, open throws FileNotFoundException, which goes to the
            // caller.
            File file = new File(getContext().getFilesDir(), new File(uri.getPath()).getName());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every file is reported as plain text, whatever it holds.
            return "text/plain";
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
}
