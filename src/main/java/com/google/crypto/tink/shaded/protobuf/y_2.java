package com.google.crypto.tink.shaded.protobuf;

import mediacommon.StateAssert;

/**
 * Builds one message: l is the message being built, which the message's static setters write.
 */
public final class y_2 {
    public final Object l;
    private boolean built;

    public y_2(Object message) {
        this.l = message;
    }

    /**
     * Readies l for a write: a message that b() has handed out is not written again.
     */
    public void e() {
        StateAssert.check(!built);
    }

    public Object b() {
        built = true;
        return l;
    }
}
