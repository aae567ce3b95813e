/*
 * Tests two ServiceHolder roles under Robolectric. As a media event forwarder, it maps an inner
 * window index and PeriodId to the outer list's ids and posts the call to the SourceList's
 * handler, so each test idles the main looper before reading what the proxy listener recorded. As
 * a filtering ParserFactory, it wraps another factory so that the playlists its parsers return
 * keep only the chosen variants, in the filter's order.
 */
package app.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import datasource.SourceInputStream;
import loading.Parser;
import mediasource.LoadData;
import mediasource.LoadInfo;
import mediasource.MediaEventListener;
import mediasource.PeriodId;
import playback.SourceHolder;
import playback.SourceList;
import playlists.MediaPlaylist;
import playlists.MultivariantPlaylist;
import playlists.ParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Media event forwarding and playlist parsing through a filter. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * The argument array of each listener call, in call order; entry i belongs to methods.get(i).
     */
    final List<Object[]> heard = new ArrayList<>();
    /**
     * Names of the listener methods called, in the order the main looper ran them.
     */
    final List<String> methods = new ArrayList<>();

    /** A holder for a source whose first window is 3 and whose one active period is "inner" (sequence 7). */
    ServiceHolder forwarder() {
        // A dynamic proxy records a call to any MediaEventListener method without implementing
        // each one.
        MediaEventListener listener = (MediaEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MediaEventListener.class}, (proxy, method, args) -> {
                    methods.add(method.getName());
                    heard.add(args);
                    return null;
                });
        SourceHolder source = new SourceHolder("outer");
        // With firstWindowIndex 3, inner window index i is expected to come out as i + 3, so 1
        // becomes 4 and 2 becomes 5.
        source.firstWindowIndex = 3;
        // Only periods listed here are expected to map; the tests use sequence 8 to show that an
        // unlisted one is dropped.
        source.activePeriodIds.add(new PeriodId("inner", 7));
        return new ServiceHolder(source, new SourceList(new Handler(Looper.getMainLooper()), listener), 3, false);
    }

    @Test
    public void eventsReachTheListWithOuterIds() {
        forwarder().onLoadStarted(1, new PeriodId("inner", 7), new LoadInfo(), new LoadData());
        // Delivery is posted to the list's handler, so nothing is recorded until the main looper
        // runs its queue.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("onLoadStarted"), methods);
        // Window index 1 plus firstWindowIndex 3 gives 4.
        assertEquals(4, heard.get(0)[0]);
        PeriodId outer = (PeriodId) heard.get(0)[1];
        // The outer period uid pairs the source uid "outer" with the inner uid, and the window
        // sequence number 7 is carried over.
        assertEquals(Pair.create("outer", "inner"), outer.periodUid);
        assertEquals(7, outer.windowSequenceNumber);
    }

    @Test
    public void eachEventReachesItsOwnMethod() {
        ServiceHolder holder = forwarder();
        PeriodId id = new PeriodId("inner", 7);
        LoadData data = new LoadData();
        holder.onDownstreamFormatChanged(0, id, data);
        holder.onUpstreamDiscarded(0, id, data);
        holder.onLoadStarted(0, id, new LoadInfo(), data);
        holder.onLoadCompleted(0, id, new LoadInfo(), data);
        holder.onLoadError(0, id, new LoadInfo(), data);
        IOException error = new IOException();
        holder.onLoadFailed(0, id, new LoadInfo(), data, error, true);
        shadowOf(Looper.getMainLooper()).idle();

        // Calls come out in the order they were made, each routed to the listener method of the
        // same name.
        assertEquals(List.of("onDownstreamFormatChanged", "onUpstreamDiscarded", "onLoadStarted", "onLoadCompleted",
                "onLoadError", "onLoadFailed"), methods);
        // The IOException and the boolean reach the listener unchanged, as arguments 4 and 5.
        assertSame(error, heard.get(5)[4]);
        assertEquals(true, heard.get(5)[5]);
    }

    @Test
    public void nullPeriodIsKeptAndUnknownPeriodDropped() {
        ServiceHolder holder = forwarder();
        // A null period id needs no lookup: the window index is still shifted, 2 + 3 = 5, and the
        // pair keeps null.
        assertEquals(Pair.create(5, null), holder.findPair(2, null));
        // Sequence 8 is not among the source's active periods, so no pair is found.
        assertNull(holder.findPair(2, new PeriodId("inner", 8)));
        holder.onUpstreamDiscarded(2, new PeriodId("inner", 8), new LoadData());
        shadowOf(Looper.getMainLooper()).idle();
        // With no pair, the event is dropped instead of posted.
        assertEquals(List.of(), methods);
    }

    /** A factory whose parsers all read the variants a, b and c. */
    static final ParserFactory FACTORY = new ParserFactory() {
        @Override
        public Parser createChild(MultivariantPlaylist playlist, MediaPlaylist previous) {
            // Each parser ignores its URI and stream and returns the same playlist of variants a,
            // b and c.
            return (uri, stream) -> new MultivariantPlaylist(List.of("a", "b", "c"));
        }

        @Override
        public Parser copyChild() {
            return createChild(null, null);
        }
    };

    /**
     * Runs a parser on an empty stream, which these parsers never read.
     */
    static Object fetch(Parser parser) throws IOException {
        return parser.fetchMedia(Uri.parse("https://example.test/main.m3u8"),
                new SourceInputStream(new ByteArrayInputStream(new byte[0])));
    }

    @Test
    public void parsersFilterTheVariants() throws Exception {
        // Filter [2, 0] keeps variant c and then a, following MultivariantPlaylist.copy's index
        // order.
        ServiceHolder filtering = new ServiceHolder(22, FACTORY, Arrays.asList(2, 0));
        assertEquals(List.of("c", "a"), ((MultivariantPlaylist) fetch(filtering.createChild(null, null))).variants);
        // The filter applies to parsers from copyChild as well.
        assertEquals(List.of("c", "a"), ((MultivariantPlaylist) fetch(filtering.copyChild())).variants);
        // A null or empty filter leaves the playlist whole instead of emptying it.
        for (List filter : Arrays.asList(null, List.of())) {
            Parser child = new ServiceHolder(22, FACTORY, filter).createChild(null, null);
            assertEquals(List.of("a", "b", "c"), ((MultivariantPlaylist) fetch(child)).variants);
        }
    }
}
