/*
 * Checks that SharedUserStorage keeps credentials in SharedPreferences in a form that is not plain
 * text, yet reads them back unchanged. Each read uses a new SharedUserStorage over the same
 * Robolectric application, so the value has to come from the preferences rather than from an
 * instance. A read from empty or cleared storage must complete without a value and without an
 * error.
 */
package com.dortevan.trp.persistence;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.dortevan.trp.logic.model.Credentials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedUserStorageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void credentialsComeBackDecryptedAndAreNotStoredInPlainText() {
        new SharedUserStorage(app).saveCredentials(new Credentials("ann@example.com", "s3cret-pass")).blockingAwait();

        // A second instance reads what the first one wrote.
        Credentials back = new SharedUserStorage(app).obtainCredentials().blockingGet();
        assertEquals("ann@example.com", back.getUsername());
        assertEquals("s3cret-pass", back.getPassword());

        // The stored value is Base64 (NO_WRAP). Decoding it and finding neither the username nor
        // the password shows that neither is kept as plain text.
        String stored = app.getSharedPreferences("SharedUserStorage", Context.MODE_PRIVATE).getString("credentials", null);
        String raw = new String(Base64.decode(stored, Base64.NO_WRAP));
        assertFalse(raw.contains("ann@example.com"));
        assertFalse(raw.contains("s3cret-pass"));
    }

    @Test
    public void missingOrClearedCredentialsCompleteEmpty() {
        SharedUserStorage storage = new SharedUserStorage(app);
        // With nothing saved yet, the read completes empty rather than failing.
        storage.obtainCredentials().test().awaitDone(5, SECONDS).assertNoValues().assertComplete();
        storage.saveCredentials(new Credentials("a", "b")).blockingAwait();
        // After clearCredentials a read behaves the same as when nothing was ever saved.
        storage.clearCredentials().blockingAwait();
        storage.obtainCredentials().test().awaitDone(5, SECONDS).assertNoValues().assertComplete();
    }
}
