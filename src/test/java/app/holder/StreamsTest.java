/*
 * Feeds hand-built bytes to three ServiceHolder roles: an event message serializer, a seeker that
 * locates the pack header for a target time, and the program association reader of a
 * TransportExtractor. Section tests inspect the extractor's readers, keyed by PID, and
 * remainingPmtCount to see which program readers are added, kept or dropped.
 */
package app.holder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import extractor.InputSource;
import extractor.SearchResult;
import mediacommon.ByteReader;
import mediacommon.TimeAdjuster;
import pmt.PmtReader;
import transport.SectionReader;
import transport.TransportExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Event message bytes, the pack-header search and the program table. */
@RunWith(RobolectricTestRunner.class)
public class StreamsTest {
    /** A pack header whose SCR is the given microseconds, then one PES packet of two bytes. */
    static byte[] pack(long micros) {
        // SCR counts 90 kHz ticks, so 1,000,000 µs gives 90,000.
        long scr = micros * 9 / 100;
        // MPEG-2 pack header: bytes 4 to 9 split the 33-bit SCR and a zero extension around marker
        // bits, and bytes 10 to 13 hold the mux rate and zero stuffing. A video PES packet with
        // two payload bytes follows, 22 bytes in all.
        return new byte[] {0, 0, 1, (byte) 0xBA,
                (byte) (0x44 | (scr >> 27 & 0x38) | (scr >> 28 & 3)), (byte) (scr >> 20),
                (byte) (4 | (scr >> 12 & 0xF8) | (scr >> 13 & 3)), (byte) (scr >> 5),
                (byte) (4 | (scr << 3 & 0xF8)), 1,
                1, (byte) 0x89, (byte) 0xC3, (byte) 0xF8,
                0, 0, 1, (byte) 0xE0, 0, 2, 9, 9};
    }

