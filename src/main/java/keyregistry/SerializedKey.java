/*
 * An immutable key in serialized form: type URL, value bytes, material type, output prefix type
 * and optional ID requirement, built only through create. SerializationRegistry finds parsers by
 * lookupKey, and LegacyKey reads idRequirement.
 */
package keyregistry;

import com.google.crypto.tink.shaded.protobuf.ByteString;

import keyproto.MaterialType;
import keyproto.PrefixType;

/**
 * A key in serialized form. Parsers are looked up by lookupKey, the type URL.
 */
public final class SerializedKey {
    public final String typeUrl;
    public final ByteString value;
    public final MaterialType materialType;
    public final PrefixType prefixType;
    /**
     * Null means the key needs no ID; LegacyKey's parameters report hasIdRequirement from this.
     */
    public final Integer idRequirement;
    public final String lookupKey;

    private SerializedKey(String typeUrl, ByteString value, MaterialType materialType, PrefixType prefixType,
            Integer idRequirement) {
        this.typeUrl = typeUrl;
        this.value = value;
        this.materialType = materialType;
        this.prefixType = prefixType;
        this.idRequirement = idRequirement;
        // lookupKey always equals typeUrl, so keys with the same type URL reach the same parser.
        this.lookupKey = typeUrl;
    }

    public static SerializedKey create(String typeUrl, ByteString value, MaterialType materialType, PrefixType prefixType,
            Integer idRequirement) {
        return new SerializedKey(typeUrl, value, materialType, prefixType, idRequirement);
    }
}
