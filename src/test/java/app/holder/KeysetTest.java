/*
 * Tests ServiceHolder roles built around Tink keysets: handles parsed from KeysetProto, primitive
 * wrapping through a global registry, constructor registration, AES and SIV parameter builders,
 * enum conversion and a shared-preferences target. Helpers build KeyEntryProto and KeysetProto
 * messages through MessageBuilder, and registerParser installs a serialization into the current
 * global parser index. The validation flag and both registries are process-wide, so resetGlobals
 * restores them after each test to keep tests independent of order.
 */
package app.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.Parameters;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.MessageBuilder;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import keyproto.KeyDataProto;
import keyproto.KeyEntryProto;
import keyproto.KeysetProto;
import keyproto.MaterialType;
import keyproto.PrefixType;
import keyproto.StatusProto;
import keyregistry.ConstructorIndex;
import keyregistry.LegacyKey;
import keyregistry.ParserIndex;
import keyregistry.ParserKey;
import keyregistry.PrimitiveConstructor;
import keyregistry.PrimitiveRegistry;
import keyregistry.PrimitiveRegistryHolder;
import keyregistry.SerializationRegistry;
import keyregistry.SerializedKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Keyset handles, wrapping, constructors, key parameters, enums and preferences. */
@RunWith(RobolectricTestRunner.class)
public class KeysetTest {
    /**
     * The type URL that registerParser handles; entries of type.test/Legacy have no parser and
     * come out as LegacyKey.
     */
    static final String PARSED_URL = "type.test/Parsed";

    /** A key that a registered parser makes; it requires the ID it was parsed with. */
    static final class ParsedKey extends Key {
        /**
         * The serialized form this key was parsed from; serialize hands it back unchanged, which
         * lets buildKeyset restore the entry.
         */
        final SerializedKey from;

        ParsedKey(SerializedKey from) {
            this.from = from;
        }

        @Override
        public Integer getIdRequirementOrNull() {
            // The ID requirement is taken straight from the serialized key.
            return from.idRequirement;
        }

        @Override
        public Parameters getParameters() {
            return null;
        }

        @Override
        public boolean equalsKey(Key other) {
            // Only the same object counts as the same key.
            return other == this;
        }
    }

    /**
     * Builds one entry whose key value is the single byte id, so values differ per key; each
     * static setter writes into the builder's message before build.
     */
    static KeyEntryProto key(int id, StatusProto status, MaterialType material, String typeUrl) {
        MessageBuilder data = KeyDataProto.newBuilder();
        KeyDataProto.setTypeUrl((KeyDataProto) data.message, typeUrl);
        KeyDataProto.setValue((KeyDataProto) data.message, ByteString.copyFrom(new byte[] {(byte) id}));
        KeyDataProto.setMaterialType((KeyDataProto) data.message, material);
        MessageBuilder entry = KeyEntryProto.newBuilder();
        KeyEntryProto.setKeyData((KeyEntryProto) entry.message, (KeyDataProto) data.build());
        KeyEntryProto.setStatus((KeyEntryProto) entry.message, status);
        KeyEntryProto.setKeyId((KeyEntryProto) entry.message, id);
        KeyEntryProto.setPrefixType((KeyEntryProto) entry.message, PrefixType.TINK);
        return (KeyEntryProto) entry.build();
    }

    static KeyEntryProto key(int id, StatusProto status) {
        // The default entry: symmetric material under a URL with no registered parser.
        return key(id, status, MaterialType.SYMMETRIC, "type.test/Legacy");
    }

    /**
     * Keys are added in argument order, so handle entry i is argument i.
     */
    static KeysetProto keyset(int primaryId, KeyEntryProto... keys) {
        MessageBuilder keyset = KeysetProto.newBuilder();
        for (KeyEntryProto key : keys) {
            KeysetProto.addKey((KeysetProto) keyset.message, key);
        }
        // The primary ID need not match any key, which lets tests build keysets that should be
        // rejected.
        KeysetProto.setPrimaryKeyId((KeysetProto) keyset.message, primaryId);
        return (KeysetProto) keyset.build();
    }

