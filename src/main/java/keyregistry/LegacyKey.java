package keyregistry;

import android.support.v4.media.session.b_2;

/**
 * A key kept in serialized form, as no parser read it.
 */
public final class LegacyKey extends b_2 {
    public final SerializedKey serialization;

    public LegacyKey(SerializedKey serialization) {
        this.serialization = serialization;
    }

    @Override
    public Integer M() {
        return serialization.idRequirement;
    }
}
