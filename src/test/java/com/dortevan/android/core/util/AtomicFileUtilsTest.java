/*
 * Tests that AtomicFileUtils.saveFile keeps a file's earlier contents when a write fails, and that
 * it refuses to write on API levels below 17. These calls run directly on the test thread.
 */
package com.dortevan.android.core.util;

import static org.junit.Assert.*;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AtomicFileUtilsTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void failedWriteKeepsOldContents() throws Exception {
        final File f = new File(tmp.getRoot(), "data");
        AtomicFileUtils.saveFile(f.getPath(), "old".getBytes(StandardCharsets.UTF_8));
        // Yields three bytes of 'x' and then throws, so the failure comes partway through the
        // write rather than before it.
        final InputStream broken = new InputStream() {
            private int n;
            @Override public int read() throws IOException {
                if (n++ < 3) return 'x';
                throw new IOException("broken");
            }
        };
        assertThrows(IOException.class, () -> AtomicFileUtils.saveFile(f, broken));
        // The old bytes survive the failed save, and a later save with a good stream still
        // replaces them.
        assertEquals("old", FileUtils.readFromFile(f).toString());
        AtomicFileUtils.saveFile(f, new ByteArrayInputStream("new".getBytes(StandardCharsets.UTF_8)));
        assertEquals("new", FileUtils.readFromFile(f).toString());
    }

    @Test
    public void belowApi17Throws() {
        final int sdk = Build.VERSION.SDK_INT;
        // ReflectionHelpers overwrites the static final SDK_INT so the version check sees 16. The
        // finally block restores it for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        try {
            assertThrows(IllegalStateException.class,
                    () -> AtomicFileUtils.saveFile(new File(tmp.getRoot(), "x"), new byte[1]));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The refusal happens before any file is created.
        assertFalse(new File(tmp.getRoot(), "x").exists());
    }
}
