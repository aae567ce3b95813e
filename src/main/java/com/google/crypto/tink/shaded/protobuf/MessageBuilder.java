package com.google.crypto.tink.shaded.protobuf;

import mediacommon.StateAssert;

/**
 * Builds one message: message is the one being built, which the message's static setters write.
 */
public final class MessageBuilder {
    public final Object message;
    private boolean built;

    public MessageBuilder(Object message) {
        this.message = message;
    }

    /**
     * Readies message for a write: a message that build() has handed out is not written again.
     */
    public void checkWritable() {
        StateAssert.check(!built);
    }

    public Object build() {
        built = true;
        return message;
    }
}
