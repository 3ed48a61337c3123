/*
 * Keeps a single Credentials object in private SharedPreferences, encrypted with Conceal. Saving
 * turns the object into JSON, takes its UTF-8 bytes, encrypts them under a fixed entity and
 * Base64-encodes the result under the "credentials" key. Reading reverses the same steps in the
 * opposite order, and clearing removes the key. All three operations run on the computation
 * scheduler. The same entity and keychain must be used for both directions, or stored data cannot
 * be decrypted.
 */
package com.dortevan.trp.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.google.gson.Gson;
import com.dortevan.trp.logic.api.persistence.UserStorage;
import com.dortevan.trp.logic.model.Credentials;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

public class SharedUserStorage implements UserStorage {

    private static final String CREDENTIALS = "credentials";

    private final SharedPreferences sharedPreferences;
    private final Gson gson;
    private final Crypto crypto;
    /**
     * The entity name is bound into encryption, so renaming it makes previously saved credentials
     * undecryptable.
     */
    private final Entity entity = Entity.create("user_storage");

    public SharedUserStorage(Context context) {
        // Conceal keeps its 256-bit key in its own SharedPreferences-backed keychain, separate
        // from the preferences file used below.
        crypto = AndroidConceal.get().createDefaultCrypto(new SharedPrefsBackedKeyChain(context, CryptoConfig.KEY_256));

        // The preferences file is named by the simple class name, so renaming the class orphans
        // saved data.
        sharedPreferences = context.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);
        gson = new Gson();
    }

    @Override
    public Completable saveCredentials(Credentials credentials) {
        return Completable.fromAction(() -> {
            byte[] rawData = gson.toJson(credentials).getBytes("UTF-8");
            byte[] encrypted = crypto.encrypt(rawData, entity);
            // NO_WRAP avoids line breaks and must match the flag used when decoding in
            // obtainCredentials.
            String encoded = Base64.encodeToString(encrypted, Base64.NO_WRAP);
            // apply() writes to disk asynchronously, so the Completable completes before the file
            // is necessarily persisted.
            sharedPreferences.edit().putString(CREDENTIALS, encoded).apply();
        })
                .subscribeOn(Schedulers.computation());
    }

    @Override
    public Maybe<Credentials> obtainCredentials() {
        return Maybe.fromCallable(() -> {
            String credsEncoded = sharedPreferences.getString(CREDENTIALS, null);
            Credentials credentials = null;
            // A missing or empty value leaves credentials null, and Maybe.fromCallable then
            // completes empty instead of emitting.
            if (!TextUtils.isEmpty(credsEncoded)) {
                byte[] encrypted = Base64.decode(credsEncoded, Base64.NO_WRAP);
                byte[] decrypted = crypto.decrypt(encrypted, entity);
                // Uses the platform default charset, which on Android is UTF-8, matching the
                // encoding in saveCredentials.
                String decoded = new String(decrypted);

                credentials = gson.fromJson(decoded, Credentials.class);
            }
            return credentials;
        }).subscribeOn(Schedulers.computation());
    }

    @Override
    public Completable clearCredentials() {
        // Putting null removes the key in SharedPreferences, so a later obtainCredentials
        // completes empty.
        return Completable.fromAction(() -> sharedPreferences.edit().putString(CREDENTIALS, null).apply())
                .subscribeOn(Schedulers.computation());
    }

}