    /**
     * Registers one serialization both as the parser for (SerializedKey, PARSED_URL) and as the
     * serializer for ParsedKey; when failing is true, every parse throws GeneralSecurityException.
     */
    static void registerParser(boolean failing) {
        ParserIndex.KeySerialization serialization = new ParserIndex.KeySerialization() {
            @Override
            public Key parse(SerializedKey serialized) throws GeneralSecurityException {
                if (failing) {
                    throw new GeneralSecurityException("bad key");
                }
                return new ParsedKey(serialized);
            }

            @Override
            public SerializedKey serialize(Key key) {
                return ((ParsedKey) key).from;
            }
        };
        // Writes into whatever index is current; resetGlobals swaps in a fresh one after each
        // test.
        ParserIndex index = SerializationRegistry.GLOBAL.current.get();
        index.parsers.put(new ParserKey(SerializedKey.class, PARSED_URL), serialization);
        index.serializers.put(ParsedKey.class, serialization);
    }

    static void validate(boolean on) {
        ((AtomicBoolean) tinkconfig.GlobalFlags.validateKeysetsOnParsing.slotA).set(on);
    }

    static Object wrapRunnable(KeysetProto keyset) throws GeneralSecurityException {
        // Builds a handle and wraps it in one step, so a single assertThrows lambda covers both.
        return ServiceHolder.fromKeyset(keyset).wrapPrimitive(Runnable.class);
    }

    @After
    public void resetGlobals() {
        // Back to validation off, an empty parser index and an empty primitive registry, the state
        // each test expects at its start.
        validate(false);
        SerializationRegistry.GLOBAL.current.set(new ParserIndex());
        PrimitiveRegistryHolder.GLOBAL.current.set(new PrimitiveRegistry());
    }

    @Test
    public void handleKeepsKeysAndDescribesThem() throws Exception {
        registerParser(false);
        KeyEntryProto legacy = key(7, StatusProto.DISABLED);
        ServiceHolder handle = ServiceHolder.fromKeyset(
                keyset(42, legacy, key(42, StatusProto.ENABLED, MaterialType.SYMMETRIC, PARSED_URL)));

        assertEquals(42, handle.getPrimary().id);
        assertTrue(handle.getEntry(0).getKey() instanceof LegacyKey);
        assertTrue(handle.getEntry(1).getKey() instanceof ParsedKey);
        KeysetProto rebuilt = handle.buildKeyset();
        assertEquals(42, rebuilt.getPrimaryKeyId());
        // assertSame: the legacy key's value bytes are reused, not copied, when the keyset is
        // rebuilt.
        assertSame(legacy.getKeyData().getValue(), rebuilt.getKey(0).getKeyData().getValue());
        assertEquals(PARSED_URL, rebuilt.getKey(1).getKeyData().getTypeUrl());
        // The text form gives the primary ID and, for each key, URL, status, ID and prefix type,
        // but not the key value.
        assertEquals("primary_key_id: 42\n"
                + "key { type_url: \"type.test/Legacy\" status: DISABLED key_id: 7 output_prefix_type: TINK }\n"
                + "key { type_url: \"type.test/Parsed\" status: ENABLED key_id: 42 output_prefix_type: TINK }",
                handle.toString());
    }

    @Test
    public void keysetRulesOnParsing() throws Exception {
        // An empty keyset is rejected even with validation off.
        assertThrows(GeneralSecurityException.class, () -> ServiceHolder.fromKeyset(keyset(1)));
        validate(true);
        // With validation on, duplicate key IDs, a primary ID that matches no key and an unknown
        // status are each rejected.
        assertThrows(GeneralSecurityException.class,
                () -> ServiceHolder.fromKeyset(keyset(1, key(1, StatusProto.ENABLED), key(1, StatusProto.ENABLED))));
        assertThrows(GeneralSecurityException.class, () -> ServiceHolder.fromKeyset(keyset(2, key(1, StatusProto.ENABLED))));
        assertThrows(GeneralSecurityException.class,
                () -> ServiceHolder.fromKeyset(keyset(1, key(1, StatusProto.UNKNOWN_STATUS))));
        registerParser(true);
        // With validation still on, a parser failure fails the whole parse.
        assertThrows(GeneralSecurityException.class, () -> ServiceHolder.fromKeyset(
                keyset(1, key(1, StatusProto.ENABLED, MaterialType.SYMMETRIC, PARSED_URL))));
    }

