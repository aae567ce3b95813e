/*
 * Renders a KeysetProto as text: the primary key ID, then one line per key giving its type URL,
 * status, key ID and prefix type, never the key value.
 */
package app.holder;

import keyproto.KeyEntryProto;
import keyproto.KeysetProto;

/**
 * Describes a keyset without its key material.
 */
public final class KeysetDescriber {
    public static String describe(KeysetProto keyset) {
        // Enums print by constant name, so a key reads like status: ENABLED key_id: 7
        // output_prefix_type: TINK.
        StringBuilder text = new StringBuilder("primary_key_id: ").append(keyset.getPrimaryKeyId());
        for (KeyEntryProto key : keyset.getKeyList()) {
            text.append("\nkey { type_url: \"").append(key.getKeyData().getTypeUrl())
                    .append("\" status: ").append(key.getStatus())
                    .append(" key_id: ").append(key.getKeyId())
                    .append(" output_prefix_type: ").append(key.getPrefixType()).append(" }");
        }
        return text.toString();
    }
}
