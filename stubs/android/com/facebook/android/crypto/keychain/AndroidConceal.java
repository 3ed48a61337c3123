// Stand-in for Conceal's entry point: makes a Crypto over the given key chain.
package com.facebook.android.crypto.keychain;

import com.facebook.crypto.Crypto;

public class AndroidConceal {

    private static final AndroidConceal INSTANCE = new AndroidConceal();

    public static AndroidConceal get() {
        return INSTANCE;
    }

    public Crypto createDefaultCrypto(SharedPrefsBackedKeyChain keyChain) {
        return new Crypto(keyChain);
    }
}
