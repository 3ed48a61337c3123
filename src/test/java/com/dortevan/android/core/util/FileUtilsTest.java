/*
 * Tests FileUtils in several areas: saving, copying and deleting trees off the main thread, waits
 * that end when a delete fails, the thread check on blocking calls, checksums and file comparison,
 * and the pure path helpers. Calls that touch the disk go through OffMain.call, because
 * Robolectric's test thread is the main thread.
 */
package com.dortevan.android.core.util;

import static com.dortevan.android.core.OffMain.call;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] b(final String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void saveReadCopyDeleteOffMainThread() throws Exception {
        final File root = tmp.getRoot();
        // src/sub does not exist yet, so the first save has to create the parent directories.
        final String path = root + "/src/sub/a.txt";
        final File copy = new File(root, "copy");
        final boolean deleted = call(() -> {
            FileUtils.saveFile(path, b("first and longer"));
            // The stream overload truncates the old contents.
            FileUtils.saveFile(path, new ByteArrayInputStream(b("second")));
            // Copies the whole src tree, so a.txt ends up at copy/sub/a.txt.
            FileUtils.copy(new File(root, "src"), copy);
            return FileUtils.deleteRecursive(new File(root, "src"), true);
        });
        assertEquals("second", FileUtils.readFromFile(new File(copy, "sub/a.txt")).toString());
        assertTrue(deleted);
        assertFalse(new File(root, "src").exists());
        // Only the copy is left in the temporary root once src is deleted.
        assertEquals(1, root.list().length);
        call(() -> { FileUtils.synchronousDeleteRecursive(copy); return null; });
        assertFalse(copy.exists());
        // safeDelete on null returns false rather than throwing.
        assertFalse(call(() -> FileUtils.safeDelete(null)));
    }

    @Test
    public void aDeleteThatFailsEndsTheWaitInsteadOfHanging() throws Exception {
        // A File subclass whose delete and renameTo both return false, so no removal can succeed.
        final File locked = new File(tmp.newFile("locked.txt").getPath()) {
            @Override public boolean delete() { return false; }
            @Override public boolean renameTo(final File dest) { return false; }
        };
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            FileUtils.synchronousDeleteRecursive(locked);
            FileUtils.synchronousDeleteRecursive(locked, true);
            return null;
        }).get(3, TimeUnit.SECONDS);
        executor.shutdownNow();
        assertTrue(locked.exists());
    }

    @Test
    public void mainThreadCallsThrow() {
        final File f = new File(tmp.getRoot(), "x");
        // Each blocking call runs on the test thread and must throw InvalidThreadException.
        // IOException, which a Runnable cannot throw, is wrapped in AssertionError.
        final Runnable[] calls = {
            () -> { try { FileUtils.saveFile(f.getPath(), new byte[1]); } catch (java.io.IOException e) { throw new AssertionError(e); } },
            () -> { try { FileUtils.copy(f, f); } catch (java.io.IOException e) { throw new AssertionError(e); } },
            () -> FileUtils.deleteRecursive(f),
            () -> FileUtils.safeDelete(f),
            () -> FileUtils.generateFileChecksum(f),
        };
        for (final Runnable r : calls) {
            assertThrows(ThreadUtils.InvalidThreadException.class, r::run);
        }
        assertFalse(f.exists());
    }

    @Test
    public void checksumIsHexAndCompareFilesTellsContentsApart() throws Exception {
        final File a = tmp.newFile("a"), same = tmp.newFile("same"), other = tmp.newFile("other");
        final String abc = call(() -> {
            FileUtils.saveFile(a.getPath(), b("abc"));
            FileUtils.saveFile(same.getPath(), b("abc"));
            FileUtils.saveFile(other.getPath(), b("abd"));
            return FileUtils.generateFileChecksum(a);
        });
        // The checksum comes back as 64 lowercase hex characters, fixed here for the bytes "abc".
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", abc);
        assertTrue(call(() -> FileUtils.compareFiles(a, same)));
        assertFalse(call(() -> FileUtils.compareFiles(a, other)));
        // A directory or a missing file is rejected with IllegalArgumentException even on the test
        // thread, so this check comes before the thread check.
        assertThrows(IllegalArgumentException.class, () -> FileUtils.compareFiles(a, tmp.getRoot()));
        assertThrows(IllegalArgumentException.class, () -> FileUtils.compareFiles(a, new File(tmp.getRoot(), "none")));
    }

    @Test
    public void pathHelpers() {
        // Only the suffix after the last dot is removed, and a name without a dot comes back
        // unchanged.
        assertEquals("/tmp/my.file", FileUtils.removeExtension("/tmp/my.file.name"));
        assertEquals("myfile", FileUtils.removeExtension("myfile"));
        assertEquals("name", FileUtils.getExtension("/tmp/my.file.name"));
        // Returns null when the last dot is in a directory name or ends the name.
        assertNull(FileUtils.getExtension("/tmp/my.dir/file"));
        assertNull(FileUtils.getExtension("name."));
        assertEquals("b", FileUtils.getLastSegment("/a/b/"));
        assertEquals("/tmp/x", FileUtils.appendSegment("/tmp", "x"));
        assertEquals("/tmp/x", FileUtils.appendSegment("/tmp/", "x"));
        assertEquals("/a", FileUtils.removeLastSegment("/a/b"));
        // Removing the only segment of /a leaves an empty string, while a name with no slash comes
        // back whole.
        assertEquals("", FileUtils.removeLastSegment("/a"));
        assertEquals("a", FileUtils.removeLastSegment("a"));
        // An empty path gives no URL, and spaces are percent-encoded as %20.
        assertNull(FileUtils.getUrlForPath(""));
        assertTrue(FileUtils.getUrlForPath("/tmp/a b").toString().endsWith("/tmp/a%20b"));
        assertEquals("image/jpeg", FileUtils.getMimeType("/tmp/PHOTO.JPG"));
    }
}
