// Stand-in for Conceal's Entity: a name bound to the data as associated data, so data encrypted
// for one entity doesn't decrypt for another.
package com.facebook.crypto;

import java.nio.charset.Charset;

public class Entity {

    private final byte[] bytes;

    private Entity(String name) {
        bytes = name.getBytes(Charset.forName("UTF-8"));
    }

    public static Entity create(String name) {
        return new Entity(name);
    }

    public byte[] getBytes() {
        return bytes;
    }
}
