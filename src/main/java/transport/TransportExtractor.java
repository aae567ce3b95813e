package transport;

import android.util.SparseArray;

import app.holder.ServiceHolder;

/**
 * Reads a transport stream: readers holds the section reader of each PID, the program-table reader
 * at PID 0. In mode 2 the program table is read again each time it comes.
 */
public final class TransportExtractor {
    public final int mode;
    public int remainingPmtCount;
    public final SparseArray<SectionReader> readers = new SparseArray<>();

    public TransportExtractor(int mode) {
        this.mode = mode;
        readers.put(0, new SectionReader(new ServiceHolder(this)));
    }
}
