/*
 * Prints three ServiceHolder uses side by side. First, a handle built from a keyset of two enabled
 * keys, with its text form and primary id. Then a transport extractor after it reads a program
 * table naming two programs, with its readers' PIDs and remaining program map count. Last, a key
 * press sent through a KeyEventChannel to an engine, with what the engine got and whether it was
 * handled.
 */
package app.holder;

import android.view.KeyEvent;

import java.util.Set;

import engine.EngineChannel;
import keychannel.KeyEventChannel;
import keyproto.KeysetProto;
import keyproto.StatusProto;
import transport.TransportExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Three of ServiceHolder's roles as a caller uses them: run with mvn -q test -Dtest=Example. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        KeysetProto keyset = KeysetTest.keyset(2, KeysetTest.key(1, StatusProto.ENABLED), KeysetTest.key(2, StatusProto.ENABLED));
        ServiceHolder handle = ServiceHolder.fromKeyset(keyset);
        System.out.println("Keyset:\n" + handle + "\nPrimary key ID: " + handle.getPrimary().id);

        TransportExtractor extractor = new TransportExtractor(0);
        // A program table of program 1 at PID 0x100 and program 2 at PID 0x101.
        ((ServiceHolder) extractor.readers.get(0).consumer).consume(
                StreamsTest.section(0, 0xB0, 0x11, 0, 1, 0xC1, 0, 0, 0, 1, 0xE1, 0, 0, 2, 0xE1, 1));
        // Collects the PIDs that now have a reader, in the SparseArray's key order, written in
        // hex.
        StringBuilder pids = new StringBuilder();
        for (int i = 0; i < extractor.readers.size(); i++) {
            pids.append(" 0x").append(Integer.toHexString(extractor.readers.keyAt(i)));
        }
        System.out.println("PIDs with readers:" + pids + "; remainingPmtCount " + extractor.remainingPmtCount);

        EngineChannel engine = new EngineChannel(Set.of(KeyEvent.KEYCODE_A));
        // The handled flag comes back through the callback; the engine's set holds KEYCODE_A, the
        // case KeysFontsTest expects to give true.
        new ServiceHolder(new KeyEventChannel(engine)).onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A),
                handled -> System.out.println("Engine got " + engine.messages.get(0) + "; handled: " + handled));
    }
}
