package com.dortevan.android.core.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.AtomicFile;

import com.dortevan.android.core.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utilities for saving and reading data to file using Atomic methods.  These
 * methods ensure data keeps integrity when writing to the file. If the operation fails, none of
 * the data is written to disk, and any existing data remains untouched.
 *
 * @see <a href="http://developer.android.com/reference/android/util/AtomicFile.html">Android Atomic File</a>
 */
public abstract class AtomicFileUtils {

    /*==============================================================================================
    Fields
    ==============================================================================================*/

    /** The identifiable tag for logging for this class. */
    private static final String LOG_TAG = "AtomicFileUtils";

    /*==============================================================================================
    Class Methods
    ==============================================================================================*/

    /**
     * Saves a file using an input stream using Atomic methods.
     * <p>
     * See {@link #versionCheck()} for details on minimum required version of Android to use this method.
     * </p>
     *
     * @param file The {@link File file} to write the data to.
     * @param data The source for the data to write to the file.
     * @throws IOException If there is an error writing the input stream to the file.
     *
     * @see #versionCheck()
     * @see <a href="http://developer.android.com/reference/android/util/AtomicFile.html">Android Atomic File</a>
     *
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void saveFile(final File file, final InputStream data) throws IOException {
        // Runs before AtomicFile is touched, because AtomicFile is not available below API 17.
        // @TargetApi only quiets lint and guards nothing at runtime.
        versionCheck();

        final AtomicFile atomicFile = new AtomicFile(file);
        FileOutputStream out = null;
        try {
            // startWrite moves any existing file aside as a backup, so the old contents survive
            // until finishWrite succeeds.
            out = atomicFile.startWrite();
            IOUtils.copyStream(data, out);
            atomicFile.finishWrite(out);
        } catch (IOException e) {
            // Removes the partial write and restores the previous file. The original IOException
            // is then rethrown unchanged.
            atomicFile.failWrite(out);
            throw e;
        } finally {
            // Also closes the stream when a runtime exception skips both finishWrite and
            // failWrite.
            IOUtils.safeClose(out);
            // The caller's stream is closed here on success and on failure, so it cannot be reused
            // afterwards.
            IOUtils.safeClose(data);
        }
    }

    /**
     * Saves a file with the contents of a byte array using Atomic methods.
     * <p>
     * See {@link #versionCheck()} for details on minimum required version of Android to use this method.
     * </p>
     *
     * @param file The {@link File file} to which to write the data.
     * @param data The source for the data to write to the file.
     * @throws IOException If there is an error writing the input stream to the file.
     *
     * @see #versionCheck()
     * @see <a href="http://developer.android.com/reference/android/util/AtomicFile.html">Android Atomic File</a>
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void saveFile(final File file, final byte[] data) throws IOException {
        versionCheck();

        final AtomicFile atomicFile =  new AtomicFile(file);
        FileOutputStream out = null;
        try {
            out = atomicFile.startWrite();
            IOUtils.writeStream(out, data);
            atomicFile.finishWrite(out);
        } catch (IOException ioe) {
            // Unlike the stream overload, this one logs before rethrowing.
            Logger.e(LOG_TAG, "Failed to save file.", ioe);
            atomicFile.failWrite(out);
            throw ioe;
        } finally {
            IOUtils.safeClose(out);
        }
    }

    /**
     * Saves a file using an input stream using Atomic methods.
     * <p>
     * See {@link #versionCheck()} for details on minimum required version of Android to use this method.
     * </p>
     *
     * @param filePath The path to the {@link File file} to write the data.
     * @param data The source for the data to be written to the file.
     * @throws IOException If there is an error writing the input stream to the file.
     *
     * @see #versionCheck()
     * @see <a href="http://developer.android.com/reference/android/util/AtomicFile.html">Android Atomic File</a>
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void saveFile(final String filePath, final InputStream data) throws IOException {
        versionCheck();
        // new File throws NullPointerException for a null path, before anything is written.
        saveFile(new File(filePath), data);
    }

    /**
     * Saves a file with the contents of a byte array using Atomic methods.
     * <p>
     * See {@link #versionCheck()} for details on minimum required version of Android to use this method.
     * </p>
     *
     * @param filePath The path to the {@link File file} to which to write the data.
     * @param data The source for the data to be written to the file.
     * @throws IOException throws IOException If there is an error writing the input stream to the file.
     *
     * @see #versionCheck()
     * @see <a href="http://developer.android.com/reference/android/util/AtomicFile.html">Android Atomic File</a>
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void saveFile(final String filePath, final byte[] data) throws IOException {
        versionCheck();
        saveFile(new File(filePath), data);
    }

    /**
     * Ensures that the minimum Android version is valid.  The minimum Android version is API
     * version 17, Android 4.2.
     *
     * @throws IllegalStateException If the Android version is below the minimum required to call
     *         this method ({@link com.dortevan.android.core.util.AndroidVersion}).
     */
    private static void versionCheck() {
        // Every public method here calls this first, so older devices fail with
        // IllegalStateException instead of reaching AtomicFile.
        if (AndroidVersion.isBelow(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            throw new IllegalStateException("Minimum of API 17 (4.2) required to call this method.");
        }
    }
}
