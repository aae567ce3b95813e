/*
 * Bundles many unrelated roles behind one class. Each constructor records a kind code and fills
 * two untyped slots, and each method casts those slots to the types its role needs, so a method
 * only works on an instance built by the matching constructor. The keyset role turns a keyset
 * proto into validated entries, rebuilds the proto from them and hands them to a registered
 * wrapper, while a parameters role checks AES key sizes before building parameter objects. Media
 * roles search program-stream packs for a timestamp, read program tables into per-PID readers,
 * serialize event messages, forward load and key events, filter parsed manifests, and create
 * renderers and codec adapters.
 */
package app.holder;

import mediasource.LoadData;
import mediasource.MediaEventListener;
import mediasource.ReplyAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.preference.PreferenceManager;
import android.util.LongSparseArray;
import android.util.Pair;
import android.util.SparseArray;
import android.view.KeyEvent;

import keyproto.KeyEntryProto;
import keyproto.KeysetProto;
import keyproto.PrefixType;
import keyproto.MaterialType;
import keyproto.KeyDataProto;
import keyproto.StatusProto;

import com.google.crypto.tink.shaded.protobuf.MessageBuilder;

import loading.Parser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import mediacommon.TimeAdjuster;
import mediacommon.Platform;

import playback.Renderer;
import playback.RendererFactory;
import playback.MediaDataTask;
import playback.LoadTask;

import transport.SectionConsumer;
import transport.TransportExtractor;

import audiosink.DefaultSink;
import audiosink.AudioTrackRenderer;

import playlists.MultivariantPlaylist;
import playlists.ParserFactory;

import keyinput.CharacterCombiner;
import keyinput.KeyResponder;

import keyregistry.PrimitiveRegistry;
import keyregistry.SerializedKey;
import keyregistry.ParserKey;
import keyregistry.ParserIndex;
import keyregistry.PrimitiveRegistryHolder;
import keyregistry.SerializationRegistry;
import keyregistry.PrimitiveConstructor;
import keyregistry.ConstructorIndex;