    @Test
    public void entryAndPrimaryRules() throws Exception {
        // Parsing accepts a disabled primary; only getPrimary refuses it.
        ServiceHolder disabledPrimary = ServiceHolder.fromKeyset(keyset(1, key(1, StatusProto.DISABLED)));
        assertThrows(IllegalStateException.class, disabledPrimary::getPrimary);
        // Index 1 is past the only entry.
        assertThrows(IndexOutOfBoundsException.class, () -> disabledPrimary.getEntry(1));
        ServiceHolder unknown = ServiceHolder.fromKeyset(keyset(1, key(1, StatusProto.UNKNOWN_STATUS)));
        // With validation off, an entry of unknown status parses, but reading it throws.
        assertThrows(IllegalStateException.class, () -> unknown.getEntry(0));
        registerParser(true);
        // Validation is off here, so the parse failure is kept on the entry as parseFailed instead
        // of being thrown.
        ServiceHolder failed = ServiceHolder.fromKeyset(
                keyset(1, key(1, StatusProto.ENABLED, MaterialType.SYMMETRIC, PARSED_URL)));
        assertTrue(failed.getPrimary().parseFailed);
        assertThrows(IllegalStateException.class, () -> failed.getEntry(0));
        // Wrapping also refuses a keyset holding a failed entry.
        assertThrows(GeneralSecurityException.class, () -> failed.wrapPrimitive(Runnable.class));
        LegacyKey requiresFive = new LegacyKey(SerializedKey.create("type.test/Legacy", ByteString.copyFrom(new byte[0]),
                MaterialType.SYMMETRIC, PrefixType.TINK, 5));
        // The key requires ID 5 but is asked to become entry 6, so conversion fails.
        assertThrows(GeneralSecurityException.class, () -> ServiceHolder.toProtoKey(requiresFive, StatusProto.ENABLED, 6));
    }

    @Test
    public void wrapPrimitiveHandsTheKeysetToItsWrapper() throws Exception {
        PrimitiveRegistry registry = PrimitiveRegistryHolder.GLOBAL.current.get();
        // The wrapper receives the handle and a binding of kind 4 that holds the registry in
        // slotA.
        registry.wrappers.put(Runnable.class, (keyregistry.PrimitiveWrapper) (keyset, binding) -> {
            assertEquals(4, binding.kind);
            assertSame(registry, binding.slotA);
            return keyset.getPrimary();
        });
        ServiceHolder handle = ServiceHolder.fromKeyset(keyset(2, key(1, StatusProto.ENABLED), key(2, StatusProto.ENABLED)));
        // The wrapper's result comes back as is; here it is the primary, entry 1 with ID 2.
        assertSame(handle.getEntry(1), handle.wrapPrimitive(Runnable.class));

        // No wrapper is registered for Thread.
        assertThrows(GeneralSecurityException.class, () -> handle.wrapPrimitive(Thread.class));
        // These give GeneralSecurityException, not the wrapper's IllegalStateException, so a
        // disabled or missing primary is refused before the wrapper runs.
        assertThrows(GeneralSecurityException.class, () -> wrapRunnable(keyset(1, key(1, StatusProto.DISABLED))));
        assertThrows(GeneralSecurityException.class, () -> wrapRunnable(keyset(9, key(1, StatusProto.ENABLED))));
        ServiceHolder publicOnly = ServiceHolder.fromKeyset(
                keyset(9, key(1, StatusProto.ENABLED, MaterialType.ASYMMETRIC_PUBLIC, "type.test/Public")));
        // Accepted without a primary: the wrapper is reached, and its getPrimary finds none.
        assertThrows(IllegalStateException.class, () -> publicOnly.wrapPrimitive(Runnable.class));
    }

