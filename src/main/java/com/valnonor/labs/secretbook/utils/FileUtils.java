/*
 * Resolves a Uri to a java.io.File. A file URI maps straight to its path, and any other Uri is
 * copied in 8 KB chunks into the app's cache directory under the provider's display name, or under
 * the Uri's last path segment when the provider gives none.
 */
package com.valnonor.labs.secretbook.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked Uri into a readable local file: a copy in the cache dir named after the content.
 */
public class FileUtils {

    public static File getFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (name == null || name.length() == 0) {
            name = uri.getLastPathSegment();
        }
        // Taking getName() of the name keeps only its last component, so a name like a/b.png is
        // written as b.png directly in the cache dir; two Uris with the same name share one cache
        // file.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try {
            InputStream in = resolver.openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