public final class ServiceHolder implements RendererFactory, MediaEventListener, cancel.CancelListener,
        extractor.TimestampSeeker, SectionConsumer, eventchannel.SinkHandler, ParserFactory, KeyResponder,
        codecs.AdapterFactory, caching.CacheClient, Parser {
    public static ServiceHolder instance;
    /**
     * Kind code fixed by the constructor; setKeySize and toString branch on it, and it decides
     * which slot contents the other methods may safely cast.
     */
    public final int kind;
    /**
     * Role-dependent contents, for example the entry list in the keyset role, the key size in the
     * parameters role, the time adjuster in the timestamp search role or the context in the
     * renderer role.
     */
    public Object slotA;
    /**
     * Second role-dependent slot, for example the variant for parameter building, the byte reader
     * for timestamp search or the owning extractor for program table reading.
     */
    public Object slotB;

    /**
     * Kinds 10, 16, 18 and 20 get fresh containers in both slots; every other kind leaves slotA
     * null and puts a Handler on the main looper in slotB.
     */
    public ServiceHolder(int kind, byte tag) {
        this.kind = kind;
        switch (kind) {
            case 10:
                {
                    // 512 bytes is only the starting capacity; the stream grows when
                    // serializeMessage writes longer events.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream(512);
                    this.slotA = stream;
                    // The data stream writes into the same byte stream kept in slotA, which is how
                    // serializeMessage collects through slotA what it wrote through slotB.
                    this.slotB = new DataOutputStream(stream);
                    return;
                }
            case 16:
                this.slotA = new LongSparseArray<>();
                this.slotB = new PriorityQueue<>();
                return;
            case 18:
                this.slotA = new HashMap<>();
                this.slotB = new HashMap<>();
                return;
            case 20:
                this.slotA = new ReentrantLock();
                this.slotB = new LinkedHashMap<>();
                return;
            default:
                this.slotB = new Handler(Looper.getMainLooper());
                return;
        }
    }

    @Override
    public void setListener(eventchannel.EventSink listener) {
        // Replaces any earlier sink; onCancel clears it again.
        this.slotA = listener;
    }

    @Override
    public void onCancel() {
        this.slotA = null;
    }

    /**
     * Drops both references, so methods that read a slot afterwards see null.
     */
    public void reset() {
        this.slotA = null;
        this.slotB = null;
    }

    /**
     * Kind 19 holds the two thread suppliers read by createAdapter: slotA, built with 2, feeds the
     * ThreadedCodecAdapter, and slotB, built with 3, feeds the asynchronous codec adapter.
     */
    public ServiceHolder(int trackType) {
        this.kind = 19;
        playback.ThreadSupplier callbackThread = new playback.ThreadSupplier(trackType, 2);
        playback.ThreadSupplier queueingThread = new playback.ThreadSupplier(trackType, 3);
        this.slotA = callbackThread;
        this.slotB = queueingThread;
    }

    public ServiceHolder(Context context, int kind) {
        // Kind 7 keeps only the context, the form createRenderers uses for default audio
        // capabilities; any other kind also gets a codec factory in slotB for createRenderers.
        this.kind = kind;
        switch (kind) {
            case 7:
                this.slotA = context;
                return;
            default:
                this.slotA = context;
                this.slotB = new support.DefaultCodecFactory(context, false);
                return;
        }
    }

    public ServiceHolder(Context context, String keysetName, String prefFileName) {
        // Kind 14 keeps the keyset name in slotB and a preferences editor in slotA; a null keyset
        // name is rejected before anything is stored.
        this.kind = 14;
        if (keysetName == null) {
            mediasource.Guards.rejectNull("keysetName cannot be null");
            throw null;
        }
        this.slotB = keysetName;
        Context applicationContext = context.getApplicationContext();
        // A null file name selects the default shared preferences of the application context;
        // otherwise the named file is opened in private mode.
        if (prefFileName == null) {
            this.slotA = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
        } else {
            this.slotA = applicationContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit();
        }
    }

    /**
     * Only the first entry marked primary decides the result: it is returned when its status is
     * ENABLED, and otherwise the search stops with an error instead of trying later entries. Null
     * and non-primary entries are skipped, and a list with no primary ends in the no-valid-primary
     * error.
     */
    public KeysetEntry getPrimary() {
        for (KeysetEntry entry : (List<KeysetEntry>) this.slotA) {
            if (entry == null || !entry.primary) {
                continue;
            }
            if (entry.keyStatus == KeyStatus.ENABLED) {
                return entry;
            }
            tinkutil.StateErrors.raise("Keyset has primary which isn't enabled");
            return null;
        }
        tinkutil.StateErrors.raise("Keyset has no valid primary");
        return null;
    }

    /**
     * Besides the bounds check, an entry is handed out only when its status passes isUsableStatus
     * and it parsed on load, so legacy fallbacks kept after a parse failure are refused. Example:
     * index 3 on a three-entry keyset throws IndexOutOfBoundsException with a message built from 3
     * and the size 3.
     */
    public KeysetEntry getEntry(int index) {
        List entries = (List) this.slotA;
        if (index < 0 || index >= entries.size()) {
            throw new IndexOutOfBoundsException(support.Texts.startBuilder(index, "Invalid index ", " for keyset of size ")
                    .append(entries.size()).toString());
        }
        KeysetEntry entry = (KeysetEntry) entries.get(index);
        if (isUsableStatus(entry.status)) {
            if (!entry.parseFailed) {
                return entry;
            }
            tinkutil.StateErrors.raise(support.Texts.concat(index, "Keyset-Entry at position ", " didn't parse correctly"));
            return null;
        }
        tinkutil.StateErrors.raise(support.Texts.concat(index, "Keyset-Entry at position ", " has wrong status"));
        return null;
    }

    /**
     * Kind 0, the keyset role. When the global validateKeysetsOnParsing flag is set, key IDs must
     * be unique and at least one entry must be primary; with the flag clear the list is stored
     * unchecked. Example: IDs 7, 9, 7 fail on the third entry as a duplicate.
     */
    public ServiceHolder(List keyEntries, Map allowInsecureMac) {
        try {
            this.kind = 0;
            this.slotA = keyEntries;
            this.slotB = allowInsecureMac;
            if (((AtomicBoolean) tinkconfig.GlobalFlags.validateKeysetsOnParsing.slotA).get()) {
                HashSet seenIds = new HashSet<>();
                boolean primaryFound = false;
                for (KeysetEntry entry : (List<KeysetEntry>) keyEntries) {
                    int id = entry.id;
                    // Testing seenIds before adding is what detects a repeat; any single primary
                    // entry satisfies the later primary check.
                    if (seenIds.contains(id)) {
                        throw new GeneralSecurityException(support.Texts.concat(id, "KeyID ",
                                " is duplicated in the keyset, and Tink is configured to reject such keysets with the flag validateKeysetsOnParsing."));
                    }
                    seenIds.add(id);
                    if (entry.primary) {
                        primaryFound = true;
                    }
                }
                if (!primaryFound) {
                    helpers.Checks.fail("Primary key id not found in keyset, and Tink is configured to reject such keysets with the flag validateKeysetsOnParsing.");
                    throw null;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets the checked GeneralSecurityException leave a constructor that declares
            // no checked exceptions.
            throw rethrow(thrown);
        }
    }

    /**
     * Constructors are keyed by the pair of key class and primitive class. Registering an object
     * equal to the stored one is a no-op, a different object for an occupied pair fails, and a
     * null constructor throws NullPointerException before the map is touched.
     */
    public void registerConstructor(PrimitiveConstructor constructor) throws GeneralSecurityException {
        HashMap constructors = (HashMap) this.slotA;
        if (constructor == null) {
            throw new NullPointerException("primitive constructor must be non-null");
        }
        ConstructorIndex slot = new ConstructorIndex(constructor.keyClass, constructor.primitiveClass);
        if (constructors.containsKey(slot)) {
            PrimitiveConstructor existing = (PrimitiveConstructor) constructors.get(slot);
            // Equality is required in both directions, so an equals that holds one way only does
            // not let a different constructor pass.
            if (existing.equals(constructor) && constructor.equals(existing)) {
                return;
            }
            helpers.Checks.failWith(slot,
                    "Attempt to register non-equal PrimitiveConstructor object for already existing object of type: ");
        } else {
            constructors.put(slot, constructor);
        }
    }

    /**
     * Kind 6 accepts 16 or 32 and every other kind accepts 32, 48 or 64; the accepted size is
     * boxed into slotA for buildAesParams or buildSivParams. Example: 24 on kind 6 throws
     * InvalidAlgorithmParameterException naming 24.
     */
    public void setKeySize(int keySize) throws InvalidAlgorithmParameterException {
        switch (this.kind) {
            case 6:
                if (keySize != 16 && keySize != 32) {
                    throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported", Integer.valueOf(keySize)));
                }
                this.slotA = keySize;
                return;
            default:
                if (keySize != 32 && keySize != 48 && keySize != 64) {
                    throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 32-byte, 48-byte and 64-byte AES-SIV keys are supported", Integer.valueOf(keySize)));
                }
                this.slotA = keySize;
                return;
        }
    }

    /**
     * Needs the key size from setKeySize and a variant already in slotB; the size is checked
     * first, so with neither set the error reports the missing key size.
     */
    public aesparams.AesParameters buildAesParams() {
        Integer keySize = (Integer) this.slotA;
        if (keySize != null) {
            if (this.slotB != null) {
                return new aesparams.AesParameters(keySize, (aesparams.AesVariant) this.slotB);
            }
            helpers.Checks.fail("Variant is not set");
        } else {
            helpers.Checks.fail("Key size is not set");
        }
        return null;
    }

    /**
     * Same order of checks as buildAesParams, building SIV parameters from the same two slots.
     */
    public sivparams.SivParameters buildSivParams() {
        Integer keySize = (Integer) this.slotA;
        if (keySize != null) {
            if (this.slotB != null) {
                return new sivparams.SivParameters(keySize, (sivparams.SivVariant) this.slotB);
            }
            helpers.Checks.fail("Variant is not set");
        } else {
            helpers.Checks.fail("Key size is not set");
        }
        return null;
    }

    /**
     * An empty keyset is rejected. A key that fails to parse is kept as a LegacyKey around its
     * serialized form and marked through the parseFailed flag, unless validateKeysetsOnParsing is set,
     * in which case the failure propagates.
     */
    public static final ServiceHolder fromKeyset(KeysetProto keyset) throws GeneralSecurityException {
        if (keyset.getKeyCount() <= 0) {
            helpers.Checks.fail("empty keyset");
            return null;
        }
        // Primary flags come from comparing each key ID with this value: with primary ID 5 and
        // keys 3 and 5 only the second entry is primary, and two keys sharing ID 5 would both be
        // flagged.
        int primaryId = keyset.getPrimaryKeyId();
        ArrayList entries = new ArrayList(keyset.getKeyCount());
        for (KeyEntryProto protoKey : keyset.getKeyList()) {
            int keyId = protoKey.getKeyId();
            boolean parseFailed;
            com.google.crypto.tink.Key key;
            try {
                key = toPrimitive(protoKey);
                parseFailed = false;
            } catch (GeneralSecurityException e) {
                if (((AtomicBoolean) tinkconfig.GlobalFlags.validateKeysetsOnParsing.slotA).get()) {
                    throw e;
                }
                key = new keyregistry.LegacyKey(toKeyEntry(protoKey));
                parseFailed = true;
            }
            // Status is checked only under the flag; without it, keys with unusable statuses are
            // kept and refused later by getEntry and wrapPrimitive.
            if (((AtomicBoolean) tinkconfig.GlobalFlags.validateKeysetsOnParsing.slotA).get() && !isUsableStatus(protoKey.getStatus())) {
                helpers.Checks.fail("Parsing of a single key failed (wrong status) and Tink is configured via validateKeysetsOnParsing to reject such keysets.");
                return null;
            }
            entries.add(new KeysetEntry(key, protoKey.getStatus(), keyId, keyId == primaryId, parseFailed));
        }
        // The list is wrapped read-only before going to the kind-0 constructor, which may still
        // reject it under the validation flag.
        List frozen = Collections.unmodifiableList(entries);
        Map allowInsecureMac = new HashMap();
        return new ServiceHolder(frozen, allowInsecureMac);
    }

    /**
     * Only ordinals 1, 2 and 3 count as usable; getEntry, fromKeyset and wrapPrimitive all rely on
     * this test.
     */
    public static boolean isUsableStatus(StatusProto status) {
        int ord = status.ordinal();
        return ord == 1 || ord == 2 || ord == 3;
    }

    /**
     * Looks up a parser for the serialized key's lookup key in the current index of the global
     * registry; with none registered the key becomes a LegacyKey rather than an error.
     */
    public static com.google.crypto.tink.Key toPrimitive(KeyEntryProto keyProto)
            throws GeneralSecurityException {
        SerializedKey keyEntry = toKeyEntry(keyProto);
        SerializationRegistry registry = SerializationRegistry.GLOBAL;
        ParserIndex index = registry.current.get();
        ParserKey parserKey = new ParserKey(SerializedKey.class, keyEntry.lookupKey);
        if (!index.parsers.containsKey(parserKey)) {
            return new keyregistry.LegacyKey(keyEntry);
        }
        return registry.parseKey(keyEntry);
    }

    public static SerializedKey toKeyEntry(KeyEntryProto keyProto) throws GeneralSecurityException {
        // RAW-prefixed keys get a null ID; every other prefix type passes the key's own ID.
        Integer keyId = keyProto.getPrefixType() == PrefixType.RAW ? null : Integer.valueOf(keyProto.getKeyId());
        return SerializedKey.create(keyProto.getKeyData().getTypeUrl(), keyProto.getKeyData().getValue(),
                keyProto.getKeyData().getMaterialType(), keyProto.getPrefixType(), keyId);
    }

    /**
     * Writes entries in list order, so the Nth proto key matches the Nth entry, which
     * wrapPrimitive relies on when naming a failed entry. Each primary entry overwrites the
     * primary ID, so the last primary in the list wins, and security errors become the unchecked
     * KeysetException.
     */
    public KeysetProto buildKeyset() {
        try {
            MessageBuilder keyset = KeysetProto.newBuilder();
            for (KeysetEntry entry : (List<KeysetEntry>) this.slotA) {
                com.google.crypto.tink.Key key = entry.getKey();
                int keyId = entry.id;
                KeyEntryProto protoKey = toProtoKey(key, entry.status, keyId);
                keyset.checkWritable();
                KeysetProto.addKey((KeysetProto) keyset.message, protoKey);
                if (entry.primary) {
                    keyset.checkWritable();
                    KeysetProto.setPrimaryKeyId((KeysetProto) keyset.message, keyId);
                }
            }
            return (KeysetProto) keyset.build();
        } catch (GeneralSecurityException e) {
            throw new wrapping.KeysetException(e);
        }
    }

    /**
     * A key with an ID requirement must be stored under that exact ID: a key requiring 42 written
     * with keyId 43 fails, while keys without a requirement accept any keyId. The prefix type
     * comes from the serialized form, not from the caller.
     */
    public static KeyEntryProto toProtoKey(com.google.crypto.tink.Key primitive,
            StatusProto status, int keyId) throws GeneralSecurityException {
        SerializedKey sourceKey = SerializationRegistry.GLOBAL.serializeKey(primitive);
        Integer expectedId = primitive.getIdRequirementOrNull();
        if (expectedId != null && expectedId.intValue() != keyId) {
            helpers.Checks.fail("Wrong ID set for key with ID requirement");
            return null;
        }
        MessageBuilder entryBuilder = KeyEntryProto.newBuilder();
        MessageBuilder keyDataBuilder = KeyDataProto.newBuilder();
        String typeUrl = sourceKey.typeUrl;
        keyDataBuilder.checkWritable();
        KeyDataProto.setTypeUrl((KeyDataProto) keyDataBuilder.message, typeUrl);
        com.google.crypto.tink.shaded.protobuf.ByteString value = sourceKey.value;
        keyDataBuilder.checkWritable();
        KeyDataProto.setValue((KeyDataProto) keyDataBuilder.message, value);
        MaterialType typeEnum = sourceKey.materialType;
        keyDataBuilder.checkWritable();
        KeyDataProto.setMaterialType((KeyDataProto) keyDataBuilder.message, typeEnum);
        entryBuilder.checkWritable();
        KeyEntryProto.setKeyData((KeyEntryProto) entryBuilder.message, (KeyDataProto) keyDataBuilder.build());
        entryBuilder.checkWritable();
        KeyEntryProto.setStatus((KeyEntryProto) entryBuilder.message, status);
        entryBuilder.checkWritable();
        KeyEntryProto.setKeyId((KeyEntryProto) entryBuilder.message, keyId);
        PrefixType outputPrefix = sourceKey.prefixType;
        entryBuilder.checkWritable();
        KeyEntryProto.setPrefixType((KeyEntryProto) entryBuilder.message, outputPrefix);
        return (KeyEntryProto) entryBuilder.build();
    }

    /**
     * Checks the rebuilt proto first, then the entries, then finds the wrapper. Only ENABLED keys
     * are counted: each needs key data and a known prefix, and the primary ID may occur once among
     * them. At least one ENABLED key is required, and a primary is required unless every enabled
     * key is ASYMMETRIC_PUBLIC material.
     */
    public Object wrapPrimitive(Class pClass) throws GeneralSecurityException {
        List keys = (List) this.slotA;
        KeysetProto keyset = buildKeyset();
        int primaryId = keyset.getPrimaryKeyId();
        boolean seenPrimary = false;
        boolean allPublic = true;
        int enabledCount = 0;
        for (KeyEntryProto protoKey : keyset.getKeyList()) {
            if (protoKey.getStatus() != StatusProto.ENABLED) {
                continue;
            }
            if (!protoKey.hasKeyData()) {
                throw new GeneralSecurityException(String.format("key %d has no key data", Integer.valueOf(protoKey.getKeyId())));
            }
            if (protoKey.getPrefixType() == PrefixType.UNKNOWN_PREFIX) {
                throw new GeneralSecurityException(String.format("key %d has unknown prefix", Integer.valueOf(protoKey.getKeyId())));
            }
            if (protoKey.getStatus() == StatusProto.UNKNOWN_STATUS) {
                throw new GeneralSecurityException(String.format("key %d has unknown status", Integer.valueOf(protoKey.getKeyId())));
            }
            if (protoKey.getKeyId() == primaryId) {
                if (seenPrimary) {
                    helpers.Checks.fail("keyset contains multiple primary keys");
                    return null;
                }
                seenPrimary = true;
            }
            if (protoKey.getKeyData().getMaterialType() != MaterialType.ASYMMETRIC_PUBLIC) {
                allPublic = false;
            }
            enabledCount++;
        }
        if (enabledCount == 0) {
            helpers.Checks.fail("keyset must contain at least one ENABLED key");
            return null;
        }
        // Example: a keyset whose enabled keys are all public passes without a primary, but one
        // enabled symmetric key makes the missing primary an error.
        if (!seenPrimary && !allPublic) {
            helpers.Checks.fail("keyset doesn't contain a valid primary key");
            return null;
        }
        // Proto keys are fetched by entry index, which lines up because buildKeyset writes keys in
        // entry order; any entry that failed to parse or has an unusable status blocks wrapping,
        // even one that is not ENABLED.
        for (int index = 0; index < keys.size(); index++) {
            if (((KeysetEntry) keys.get(index)).parseFailed || !isUsableStatus(((KeysetEntry) keys.get(index)).status)) {
                KeyEntryProto bad = keyset.getKey(index);
                throw new GeneralSecurityException(support.Texts.startBuilder(index, "Key parsing of key with index ", " and type_url ")
                        .append(bad.getKeyData().getTypeUrl()).append(" failed, unable to get primitive").toString());
            }
        }
        // The wrapper is chosen by primitive class from one registry snapshot, and that same
        // snapshot goes into the binding.
        PrimitiveRegistry matchingReg = PrimitiveRegistryHolder.GLOBAL.current.get();
        HashMap wrappers = matchingReg.wrappers;
        if (!wrappers.containsKey(pClass)) {
            helpers.Checks.failWith(pClass, "No wrapper found for ");
            return null;
        }
        keyregistry.PrimitiveWrapper wrapper = (keyregistry.PrimitiveWrapper) wrappers.get(pClass);
        return wrapper.wrap(this, new binding.Binding(4, matchingReg, wrapper));
    }

    /**
     * Casting to the unchecked type parameter lets a checked Throwable escape undeclared; the
     * method never returns, and its RuntimeException return type lets callers write throw
     * rethrow(t).
     */
    public static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    public Enum convertToEnum(Object value) throws GeneralSecurityException {
        // slotA maps objects to enums and slotB maps back; a missing mapping fails instead of
        // returning null.
        Map mapping = (Map) this.slotA;
        Enum result = (Enum) mapping.get(value);
        if (result != null) {
            return result;
        }
        helpers.Checks.failWith(value, "Unable to convert object enum: ");
        return null;
    }

    public Object convertFromEnum(Enum value) throws GeneralSecurityException {
        Map mapping = (Map) this.slotB;
        Object result = mapping.get(value);
        if (result != null) {
            return result;
        }
        helpers.Checks.failWith(value, "Unable to convert proto enum: ");
        return null;
    }

    public void deliverFontResult(fontload.FontResult result) {
        // Status 0 posts the success task with the typeface and any other status posts a failure
        // task carrying that status, both through the executor in slotB.
        executors.MainExecutor executor = (executors.MainExecutor) this.slotB;
        videoout.FontCallback callback = (videoout.FontCallback) this.slotA;
        int status = result.status;
        if (status == 0) {
            Typeface typeface = result.typeface;
            executor.execute(new tasks.CallbackTask(1, callback, typeface));
            return;
        }
        executor.execute(new support.FontFailureTask(callback, status));
    }

    // Scans forward for pack headers (0x1BA) and compares their SCR against the target time.
    @Override
    public extractor.SearchResult searchForTimestamp(extractor.InputSource input, long targetTimestamp) {
        // Peeks at most 20000 bytes without consuming input: at position 1000 in a 5000-byte
        // input, 4000 bytes are scanned. Result offsets are this start position plus an offset
        // inside the peeked buffer.
        long position = input.getPosition();
        int searchLength = (int) Math.min(20000L, input.getLength() - position);
        mediacommon.ByteReader buffer = (mediacommon.ByteReader) this.slotB;
        buffer.resize(searchLength);
        input.peekFully(buffer.data, 0, searchLength);
        // lastPackEnd marks where the last skipped pack ended, packStart the buffer offset just
        // after the latest SCR, and lastScr the latest adjusted SCR below the target, with
        // -9223372036854775807 meaning none yet.
        int lastPackEnd = -1;
        int packStart = -1;
        long lastScr = -9223372036854775807L;
        // Bytes that do not start a pack header are skipped one at a time, so the scan resyncs
        // after unrelated data.
        while (buffer.bytesLeft() >= 4) {
            if (helpers.Bytes.peekInt(buffer.data, buffer.position) != 442) {
                buffer.skip(1);
                continue;
            }
            buffer.skip(4);
            long scr = transport.ScrReader.readScr(buffer);
            // An SCR that could not be read leaves the search state unchanged, but the pack is
            // still skipped below.
            if (scr != -9223372036854775807L) {
                long adjusted = ((TimeAdjuster) this.slotA).adjust(scr);
                // If the first SCR seen is already past the target, the result has code -1 with
                // that time and the scan start; otherwise it points back to the offset recorded
                // after the previous SCR.
                if (adjusted > targetTimestamp) {
                    if (lastScr == -9223372036854775807L) {
                        return new extractor.SearchResult(-1, adjusted, position);
                    }
                    return new extractor.SearchResult(0, -9223372036854775807L, position + packStart);
                }
                packStart = buffer.position;
                // Within 100000 of the target is close enough: with target 500000 an adjusted SCR
                // of 450000 returns this pack at once, while 350000 is kept in lastScr and the
                // scan goes on.
                if (adjusted + 100000L > targetTimestamp) {
                    return new extractor.SearchResult(0, -9223372036854775807L, position + packStart);
                }
                lastScr = adjusted;
            }
            // Any truncated structure below jumps straight to this limit, which ends the outer
            // loop.
            int limit = buffer.limit;
            skipPackHeader: {
                if (buffer.bytesLeft() < 10) {
                    buffer.setPosition(limit);
                } else {
                    buffer.skip(9);
                    // The low three bits give the number of stuffing bytes to skip; 0xFA gives 2.
                    int stuffingLength = buffer.readUnsignedByte() & 7;
                    if (buffer.bytesLeft() < stuffingLength) {
                        buffer.setPosition(limit);
                    } else {
                        buffer.skip(stuffingLength);
                        if (buffer.bytesLeft() >= 4) {
                            // Optional system header (0x1BB)
                            if (helpers.Bytes.peekInt(buffer.data, buffer.position) == 443) {
                                buffer.skip(4);
                                // The 16-bit length is applied after the start code and the length
                                // field are both consumed.
                                int headerLength = buffer.readUnsignedShort();
                                if (buffer.bytesLeft() < headerLength) {
                                    buffer.setPosition(limit);
                                    break skipPackHeader;
                                }
                                buffer.skip(headerLength);
                            }
                            // Skip PES packets until the next pack header or end code (0x1B9)
                            while (buffer.bytesLeft() >= 4) {
                                int startCode = helpers.Bytes.peekInt(buffer.data, buffer.position);
                                // Stops at a pack header, the end code, or any four bytes lacking
                                // the 0x000001 prefix, leaving them for the outer loop.
                                if (startCode == 442 || startCode == 441 || startCode >>> 8 != 1) {
                                    break;
                                }
                                buffer.skip(4);
                                if (buffer.bytesLeft() < 2) {
                                    buffer.setPosition(limit);
                                    break;
                                }
                                int packetLength = buffer.readUnsignedShort();
                                // Jumps over the packet body, clamped to the limit so a length
                                // running past the peeked data ends the scan.
                                buffer.setPosition(Math.min(buffer.limit, buffer.position + packetLength));
                            }
                        } else {
                            buffer.setPosition(limit);
                        }
                    }
                }
            }
            // Remembered as the end of the last pack for the code -2 result.
            lastPackEnd = buffer.position;
        }
        // Every SCR was below the target: report code -2 with the latest time and the end of the
        // last pack; with no SCR at all, NO_RESULT.
        if (lastScr != -9223372036854775807L) {
            return new extractor.SearchResult(-2, lastScr, position + lastPackEnd);
        }
        return extractor.SearchResult.NO_RESULT;
    }

    @Override
    public void flushBuffer() {
        // Rewraps the search buffer around an empty array, dropping the peeked bytes.
        mediacommon.ByteReader buffer = (mediacommon.ByteReader) this.slotB;
        byte[] bytes = Platform.EMPTY_BYTES;
        buffer.wrap(bytes, bytes.length);
    }

    // Reads the program table and adds a section reader for each new program PID.
    @Override
    public void consume(mediacommon.ByteReader sectionData) {
        // slotB is the extractor whose reader map is updated; slotA is a 4-byte bit reader reused
        // for each program entry.
        TransportExtractor owner = (TransportExtractor) this.slotB;
        SparseArray readers = owner.readers;
        bitstream.BitReader bits = (bitstream.BitReader) this.slotA;
        // Only sections whose first byte is 0 and whose second byte has its top bit set are read;
        // the && reads the second byte only after the first matched.
        if (sectionData.readUnsignedByte() == 0 && (sectionData.readUnsignedByte() & 0x80) != 0) {
            sectionData.skip(6);
            // Each entry takes 4 bytes and integer division drops a trailing partial entry: 14
            // bytes left gives 3 entries.
            int programCount = sectionData.bytesLeft() / 4;
            for (int index = 0; index < programCount; index++) {
                sectionData.readInto(bits.data, 0, 4);
                bits.setPosition(0);
                // Each entry is a 16-bit program number, 3 skipped bits and a 13-bit PID; entries
                // with program number 0 are read past without a reader.
                int programNumber = bits.readBits(16);
                bits.skipBits(3);
                if (programNumber == 0) {
                    bits.skipBits(13);
                } else {
                    int pid = bits.readBits(13);
                    // A PID that already has a reader is left alone, so a repeated table neither
                    // adds readers nor raises remainingPmtCount twice.
                    if (readers.get(pid) == null) {
                        readers.put(pid, new transport.SectionReader(new pmt.PmtReader(owner, pid)));
                        owner.remainingPmtCount++;
                    }
                }
            }
            // Unless the owner's mode is 2, the reader under key 0 is removed once a table has
            // been read.
            if (owner.mode != 2) {
                readers.remove(0);
            }
        }
    }

    @Override
    public void init(TimeAdjuster adjuster, extractor.OutputSink output, transport.TrackIds idGenerator) {}

    public byte[] serializeMessage(emsg.EventMessage event) {
        // scheme id, value, two longs and the message data
        DataOutputStream dos = (DataOutputStream) this.slotB;
        ByteArrayOutputStream baos = (ByteArrayOutputStream) this.slotA;
        // Without the reset each result would also carry the bytes of every earlier event.
        baos.reset();
        try {
            dos.writeBytes(event.schemeIdUri);
            dos.writeByte(0);
            String value = event.value;
            dos.writeBytes(value == null ? "" : value);
            dos.writeByte(0);
            dos.writeLong(event.durationMs);
            dos.writeLong(event.eventId);
            dos.write(event.messageData);
            dos.flush();
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        // Kind 0 prints a description of the rebuilt keyset, kind 9 joins both slots as strings
        // with a comma, and other kinds use the default text.
        switch (this.kind) {
            case 0:
                return KeysetDescriber.describe(buildKeyset()).toString();
            case 9:
                return (String) this.slotA + ", " + (String) this.slotB;
            default:
                return super.toString();
        }
    }

    /**
     * Takes valueB before valueA; createChild and copyChild rely on this order to put the child
     * parser in slotB and the filter list in slotA.
     */
    public ServiceHolder(int kind, Object valueB, Object valueA) {
        this.kind = kind;
        this.slotB = valueB;
        this.slotA = valueA;
    }

    /**
     * Takes the values in slot order, unlike the three-argument constructor.
     */
    public ServiceHolder(Object valueA, Object valueB, int kind, boolean flag) {
        this.kind = kind;
        this.slotA = valueA;
        this.slotB = valueB;
    }

    public ServiceHolder(int kind, char tag) {
        // Both slots stay null.
        this.kind = kind;
    }

    public ServiceHolder(keychannel.KeyEventChannel keyChannel) {
        // Kind 15 pairs the channel that onKeyEvent sends to with a character combiner created for
        // this holder.
        this.kind = 15;
        this.slotB = new CharacterCombiner();
        this.slotA = keyChannel;
    }

    public ServiceHolder(caching.CacheSettings settings) {
        // Kind 21 keeps the settings next to a kind-20 holder, which carries a ReentrantLock and
        // an insertion-ordered LinkedHashMap.
        this.kind = 21;
        ServiceHolder lockedMap = new ServiceHolder(20, (byte) 0);
        this.slotA = settings;
        this.slotB = lockedMap;
    }

    public ServiceHolder(TransportExtractor owner) {
        // Kind 5 serves consume; the 4-byte bit reader matches the size of one program entry.
        this.kind = 5;
        this.slotB = owner;
        this.slotA = new bitstream.BitReader(new byte[4], 4);
    }

    public ServiceHolder(TimeAdjuster timeAdjuster) {
        // Kind 4 serves searchForTimestamp and flushBuffer: the adjuster maps raw SCR values and
        // the reader is the peek buffer.
        this.kind = 4;
        this.slotA = timeAdjuster;
        this.slotB = new mediacommon.ByteReader();
    }

    public ServiceHolder(PrimitiveRegistry builder) {
        // Kind 18 copies the builder's maps into new HashMaps, so later registerConstructor calls
        // change this holder's map and not the builder's.
        this.kind = 18;
        this.slotA = new HashMap<>(builder.constructors);
        this.slotB = new HashMap<>(builder.wrappers);
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, mediasource.PeriodId mediaPeriodId, LoadData mediaLoadData) {
        // All five load and format callbacks follow one pattern: map the window and period through
        // findPair, drop the event when that gives null, and otherwise post a task to the source
        // list's event handler, with a per-callback code of 0, 1 or 2.
        Pair pair = findPair(windowIndex, mediaPeriodId);
        if (pair != null) {
            playback.SourceList sources = (playback.SourceList) this.slotB;
            sources.eventHandler.post(new MediaDataTask(this, pair, mediaLoadData, 0));
        }
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, mediasource.PeriodId mediaPeriodId, LoadData mediaLoadData) {
        Pair pair = findPair(windowIndex, mediaPeriodId);
        if (pair != null) {
            playback.SourceList sources = (playback.SourceList) this.slotB;
            sources.eventHandler.post(new MediaDataTask(this, pair, mediaLoadData, 1));
        }
    }

    @Override
    public void onLoadStarted(int windowIndex, mediasource.PeriodId mediaPeriodId, mediasource.LoadInfo loadEventInfo,
            LoadData mediaLoadData) {
        Pair pair = findPair(windowIndex, mediaPeriodId);
        if (pair != null) {
            playback.SourceList sources = (playback.SourceList) this.slotB;
            sources.eventHandler.post(new LoadTask(this, pair, loadEventInfo, mediaLoadData, 0));
        }
    }

    @Override
    public void onLoadCompleted(int windowIndex, mediasource.PeriodId mediaPeriodId, mediasource.LoadInfo loadEventInfo,
            LoadData mediaLoadData) {
        Pair pair = findPair(windowIndex, mediaPeriodId);
        if (pair != null) {
            playback.SourceList sources = (playback.SourceList) this.slotB;
            sources.eventHandler.post(new LoadTask(this, pair, loadEventInfo, mediaLoadData, 1));
        }
    }

    @Override
    public void onLoadError(int windowIndex, mediasource.PeriodId mediaPeriodId, mediasource.LoadInfo loadEventInfo,
            LoadData mediaLoadData) {
        Pair pair = findPair(windowIndex, mediaPeriodId);
        if (pair != null) {
            playback.SourceList sources = (playback.SourceList) this.slotB;
            sources.eventHandler.post(new LoadTask(this, pair, loadEventInfo, mediaLoadData, 2));
        }
    }

    @Override
    public void onLoadFailed(int windowIndex, mediasource.PeriodId mediaPeriodId, mediasource.LoadInfo loadEventInfo,
            LoadData mediaLoadData, IOException error, boolean wasCanceled) {
        Pair pair = findPair(windowIndex, mediaPeriodId);
        if (pair != null) {
            playback.SourceList sources = (playback.SourceList) this.slotB;
            sources.eventHandler.post(new mediasource.LoadErrorTask(this, pair, loadEventInfo, mediaLoadData, error, wasCanceled, 1));
        }
    }

    /**
     * With no period ID the shifted window index is paired with null. Otherwise an active period
     * must share the window sequence number, and the UID becomes a pair of the holder's UID and
     * the original UID; no match returns null. Example: window index 2 with firstWindowIndex 5
     * gives 7.
     */
    public Pair findPair(int windowIndex, mediasource.PeriodId mediaPeriodId) {
        playback.SourceHolder holder = (playback.SourceHolder) this.slotA;
        mediasource.PeriodId resolved = null;
        if (mediaPeriodId != null) {
            int index = 0;
            while (true) {
                if (index >= holder.activePeriodIds.size()) {
                    break;
                }
                mediasource.PeriodId candidate = holder.activePeriodIds.get(index);
                if (candidate.windowSequenceNumber == mediaPeriodId.windowSequenceNumber) {
                    resolved = mediaPeriodId.withPeriodUid(Pair.create(holder.uid, mediaPeriodId.periodUid));
                    break;
                }
                index++;
            }
            if (resolved == null) {
                return null;
            }
        }
        return Pair.create(windowIndex + holder.firstWindowIndex, resolved);
    }

    @Override
    public void onKeyEvent(KeyEvent event, keyevents.HandledCallback callback) {
        int action = event.getAction();
        // Only down and up actions are forwarded; any other action reports unhandled at once.
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            callback.onHandled(false);
            return;
        }
        // character.toString() below dereferences this result, so combine must return a non-null
        // Character here.
        Character character = ((CharacterCombiner) this.slotB).combine(event.getUnicodeChar());
        keychannel.KeyEventChannel keyChannel = (keychannel.KeyEventChannel) this.slotA;
        ReplyAdapter reply = new ReplyAdapter(20, callback);
        mediasource.MessageChannel channel = keyChannel.channel;
        HashMap map = new HashMap<>();
        map.put("type", action == KeyEvent.ACTION_UP ? "keyup" : "keydown");
        map.put("keymap", "android");
        map.put("flags", event.getFlags());
        // getUnicodeChar(0) gives the code point with no meta state applied, next to the
        // meta-state-aware codePoint.
        map.put("plainCodePoint", event.getUnicodeChar(0));
        map.put("codePoint", event.getUnicodeChar());
        map.put("keyCode", event.getKeyCode());
        map.put("scanCode", event.getScanCode());
        map.put("metaState", event.getMetaState());
        map.put("character", character.toString());
        map.put("source", event.getSource());
        map.put("deviceId", event.getDeviceId());
        map.put("repeatCount", event.getRepeatCount());
        // The callback goes only into the reply adapters here, so the handled answer comes back
        // through the channel's reply.
        channel.send(map, new ReplyAdapter(3, reply));
    }

    @Override
    public Parser createChild(MultivariantPlaylist playlist, playlists.MediaPlaylist previous) {
        // Wraps the child from the factory in slotB into a kind-22 holder carrying the same filter
        // list from slotA.
        return new ServiceHolder(22, ((ParserFactory) this.slotB).createChild(playlist, previous), (List) this.slotA);
    }

    @Override
    public Parser copyChild() {
        return new ServiceHolder(22, ((ParserFactory) this.slotB).copyChild(), (List) this.slotA);
    }

    @Override
    public Object fetchMedia(Uri uri, datasource.SourceInputStream metadata) throws IOException {
        // A null or empty filter list returns the parsed manifest as it is; otherwise the
        // manifest's copy made with that list is returned.
        manifest.FilterableManifest raw = (manifest.FilterableManifest) ((Parser) this.slotB).fetchMedia(uri, metadata);
        List filter = (List) this.slotA;
        if (filter == null || filter.isEmpty()) {
            return raw;
        }
        return raw.copy(filter);
    }

    @Override
    public Renderer[] createRenderers(Handler handler, playback.OutputListener videoCallback,
            playback.OutputListener audioCallback, playback.OutputListener textCallback,
            playback.OutputListener metadataCallback) {
        // Six renderers in fixed order: video, audio, text, metadata, image and motion, with video
        // and audio sharing the codec factory from slotB.
        ArrayList<Renderer> renderers = new ArrayList<>();
        Context context = (Context) this.slotA;
        support.DefaultCodecFactory codecFactory = (support.DefaultCodecFactory) this.slotB;
        renderers.add(new videoout.VideoTrackRenderer(context, codecFactory, handler, videoCallback));
        videoout.SinkBuilder sinkBuilder = new videoout.SinkBuilder(context);
        // A sink builder may be built once: the check runs before built is set. A missing
        // processor chain becomes an empty one, and missing capabilities become a kind-7 holder
        // for the same context.
        mediacommon.StateAssert.check(!sinkBuilder.built);
        sinkBuilder.built = true;
        if (sinkBuilder.processorChain == null) {
            sinkBuilder.processorChain = new mediasource.ProcessorChain(new audioproc.AudioProcessor[0]);
        }
        if (sinkBuilder.capabilities == null) {
            sinkBuilder.capabilities = new ServiceHolder(context, 7);
        }
        DefaultSink sink = new DefaultSink(sinkBuilder);
        renderers.add(new AudioTrackRenderer(context, codecFactory, handler, audioCallback, sink));
        renderers.add(new subtitles.TextRenderer(textCallback, handler.getLooper()));
        renderers.add(new metadatarender.MetadataRenderer(metadataCallback, handler.getLooper()));
        renderers.add(new imaging.ImageRenderer());
        renderers.add(new motion.MotionRenderer(motion.MotionDefaults.DEFAULT));
        return renderers.toArray(new Renderer[0]);
    }

    @Override
    public loading.ThreadedCodecAdapter createAdapter(codecs.AdapterConfig configuration) throws IOException {
        String codecName = configuration.codecInfo.name;
        loading.ThreadedCodecAdapter adapter = null;
        MediaCodec codec = null;
        try {
            Trace.beginSection("createCodec:" + codecName);
            codec = MediaCodec.createByCodecName(codecName);
            formats.TrackFormat format = configuration.format;
            int sdk = Platform.SDK_INT;
            codecs.CodecAdapter codecAdapter;
            int flags;
            // Below UPSIDE_DOWN_CAKE every codec uses the asynchronous adapter fed by the slotB
            // supplier; on UPSIDE_DOWN_CAKE only non-video codecs do, and from VANILLA_ICE_CREAM
            // every codec, like video from UPSIDE_DOWN_CAKE on, gets the synchronous adapter with
            // CONFIGURE_FLAG_USE_CRYPTO_ASYNC.
            if (sdk < Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    || sdk < Build.VERSION_CODES.VANILLA_ICE_CREAM && !formats.MimeUtil.isVideo(format.mimeType)) {
                codecAdapter = new codecs.AsyncCodecAdapter(codec, ((playback.ThreadSupplier) this.slotB).get());
                flags = 0;
            } else {
                codecAdapter = new keyinput.SyncCodecAdapter(codec);
                flags = MediaCodec.CONFIGURE_FLAG_USE_CRYPTO_ASYNC;
            }
            adapter = new loading.ThreadedCodecAdapter(codec, ((playback.ThreadSupplier) this.slotA).get(), codecAdapter);
            Trace.endSection();
            loading.ThreadedCodecAdapter.configure(adapter, configuration.mediaFormat, configuration.surface, configuration.crypto, flags);
            return adapter;
        } catch (Exception e) {
            // On failure the adapter is released if it was built, else the bare codec if it was
            // created, and then the error is rethrown.
            if (adapter == null) {
                if (codec != null) {
                    codec.release();
                }
            } else {
                adapter.release();
            }
            throw e;
        }
    }
}
