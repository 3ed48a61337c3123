package com.dortevan.android.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.dortevan.android.core.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Simple utility methods dealing with files.
 */
public abstract class FileUtils {

    /*==============================================================================================
    Fields
    ==============================================================================================*/

    /** The identifiable tag for logging for this class. */
    private static final String LOG_TAG = "FileUtils";

    /** Required permission to write to external storage. */
    public static final String WRITE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    /** Required permissions to read from external storage. */
    public static final String READ_PERMISSION = "android.permission.READ_EXTERNAL_STORAGE";

    /** The temporary directory.  No guarantee that it exists. */
    public static final String TEMP_DIRECTORY = System.getProperty("java.io.tmpdir");

    /*==============================================================================================
    Class Methods
    ==============================================================================================*/

    /**
     * Gets whether or not the file system is mounted for read/write.
     *
     * @return <code>true</code> if the file system is mounted for read/write; <code>false</code> otherwise.
     *
     * @see Environment#MEDIA_MOUNTED
     */
    public static boolean isExternalStorageMountedForReadWrite() {
        final String state = Environment.getExternalStorageState();
        // This and the read-only check are exclusive, so a read-only mount returns false here.
        return  Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Gets whether or not the file system is mounted for read only.
     *
     * @return <code>true</code> if the file system is mounted for read only; <code>false</code> otherwise.
     *
     * @see Environment#MEDIA_MOUNTED_READ_ONLY
     */
    public static boolean isExternalStorageMountedForReadOnly() {
        final String state = Environment.getExternalStorageState();
        return  Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Saves a file using an input stream.
     *
     * @param filePath The path to the {@link File file} to write the data.
     * @param data The source for the data to be written to the file.
     * @throws IOException throws IOException If there is an error writing the input stream to the file.
     * @throws ThreadUtils.InvalidThreadException if called on the UI thread. 
     */
    public static void saveFile(final String filePath, final InputStream data) throws IOException {
        ThreadUtils.validateOffUIThreadOfControl();

        final File file = new File(filePath);
        // filePath needs a parent component, because getParentFile() is null for a bare name such
        // as "a.txt". The mkdirs result is ignored; if the directories cannot be made, opening the
        // stream below throws.
        file.getParentFile().mkdirs();

        // Opening the stream truncates any existing file, so a failed copy leaves a partial file
        // instead of the old contents.
        final FileOutputStream out = new FileOutputStream(file);
        try {
            IOUtils.copyStream(data, out);
        } finally {
            IOUtils.safeClose(out);
            // The caller's stream is closed here on every path that reaches the try.
            IOUtils.safeClose(data);
        }
    }

    /**
     * Saves a file with the contents of a byte array.
     * <b>WARNING: Do not use this to save high quality, uncompressed images.  This is an in-memory process.
     * The result can be a large in-memory allocation.</b>
     *
     * @param filePath The path to the {@link File file} to which to write the data.
     * @param data The source for the data to be written to the file.
     * @throws IOException throws IOException If there is an error writing the input stream to the file.
     * @throws ThreadUtils.InvalidThreadException if called on the UI thread. 
     */
    public static void saveFile(final String filePath, final byte[] data) throws IOException {
        ThreadUtils.validateOffUIThreadOfControl();

        final File file = new File(filePath);
        file.getParentFile().mkdirs();

        OutputStream out = null;
        try {
            // Opening truncates any existing file, so a failed write leaves a partial file.
            out = new FileOutputStream(file);
            IOUtils.writeStream(out, data);
        } finally {
            IOUtils.safeClose(out);
        }
    }

    /**
     * This method reads the contents of a file using the platform default charset.
     *
     * @param file The file to read.
     * @return The contents of the file.
     * @throws IOException If there was an issue reading the file.
     */
    public static StringBuilder readFromFile(final File file) throws IOException {
        final StringBuilder returnValue = new StringBuilder();
        // FileReader decodes with the platform default charset, whatever encoding the file was
        // written in.
        final Reader reader = new FileReader(file);
        try {
            final char[] chars = new char[8192];
            int read;
            // read returns -1 at end of file, so an empty file yields an empty builder.
            while ((read = reader.read(chars, 0, chars.length)) > 0) {
                returnValue.append(chars, 0, read);
            }
        } finally {
            IOUtils.safeClose(reader);
        }
        return returnValue;
    }

    /**
     * Deletes a file or a directory and the containing contents.  Unlike {@link File#delete()},
     * this will delete non-empty directories.
     *
     * @param file The file to delete.
     * @return <code>true</code> if the file was deleted.
     * @throws ThreadUtils.InvalidThreadException if called on the UI thread. 
     */
    public static boolean deleteRecursive(final File file) {
        return deleteRecursive(file, false);
    }

    /**
     * Deletes a file or directory and the contents. Unlike {@link File#delete()}, this will delete non-empty directories.
     * If {@code toRename} is specified, the file is renamed before it is deleted.
     *
     * @param file The file to delete.
     * @param toRename If {@code true} rename the file before deleting it.
     * @return {@code true} if the file or directory was deleted.
     * @throws ThreadUtils.InvalidThreadException if called on the UI thread.
     */
    public static boolean deleteRecursive(final File file, final boolean toRename) {
        ThreadUtils.validateOffUIThreadOfControl();

        boolean returnValue = true;
        // listFiles returns null for a non-directory or on an I/O error. In that case only the
        // entry itself is deleted.
        if (file.isDirectory() && file.listFiles() != null) {
            for (final File child : file.listFiles()) {
                // Children are deleted without renaming, even when toRename is set. The &= keeps
                // going through the remaining siblings after a failure but remembers it.
                returnValue &= deleteRecursive(child);
            }
        }
        final boolean result;
        if (toRename) {
            // Appends the current millis to the path. For example, "/a/b" becomes "/a/b12345" when
            // the clock reads 12345.
            final File renamed = new File(file.getAbsolutePath() + System.currentTimeMillis());
            // The rename result is not checked. If the rename fails, renamed does not exist,
            // delete returns false and the original stays.
            file.renameTo(renamed);
            result = renamed.delete();
        } else {
            result = file.delete();
        }
        // The result is true only if every child and the entry itself were deleted. A failed child
        // also makes the parent's delete fail, since File.delete removes only empty directories.
        if (returnValue) {
            returnValue = result;
        }
        return returnValue;
    }

    /**
     * Deletes a file or directory and the contents. Unlike {@link File#delete()}, this will delete non-empty directories.
     * This will block the thread until the file is deleted, the delete fails or the thread is
     * interrupted.
     *
     * @param file The file to delete.
     * @throws ThreadUtils.InvalidThreadException if called on the UI thread.
     */
    public static void synchronousDeleteRecursive(final File file) throws ThreadUtils.InvalidThreadException {
        ThreadUtils.validateOffUIThreadOfControl();

        final boolean deleted = deleteRecursive(file);
        // Polls every 100 ms until the path is gone. A failed delete or an interrupt ends the wait.
        while (deleted && file.exists()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Deletes a file or directory and the contents. Unlike {@link File#delete()}, this will delete non-empty directories.
     * If {@code toRename} is specified, the file is renamed before it is deleted.<br>
     * This method will block the thread until the file is deleted, the delete fails or the thread
     * is interrupted.
     *
     * @param file The file to delete.
     * @param toRename If {@code true} rename the file before deleting it.
     * @throws ThreadUtils.InvalidThreadException if called on the UI thread.
     */
    public static void synchronousDeleteRecursive(final File file, final boolean toRename) throws ThreadUtils.InvalidThreadException {
        ThreadUtils.validateOffUIThreadOfControl();

        final boolean deleted = deleteRecursive(file, toRename);
        // Same polling as above; only the first delete honours toRename.
        while (deleted && file.exists()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Returns whether the given {@link Context} has write permission to external storage, as
     * granted in the manifest.
     *
     * @param context The {@link Context context} of which to check for write permission.
     * @return <code>true</code> if the given context has write permission; <code>false</code>
     * otherwise.
     * @throws IllegalArgumentException If the given {@link Context context} is null.
     */
    public static boolean hasWriteExternalPermission(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        // During an IPC call, the permission also counts as held if the calling process holds it.
        return (context.checkCallingOrSelfPermission(WRITE_PERMISSION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns whether the given {@link Context} has read permission to external storage, as
     * granted in the manifest.
     *
     * @param context The {@link Context context} of which to check for read permission.
     * @return <code>true</code> if the given context has read permission; <code>false</code>
     * otherwise.
     * @throws IllegalArgumentException If the given {@link Context context} is null.
     */
    public static boolean hasReadExternalPermission(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        return (context.checkCallingOrSelfPermission(READ_PERMISSION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * A utility method for removing the extension from a filename path.  If no extension is present,
     * this will return the same filename.  This also works with paths containing no extension and
     * with '.' characters before the last path segment.  Some cases are below:
     * <ul>
     *     <li>/tmp/my.file.name would return the string: "/tmp/my.file"</li>
     *     <li>myfile would return the string: "myfile"</li>
     * </ul>
     *
     * @param filePath The filename.
     * @return The file name minus any extension.  If no extension is found, this will return
     * the same string.
     */
    public static String removeExtension(final String filePath) {
        String filePathNoExtension = filePath;
        if (filePathNoExtension != null) {
            // Cuts at the last '.', so "a.tar.gz" gives "a.tar" and ".profile" gives "". A null
            // path is returned as null.
            final int extensionIndex = filePathNoExtension.lastIndexOf(".");
            if (extensionIndex != -1) {
                filePathNoExtension = filePathNoExtension.substring(0, extensionIndex);
            }
        }
        return filePathNoExtension;
    }

    /**
     * Returns the extension portion of the file's name .
     *
     * @param filePath The filename.
     * @return The extension of the file or null if the file has no extension.
     */
    public static String getExtension(final String filePath) {
        String returnValue = null;
        if (filePath != null) {
            final String lastSegment = getLastSegment(filePath);
            // Only the last segment is searched, so "/tmp/my.dir/file" gives null. A trailing dot,
            // as in "name.", also gives null. "/tmp/my.file.name" gives "name".
            final int extensionIndex = lastSegment.lastIndexOf(".");
            if (extensionIndex != -1 && extensionIndex + 1 < lastSegment.length()) {
                returnValue = lastSegment.substring(extensionIndex + 1, lastSegment.length());
            }
        }
        return returnValue;
    }

    /**
     * Gets the last segment of the path whether that is the file name or the last directory name.
     *
     * @param path The file name or path name.
     * @return the last segment of the path (file name or path name).  If the input is null, this will return null.
     */
    public static String getLastSegment(final String path) {
        String returnValue = null;
        if (path != null) {
            final File file = new File(path);
            // File drops a trailing separator, so "/a/b/" gives "b".
            returnValue = file.getName();
        }
        return returnValue;
    }

    /**
     * Appends a new segment to a filename.
     *
     * @param basePath The base path.
     * @param appendValue The path to append to the base.
     * @return The basePath with appendValue appended, separated by {@link File#separator} unless basePath already ends with it.
     */
    public static String appendSegment(final String basePath, final String appendValue) {
        final String returnValue;
        // ("/tmp", "x") and ("/tmp/", "x") both give "/tmp/x". A leading separator on appendValue
        // is kept, so ("/tmp", "/x") gives "/tmp//x".
        if (basePath == null || !basePath.endsWith(File.separator)) {
            returnValue = basePath + File.separator + appendValue;
        } else {
            returnValue = basePath + appendValue;
        }
        return returnValue;
    }

    /**
     * Removes the last segment from the path.  If the only separator is at the start, this will return an empty string.
     *
     * @param path The path.
     * @return The path without the last segment.
     */
    public static String removeLastSegment(final String path) {
        // path must be non-null. "/a/b" gives "/a", "/a" gives "", "a" gives "a" and "/a/" gives
        // "/a".
        final int startOfLastSegment = path.lastIndexOf(File.separator);
        final String returnValue;
        if (startOfLastSegment > 0) {
            returnValue = path.substring(0, startOfLastSegment);
        } else if (startOfLastSegment == 0) {
            returnValue = "";
        } else {
            returnValue = path;
        }
        return returnValue;
    }

    /**
     * Gets the {@link URL url} of a path.
     *
     * @param path The path for which to return the {@link URL url}.
     * @return The {@link URL url} for the given path. If the given path is <code>null</code>, empty,
     * or resolves to an invalid {@link java.net.URI uri}, this will return <code>null</code>.
     */
    public static URL getUrlForPath(final String path) {
        URL returnValue = null;
        if (StringUtils.isNotEmpty(path)) {
            final File file = new File(path);
            // toURI makes the path absolute, so a relative path resolves against the working
            // directory. Characters such as spaces are percent-encoded.
            final URI uri = file.toURI();
            try {
                returnValue = uri.toURL();
            } catch (final MalformedURLException mue) {
                //returnValue is already set to null
            }
        }
        return returnValue;
    }

    /**
     * Copies a file from the source path to the destination path.  If the source is a directory,
     * this will perform a full copy of files contained in the directory.
     *
     * @param source The source from which to copy the data.
     * @param destination The destination to which to copy the data.
     * @throws IOException If there's an error that occurs copying the data.
     * @throws ThreadUtils.InvalidThreadException if called on the UI thread. 
     */
    public static void copy(final File source, final File destination) throws IOException {
        ThreadUtils.validateOffUIThreadOfControl();

        if (source.isDirectory()) {
            if (!destination.exists()) {
                // The directory is made before the children are copied, so each child copy has its
                // parent directory.
                destination.mkdirs();
            }

            final String[] children = source.list();
            for (final String child : children) {
                copy(new File(source, child), new File(destination, child));
            }
        } else {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(source);
                // Overwrites any existing destination file. For a top-level file copy, the
                // destination's parent directory must already exist.
                out = new FileOutputStream(destination);

                IOUtils.copyStream(in, out);
            } finally {
                IOUtils.safeClose(in);
                IOUtils.safeClose(out);
            }
        }
    }

    /**
     * Compares two files by generating a checksum for each.
     * @param file1 first file object
     * @param file2 second file object
     * @return true if two files are same
     */
    public static boolean compareFiles(final File file1, final File file2) {
        // Only existing regular files are accepted. Anything else throws IllegalArgumentException
        // with no message.
        if (file1 == null || file2 == null || !file1.exists() || !file2.exists() || file1.isDirectory() || file2.isDirectory()) {
            throw new IllegalArgumentException();
        }

        final String file1Checksum = generateFileChecksum(file1);
        final String file2Checksum = generateFileChecksum(file2);

        // A checksum that could not be computed comes back null, so an unreadable file compares as
        // unequal instead of throwing.
        return StringUtils.isNotEmpty(file1Checksum) && StringUtils.isNotEmpty(file2Checksum) && file1Checksum.equals(file2Checksum);
    }

    /**
     * Generates a hash for a {@link File}.<br>
     * <b>WARNING:</b> This may take a long time depending on size of the file.
     *
     * @param file The {@link File file} from with to get a hash.
     * @return The hash as a {@link String}.
     *
     * @see #generateFileChecksum(java.io.File, String)
     */
    public static String generateFileChecksum(final File file) {
        String checksum = null;
        try {
            // Every Java platform must support SHA-256, so the catch below is not expected to run.
            checksum = generateFileChecksum(file, "SHA-256");
        } catch (NoSuchAlgorithmException nsae) {
            Logger.e("System does not support SHA-256 hashing.", nsae);
        }
        return checksum;
    }

    /**
     * Generates a hash for a {@link File}.<br>
     * <b>WARNING:</b> This may take a long time depending on size of the file.
     *
     * @param file The {@link File file} from with to get a hash.
     * @param hashingAlgorithm The algorithm to be used to generate the hash.
     * @return The hash as a {@link String}, or <code>null</code> if the file could not be read.
     * @throws NoSuchAlgorithmException Thrown when the algorithm requested is not supported.
     * @throws ThreadUtils.InvalidThreadException if called on the UI thread.
     */
    public static String generateFileChecksum(final File file, final String hashingAlgorithm) throws NoSuchAlgorithmException {
        String checksum = null;
        ThreadUtils.validateOffUIThreadOfControl();
        InputStream fileStream = null;
        DigestInputStream digestStream = null;
        try {
            fileStream = new FileInputStream(file);

            final MessageDigest digest = MessageDigest.getInstance(hashingAlgorithm);
            digestStream = new DigestInputStream(fileStream, digest);

            // Read all bytes from the file and trash them.  The DigestInputStream handles the hash generation.
            IOUtils.readStream(digestStream);

            // Get the message digest from the digest stream (hash generation)
            final byte[] messageDigest = digest.digest();

            // Convert to a hex string, one that no two digests share
            checksum = String.format("%0" + (messageDigest.length * 2) + "x", new java.math.BigInteger(1, messageDigest));
        } catch (final NoSuchAlgorithmException nsae) {
            // Caught on its own so that the generic catch below does not log and swallow it.
            throw nsae;
        } catch (final Throwable t) {
            // Every other failure, including runtime exceptions and errors, ends with a null
            // result.
            if (file != null) {
                Logger.e("Failed to create hash for file " + file.getName(), t);
            } else {
                Logger.e("Failed to create hash for file.", t);
            }
        } finally {
            // Closing digestStream also closes fileStream. The second close covers a failure
            // before digestStream was created.
            IOUtils.safeClose(digestStream);
            IOUtils.safeClose(fileStream);
        }
        return checksum;
    }

    /**
     * Deletes a file without throwing an exception. 
     * @param toDelete The {@link File} to delete.
     * @return <code>true</code> if the target is deleted, <code>false</code> otherwise.
     * @throws ThreadUtils.InvalidThreadException if called on the UI thread. 
     */
    public static boolean safeDelete(final File toDelete) {

        ThreadUtils.validateOffUIThreadOfControl();

        boolean returnValue = false;
        try {
            if (toDelete != null) {
                // File.delete removes only files and empty directories. A null argument or any
                // thrown error gives false.
                returnValue = toDelete.delete();
            }
        } catch (final Throwable t) {
            Logger.e(LOG_TAG, "Failed to delete file due to error.", t);
        }
        return returnValue;
    }

    /**
     * Gets the {@link android.webkit.MimeTypeMap mime type} for the file.
     *
     * @param filePath The path to the file.
     * @return The {@link android.webkit.MimeTypeMap mime type} for the given file or <code>null</code> if no mime type is found.
     */
    public static String getMimeType(final String filePath) {
        String returnValue = null;
        final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        final URL url = getUrlForPath(filePath);
        if (url != null) {
            // Lower-cased because the map's extensions are lower case, so "PHOTO.JPG" still finds
            // a type. getFileExtensionFromUrl returns "" when there is no extension, and the
            // lookup then gives null.
            returnValue = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url.toString()).toLowerCase());
        }
        return returnValue;
    }
}
