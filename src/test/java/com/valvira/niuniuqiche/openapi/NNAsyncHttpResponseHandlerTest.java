package com.valvira.niuniuqiche.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Where a handler's parsed reply is delivered, and what cancel() stops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NNAsyncHttpResponseHandlerTest {

    private final List<String> events = new ArrayList<>();

    /**
     * Records onCancel so a test can see whether and when it fired.
     */
    private NNAsyncHttpResponseHandler handler() {
        return new NNAsyncHttpResponseHandler() {
            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };
    }

    @Test
    public void replyGoesToTheMainThreadOfAHandlerMadeThere() {
        NNAsyncHttpResponseHandler handler = handler();
        // A handler built on the main thread, which has a Looper, runs asynchronously. Replies are
        // posted there, not run at once.
        assertFalse(handler.getUseSynchronousMode());
        handler.postRunnable(() -> events.add("reply"));
        assertTrue(events.isEmpty());
        // Robolectric's main looper runs posted tasks only when idled, so the reply appears only
        // after this line.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("reply"), events);
    }

    @Test
    public void handlerMadeOffALooperRunsRepliesInline() throws Exception {
        NNAsyncHttpResponseHandler[] made = new NNAsyncHttpResponseHandler[1];
        // A plain thread has no Looper, so the handler falls back to synchronous mode.
        Thread worker = new Thread(() -> made[0] = handler());
        worker.start();
        worker.join();
        assertTrue(made[0].getUseSynchronousMode());
        made[0].postRunnable(() -> events.add("reply"));
        // No idle is needed, because the reply ran inside postRunnable.
        assertEquals(List.of("reply"), events);
    }

    @Test
    public void cancelStopsTheCallAndDropsLaterReplies() {
        NNAsyncHttpResponseHandler handler = handler();
        // The call is created but never executed, so the address is never contacted.
        Call call = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1/").build());
        handler.setCall(call);
        handler.cancel();
        handler.postRunnable(() -> events.add("reply"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(call.isCanceled());
        // onCancel fires exactly once, and the reply posted after cancel is dropped even once the
        // looper runs.
        assertEquals(List.of("cancel"), events);
    }

    @Test
    public void bodyIsDecodedWithoutByteOrderMark() {
        // A UTF-8 byte order mark before the JSON must be stripped, so the text starts with "{".
        byte[] body = "\uFEFF{\"status\":200}".getBytes(StandardCharsets.UTF_8);
        assertEquals("{\"status\":200}", NNAsyncHttpResponseHandler.getResponseString(body, handler().getCharset()));
    }
}
