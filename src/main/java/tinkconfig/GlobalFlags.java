package tinkconfig;

import java.util.concurrent.atomic.AtomicBoolean;

import app.holder.ServiceHolder;

public final class GlobalFlags {
    /**
     * slotA: set, keysets are checked as they are parsed. False at first.
     */
    public static final ServiceHolder validateKeysetsOnParsing = new ServiceHolder(new AtomicBoolean(false), null, 1, false);
}
