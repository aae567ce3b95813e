/*
 * Checks what a ServiceHolder builds: renderers whose first six come in a fixed class order, the
 * audio one holding a sink with default settings, and codec adapters that are synchronous or
 * asynchronous by Platform.SDK_INT and track type. The adapters' helper threads are named with the
 * track type and are expected to stop after release or a failed configure. The @After hook resets
 * the static Platform.SDK_INT so one test's level does not leak into the next.
 */
package app.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import audiosink.AudioTrackRenderer;
import codecs.AdapterConfig;
import codecs.AsyncCodecAdapter;
import codecs.CodecInfo;
import formats.TrackFormat;
import keyinput.SyncCodecAdapter;
import loading.ThreadedCodecAdapter;
import mediacommon.Platform;
import playback.Renderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Renderer creation and codec adapter creation. */
@RunWith(RobolectricTestRunner.class)
public class RenderersCodecsTest {
    /**
     * The codec name is "c2.test." plus the MIME type, for example "c2.test.audio/mp4a-latm".
     */
    static AdapterConfig config(String mimeType, MediaFormat mediaFormat) {
        return new AdapterConfig(new CodecInfo("c2.test." + mimeType), new TrackFormat(mimeType), mediaFormat, null, null);
    }

    static ThreadedCodecAdapter create(int trackType, String mimeType) throws Exception {
        return new ServiceHolder(trackType).createAdapter(config(mimeType, new MediaFormat()));
    }

    @After
    public void restoreSdk() {
        Platform.SDK_INT = android.os.Build.VERSION.SDK_INT;
    }

    @Test
    public void renderersComeInTheirOrderWithSinkDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        Renderer[] renderers = new ServiceHolder(context, 1).createRenderers(new Handler(Looper.getMainLooper()), null, null,
                null, null);

        // Expected exact class at each index; index 1 is the audio renderer whose sink is read
        // below.
        Class[] order = {videoout.VideoTrackRenderer.class, AudioTrackRenderer.class, subtitles.TextRenderer.class,
                metadatarender.MetadataRenderer.class, imaging.ImageRenderer.class, motion.MotionRenderer.class};
        for (int i = 0; i < order.length; i++) {
            assertSame(order[i], renderers[i].getClass());
        }
        audiosink.DefaultSink sink = ((AudioTrackRenderer) renderers[1]).sink;
        // Expected defaults: no processors, and capabilities of kind 7 holding the same Context
        // that was given to the holder.
        assertEquals(0, sink.processorChain.processors.length);
        assertEquals(7, sink.capabilities.kind);
        assertSame(context, sink.capabilities.slotA);
    }

    @Test
    public void sdk35UsesTheSynchronousAdapter() throws Exception {
        ThreadedCodecAdapter adapter = create(1, "audio/mp4a-latm");
        assertTrue(adapter.codecAdapter instanceof SyncCodecAdapter);
        assertTrue(adapter.callbackThread.isAlive());
        assertEquals("CodecCallback:1", adapter.callbackThread.getName());
        adapter.release();
        // The bounded join makes a thread that never ends fail the next assertion instead of
        // hanging the run.
        adapter.callbackThread.join(5000);
        assertFalse(adapter.callbackThread.isAlive());
    }

    @Test
    public void sdk34QueuesAudioOnItsOwnThread() throws Exception {
        Platform.SDK_INT = 34;
        // At level 34, audio track type 1 gets the asynchronous adapter with a queueing thread
        // named by track type, while video track type 2 stays synchronous.
        HandlerThread queueing = ((AsyncCodecAdapter) create(1, "audio/mp4a-latm").codecAdapter).queueingThread;
        assertEquals("CodecQueueing:1", queueing.getName());
        assertTrue(create(2, "video/avc").codecAdapter instanceof SyncCodecAdapter);
    }

    @Test
    public void failedConfigureReleasesAndRethrows() throws Exception {
        // Robolectric's codec refuses a null format.
        assertThrows(NullPointerException.class, () -> new ServiceHolder(3).createAdapter(config("text/vtt", null)));
        // No adapter survives the exception, so the callback thread is found by name among live
        // threads; if no such thread exists, nothing is asserted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("CodecCallback:3")) {
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
    }
}
