package transport;

import mediacommon.ByteReader;

public final class ScrReader {
    /**
     * The 33-bit SCR base of the six pack-header bytes at the reader's position, read without moving
     * it. Bits: 01 s32-s30 1 s29-s28 | s27-s20 | s19-s15 1 s14-s13 | s12-s5 | s4-s0 1 e8-e7 | e6-e0 1.
     * Fewer than six bytes, or a marker bit that isn't 1, gives -9223372036854775807L.
     */
    public static long readScr(ByteReader reader) {
        if (reader.bytesLeft() < 6) {
            return -9223372036854775807L;
        }
        byte[] b = reader.data;
        int at = reader.position;
        if ((b[at] & 4) == 0 || (b[at + 2] & 4) == 0 || (b[at + 4] & 4) == 0 || (b[at + 5] & 1) == 0) {
            return -9223372036854775807L;
        }
        return ((b[at] & 0x38L) >> 3) << 30 | (b[at] & 3L) << 28 | (b[at + 1] & 0xFFL) << 20
                | ((b[at + 2] & 0xF8L) >> 3) << 15 | (b[at + 2] & 3L) << 13 | (b[at + 3] & 0xFFL) << 5
                | (b[at + 4] & 0xF8L) >> 3;
    }
}