    @Test
    public void registerConstructorKeepsTheFirstOfAPair() throws Exception {
        PrimitiveConstructor first = new PrimitiveConstructor(LegacyKey.class, Runnable.class);
        // A holder over a PrimitiveRegistry and one made with (18, byte) are expected to behave
        // the same, each keeping its constructor map in slotA.
        for (ServiceHolder holder : new ServiceHolder[] {new ServiceHolder(new PrimitiveRegistry()), new ServiceHolder(18, (byte) 0)}) {
            holder.registerConstructor(first);
            // Registering the very same object again is allowed.
            holder.registerConstructor(first);
            // A different constructor for the same key and primitive classes is refused, and the
            // message ends with that ConstructorIndex's text.
            GeneralSecurityException thrown = assertThrows(GeneralSecurityException.class,
                    () -> holder.registerConstructor(new PrimitiveConstructor(LegacyKey.class, Runnable.class)));
            assertTrue(thrown.getMessage().endsWith(new ConstructorIndex(LegacyKey.class, Runnable.class).toString()));
            // The first registration stays in the map.
            assertSame(first, ((Map) holder.slotA).get(new ConstructorIndex(LegacyKey.class, Runnable.class)));
        }
    }

    @Test
    public void keyParametersTakeTheSizesOfTheirKind() throws Exception {
        // An AES builder with no key size set fails to build.
        ServiceHolder aes = new ServiceHolder(6, aesparams.AesVariant.TINK, null);
        assertThrows(GeneralSecurityException.class, aes::buildAesParams);
        // 48 is refused as an AES key size, while 16 is accepted and kept.
        assertThrows(InvalidAlgorithmParameterException.class, () -> aes.setKeySize(48));
        aes.setKeySize(16);
        assertEquals(16, aes.buildAesParams().keySize);
        ServiceHolder siv = new ServiceHolder(8, null, null);
        // The SIV builder refuses 16 but takes 64.
        assertThrows(InvalidAlgorithmParameterException.class, () -> siv.setKeySize(16));
        siv.setKeySize(64);
        // With the key size set but no variant, building still fails; putting a SivVariant in
        // slotB supplies it.
        assertThrows(GeneralSecurityException.class, siv::buildSivParams);
        siv.slotB = sivparams.SivVariant.NO_PREFIX;
        assertEquals(sivparams.SivVariant.NO_PREFIX, siv.buildSivParams().variant);
    }

    @Test
    public void enumsConvertBothWays() throws Exception {
        // The first map turns names into enums and the second turns enums into names; each
        // direction knows only its own entries.
        ServiceHolder converter = new ServiceHolder(Map.of("TINK", PrefixType.TINK), Map.of(PrefixType.RAW, "RAW"), 3, false);
        assertEquals(PrefixType.TINK, converter.convertToEnum("TINK"));
        assertEquals("RAW", converter.convertFromEnum(PrefixType.RAW));
        // RAW is only in the reverse map and TINK only in the forward one, so both lookups fail.
        assertThrows(GeneralSecurityException.class, () -> converter.convertToEnum("RAW"));
        assertThrows(GeneralSecurityException.class, () -> converter.convertFromEnum(PrefixType.TINK));
    }

    @Test
    public void preferencesTargetWritesTheNamedFile() {
        Context context = RuntimeEnvironment.getApplication();
        // slotA holds an editor for the preferences file keys.xml and slotB the entry name
        // "keyset".
        ServiceHolder target = new ServiceHolder(context, "keyset", "keys.xml");
        ((SharedPreferences.Editor) target.slotA).putString((String) target.slotB, "0a").commit();
        // Mode 0 is MODE_PRIVATE; the value written through the holder's editor is read back from
        // the same file.
        assertEquals("0a", context.getSharedPreferences("keys.xml", 0).getString("keyset", null));
        // Null names are refused when the holder is constructed.
        assertThrows(IllegalArgumentException.class, () -> new ServiceHolder(context, null, null));
    }
}