    /**
     * Pack k starts at byte skipped + 22 * k.
     */
    static InputSource stream(int skipped, long... packMicros) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[skipped], 0, skipped);
        for (long micros : packMicros) {
            bytes.writeBytes(pack(micros));
        }
        return new InputSource(bytes.toByteArray(), skipped);
    }

    static void assertResult(int type, long timestamp, long position, SearchResult result) {
        assertEquals(type, result.type);
        assertEquals(timestamp, result.timestamp);
        assertEquals(position, result.position);
    }

    static ByteReader section(int... bytes) {
        ByteReader reader = new ByteReader();
        reader.resize(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            reader.data[i] = (byte) bytes[i];
        }
        return reader;
    }

    /** A program association section: program 0 at PID 16, program 1 at PID 0x100, program 2 at pid2. */
    static ByteReader programTable(int pid2) {
        // Program association layout: table id 0, then from the ninth byte four bytes per program,
        // a program number and then a 13-bit PID under three reserved bits; pid2 0x101 gives 0xE1,
        // 0x01.
        return section(0, 0xB0, 0x15, 0, 1, 0xC1, 0, 0, 0, 0, 0xE0, 16, 0, 1, 0xE1, 0, 0, 2, 0xE0 | pid2 >> 8, pid2 & 0xFF);
    }

    static ServiceHolder programTableReader(TransportExtractor extractor) {
        return (ServiceHolder) extractor.readers.get(0).consumer;
    }

    @Test
    public void eventMessageBytes() {
        ServiceHolder writer = new ServiceHolder(10, (byte) 0);
        byte[] first = writer.serializeMessage(new emsg.EventMessage("a", null, 1, 2, new byte[] {7, 8, 9}));
        // Scheme, NUL, the value with null written as empty, NUL, the third and fourth arguments
        // as 8-byte big-endian numbers, then the data.
        assertArrayEquals(new byte[] {'a', 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 2, 7, 8, 9}, first);
        byte[] second = writer.serializeMessage(new emsg.EventMessage("b", "v", 0, 0, new byte[0]));
        assertArrayEquals(new byte[] {'b', 0, 'v', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, second);
    }

    @Test
    public void searchFindsThePackAtOrBeforeTheTarget() {
        ServiceHolder seeker = new ServiceHolder(new TimeAdjuster());
        // Packs at 0 s, 1 s and 2 s; each is 22 bytes, and a hit points 4 bytes into its pack.
        assertResult(0, -9223372036854775807L, 5 + 22 + 4, seeker.searchForTimestamp(stream(5, 0, 1000000, 2000000), 1050000));
        assertResult(0, -9223372036854775807L, 5 + 22 + 4, seeker.searchForTimestamp(stream(5, 0, 1000000, 2000000), 1500000));
        // A target before the first pack gives type -1, that pack's time, and its start, 5.
        assertResult(-1, 1000000, 5, seeker.searchForTimestamp(stream(5, 1000000, 2000000), 500000));
        // Past the last pack, type -2 gives that pack's 2 s and the end of the data, 5 + 3 * 22.
        assertResult(-2, 2000000, 5 + 66, seeker.searchForTimestamp(stream(5, 0, 1000000, 2000000), 9000000));
    }

    @Test
    public void searchWithoutAValidPackFindsNothing() {
        ServiceHolder seeker = new ServiceHolder(new TimeAdjuster());
        assertSame(SearchResult.NO_RESULT, seeker.searchForTimestamp(new InputSource(new byte[100], 0), 0));
        byte[] badMarker = pack(1000000);
        // Clearing byte 9 removes its marker bit.
        badMarker[9] = 0;
        assertSame(SearchResult.NO_RESULT, seeker.searchForTimestamp(new InputSource(badMarker, 0), 0));
        seeker.flushBuffer();
        assertEquals(0, ((ByteReader) seeker.slotB).bytesLeft());
        assertEquals(0, ((ByteReader) seeker.slotB).data.length);
    }

    @Test
    public void programTableAddsAReaderForEachProgram() {
        TransportExtractor extractor = new TransportExtractor(0);
        programTableReader(extractor).consume(programTable(0x101));

        // In mode 0 the table reader leaves PID 0, program 0's PID 16 gets no reader, and programs
        // 1 and 2 get PmtReaders, counted in remainingPmtCount.
        assertNull(extractor.readers.get(0));
        assertNull(extractor.readers.get(16));
        assertEquals(0x100, ((PmtReader) extractor.readers.get(0x100).consumer).pid);
        assertEquals(0x101, ((PmtReader) extractor.readers.get(0x101).consumer).pid);
        assertEquals(2, extractor.remainingPmtCount);
        // Two sections at PID 0x100 lower the count by only one.
        extractor.readers.get(0x100).consumer.consume(section(2, 0xB0));
        extractor.readers.get(0x100).consumer.consume(section(2, 0xB0));
        assertEquals(1, extractor.remainingPmtCount);
    }

    @Test
    public void programTableKeepsKnownReadersAndItselfInMode2() {
        TransportExtractor extractor = new TransportExtractor(2);
        ServiceHolder tableReader = programTableReader(extractor);
        tableReader.consume(programTable(0x101));
        SectionReader known = extractor.readers.get(0x101);
        // A repeated table keeps the same reader object and count, and in mode 2 the table reader
        // stays at PID 0.
        tableReader.consume(programTable(0x101));
        assertSame(known, extractor.readers.get(0x101));
        assertEquals(2, extractor.remainingPmtCount);
        assertSame(tableReader, extractor.readers.get(0).consumer);
        // Table id 2 with one entry, program 3 at PID 0x40, adds no reader and leaves the count at
        // 2.
        tableReader.consume(section(2, 0xB0, 0x15, 0, 1, 0xC1, 0, 0, 0, 3, 0xE0, 0x40));
        assertTrue(extractor.readers.get(0x40) == null && extractor.remainingPmtCount == 2);
    }
}
