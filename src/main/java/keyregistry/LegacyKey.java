package keyregistry;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.Parameters;

/**
 * A key kept in serialized form, as no parser read it.
 */
public final class LegacyKey extends Key {
    public final SerializedKey serialization;

    public LegacyKey(SerializedKey serialization) {
        this.serialization = serialization;
    }

    @Override
    public Integer getIdRequirementOrNull() {
        return serialization.idRequirement;
    }

    /**
     * The parameters of a key in serialized form say only whether it requires an ID.
     */
    @Override
    public Parameters getParameters() {
        return new Parameters() {
            @Override
            public boolean hasIdRequirement() {
                return serialization.idRequirement != null;
            }
        };
    }

    @Override
    public boolean equalsKey(Key other) {
        return other instanceof LegacyKey && ((LegacyKey) other).serialization == serialization;
    }
}
