package com.google.crypto.tink.shaded.protobuf;

/**
 * An immutable run of key-material bytes.
 */
public final class j_2 {
    private final byte[] bytes;

    public j_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }
}
