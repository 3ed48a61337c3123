// Stand-in for Conceal's crypto configuration: the key length in bytes.
package com.facebook.crypto;

public enum CryptoConfig {
    KEY_128(16), KEY_256(32);

    public final int keyLength;

    CryptoConfig(int keyLength) {
        this.keyLength = keyLength;
    }
}
