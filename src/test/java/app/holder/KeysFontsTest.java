/*
 * Tests ServiceHolder in four more roles under Robolectric. It delivers font results to a
 * FontCallback through a main-thread executor. It forwards key events to an engine channel as maps
 * and reports whether each was handled, and it joins a dead accent with the next character. It
 * also holds an event sink until cancelled. Everything a callback reports lands in the shared
 * heard list, so each test reads it in order.
 */
package app.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import engine.EngineChannel;
import executors.MainExecutor;
import fontload.FontResult;
import keychannel.KeyEventChannel;
import videoout.FontCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Font results, key event forwarding and the event stream handler. */
@RunWith(RobolectricTestRunner.class)
public class KeysFontsTest {
    /**
     * What callbacks and key responders report, in arrival order; each test gets a fresh instance.
     */
    final List<Object> heard = new ArrayList<>();

    /** A key event whose character is the given code point. */
    static KeyEvent key(int action, int keyCode, int codePoint) {
        // Overriding getUnicodeChar lets a test pick the character without a real key character
        // map.
        return new KeyEvent(action, keyCode) {
            @Override
            public int getUnicodeChar() {
                return codePoint;
            }
        };
    }

    void send(ServiceHolder responder, KeyEvent event) {
        // The responder's handled flag for this event is appended to heard.
        responder.onKeyEvent(event, heard::add);
    }

    @Test
    public void fontResultsReachTheCallbackOnTheMainThread() {
        ServiceHolder delivery = new ServiceHolder(new FontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface) {
                heard.add(typeface);
            }

            @Override
            public void onFontRetrievalFailed(int status) {
                heard.add(status);
            }
        }, new MainExecutor(), 3, false);
        // Status 0 with a typeface is expected to reach onFontRetrieved.
        delivery.deliverFontResult(new FontResult(0, Typeface.DEFAULT_BOLD));
        // A nonzero status, -3, with no typeface is expected to reach onFontRetrievalFailed with
        // that status.
        delivery.deliverFontResult(new FontResult(-3, null));
        // Nothing has run yet, showing that delivery is posted to the main thread and not called
        // directly.
        assertEquals(List.of(), heard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Typeface.DEFAULT_BOLD, -3), heard);
    }

    @Test
    public void keyEventsGoToTheEngineAndBack() {
        EngineChannel engine = new EngineChannel(Set.of(KeyEvent.KEYCODE_A));
        ServiceHolder responder = new ServiceHolder(new KeyEventChannel(engine));
        send(responder, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 'a'));
        send(responder, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_B, 'b'));
        send(responder, key(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 'a'));

        // A down press of KEYCODE_A is handled because the engine's set holds it; the B release
        // and the ACTION_MULTIPLE event are not.
        assertEquals(List.of(true, false, false), heard);
        // Three events but two messages: the ACTION_MULTIPLE event sends nothing to the engine.
        assertEquals(2, engine.messages.size());
        Map first = (Map) engine.messages.get(0);
        assertEquals("keydown", first.get("type"));
        assertEquals(KeyEvent.KEYCODE_A, first.get("keyCode"));
        assertEquals("a", first.get("character"));
        assertEquals("keyup", ((Map) engine.messages.get(1)).get("type"));
    }

    @Test
    public void deadAccentJoinsTheNextCharacter() {
        EngineChannel engine = new EngineChannel(Set.of());
        ServiceHolder responder = new ServiceHolder(new KeyEventChannel(engine));
        // The COMBINING_ACCENT flag marks a dead key, and its low bits hold the accent character.
        send(responder, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_APOSTROPHE, KeyCharacterMap.COMBINING_ACCENT | 0xB4));
        send(responder, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_E, 'e'));
        send(responder, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_E, 'e'));
        // On its own, the accent goes out as its own character.
        assertEquals("\u00b4", ((Map) engine.messages.get(0)).get("character"));
        // The next e is joined with the pending accent into one precomposed character.
        assertEquals("\u00e9", ((Map) engine.messages.get(1)).get("character"));
        // The accent is used only once, so the following e is sent plain.
        assertEquals("e", ((Map) engine.messages.get(2)).get("character"));
    }

    @Test
    public void streamHandlerKeepsItsSinkUntilCancelled() {
        ServiceHolder handler = new ServiceHolder(3, 'h');
        eventchannel.EventSink sink = new eventchannel.EventSink() {};
        // setListener keeps the sink in slotA, and onCancel sets it back to null.
        handler.setListener(sink);
        assertSame(sink, handler.slotA);
        handler.onCancel();
        assertNull(handler.slotA);
    }
}
