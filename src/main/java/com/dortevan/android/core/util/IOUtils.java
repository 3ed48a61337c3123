package com.dortevan.android.core.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers. None of them closes the streams it is given, except {@link #safeClose(Closeable)}.
 */
public final class IOUtils {

    private static final int BUFFER_SIZE = 8192;

    private IOUtils() { }

    public static void copyStream(final InputStream in, final OutputStream out) throws IOException {
        final byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    public static void writeStream(final OutputStream out, final byte[] data) throws IOException {
        out.write(data);
        out.flush();
    }

    /** Reads the stream to its end and returns what it read. */
    public static byte[] readStream(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    /** Closes the closeable, if any, and swallows the error of closing it. */
    public static void safeClose(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException ignored) {
                // Nothing to do: the stream is unusable either way.
            }
        }
    }
}
