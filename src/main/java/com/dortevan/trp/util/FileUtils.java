/*
 * Holds static file helpers. One reads a raw resource as text; the other creates an empty JPEG
 * file in the app's external pictures directory and shares it as a content URI through
 * FileProvider.
 */
package com.dortevan.trp.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

import timber.log.Timber;

public class FileUtils {

    private FileUtils(){}

    /**
     * Returns null when `dataFile` is -1 and a fixed failure message on IOException. Otherwise it
     * returns the resource text with its line breaks removed.
     */
    public static String readFileText(Context context, int dataFile) {
        String html = null;
        if (dataFile != -1) {
            html = "Failed to load HTML.";
            try (InputStream is = context.getResources().openRawResource(dataFile);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
                StringBuilder builder = new StringBuilder();
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    builder.append(line);
                }
                html = builder.toString();
            } catch (IOException ignore) {}
        }
        return html;
    }

    public static Uri createImageUri(Context context) {
        Uri uri = null;
        try {
            // A random UUID prefix keeps names unique; `createTempFile` adds further characters
            // and the ".jpeg" suffix.
            File file = File.createTempFile(UUID.randomUUID().toString(), ".jpeg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            // The authority string must match a FileProvider declared for the app, or
            // `getUriForFile` throws.
            uri = FileProvider.getUriForFile(context, "com.dortevan.trp.fileprovider", file);
        } catch (IOException e) {
            Timber.e(e);
        }
        // Null means the file could not be created.
        return uri;
    }
}
