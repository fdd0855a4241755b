/*
 * Exercises network helpers: request futures against a local HTTP server under both values of the
 * queue flag, the TLS connection-spec builder and its cleartext expiry stamp, result delivery
 * through an event hub, and session-ticket enabling through a shadowed SSLSockets. The request
 * queue, the flag reader's map and the session registry are static and shared, so each is reset
 * before use or cleaned in a finally block.
 */
package unnamed;

import static org.junit.Assert.*;

import android.net.ssl.SSLSockets;
import java.util.*;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.velmerex.app.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    @Test
    public void performRequestCompletesOrFailsItsFuture() throws Exception {
        try (AppHarness.LocalServer server = new AppHarness.LocalServer()) {
            server.serve("/ok", 200, "hello".getBytes());
            server.serve("/down", 503, "busy".getBytes());
            for (boolean defaultQueue : new boolean[] {false, true}) {
                // The queue is static and shared by every helper, so it is nulled before each pass
                // to keep the queue from the previous flag value out of this one.
                NetworkRequestHelper.requestQueue = null;
                FlagProvider.instance.reader.values.put(Flags.useDefaultRequestQueue, defaultQueue);
                FlagProvider.instance.reader.values.put(Flags.logNetworkRequests, defaultQueue);
                NetworkRequestHelper helper = new NetworkRequestHelper(RuntimeEnvironment.getApplication());
                // A 200 response completes the future with an HttpResponse holding the status and
                // body bytes.
                HttpResponse ok = (HttpResponse) helper.performRequest(0, server.url("/ok"), new HashMap<>(), null).get(10, TimeUnit.SECONDS);
                assertEquals(200, ok.statusCode);
                assertEquals("hello", new String(ok.data));
                // A 503 fails the future, so get throws ExecutionException whose cause reads HTTP
                // 503; null headers with a body are accepted.
                ExecutionException e = assertThrows(ExecutionException.class,
                        () -> helper.performRequest(1, server.url("/down"), null, "x".getBytes()).get(10, TimeUnit.SECONDS));
                assertEquals("HTTP 503", e.getCause().getMessage());
            }
        } finally {
            // Clears both flags so later tests read the defaults.
            FlagProvider.instance.reader.values.clear();
        }
    }

    private static String error(ThrowingRunnable r) {
        return assertThrows(IllegalArgumentException.class, r).getMessage();
    }

    @Test
    public void specTakesSuitesAndVersionsOnlyWhenCleartextPermitted() {
        ConnectionSpecBuilder b = new ConnectionSpecBuilder();
        b.setCipherSuites(new CipherSuiteEntry("A"), new CipherSuiteEntry("B"));
        b.setTlsVersions(new TlsVersionEntry("TLSv1.3"), new TlsVersionEntry("TLSv1.2"));
        // The snapshot holds suites and versions as plain strings in the order given.
        TlsSpec spec = b.snapshot();
        assertTrue(spec.tls);
        assertFalse(spec.supportsTlsExtensions);
        assertArrayEquals(new String[] {"A", "B"}, spec.cipherSuites);
        assertArrayEquals(new String[] {"TLSv1.3", "TLSv1.2"}, spec.tlsVersions);
        assertEquals("At least one cipher suite is required", error(b::setCipherSuites));
        assertEquals("At least one TLS version is required", error(b::setTlsVersions));
        // An empty call to either setter throws, and the values already stored are left as they
        // were.
        assertArrayEquals(spec.cipherSuites, b.snapshot().cipherSuites);

        ConnectionSpecBuilder d = ConnectionSpecBuilder.DEFAULT;
        assertFalse(d.cleartextPermitted || d.secure);
        // The shared DEFAULT builder, with cleartextPermitted and secure both false, rejects any
        // suites and any versions.
        assertEquals("no cipher suites for cleartext connections", error(() -> d.setCipherSuites(new CipherSuiteEntry("x"))));
        assertEquals("no TLS versions for cleartext connections", error(() -> d.setTlsVersions(new TlsVersionEntry("x"))));
        assertNull(d.expiry);
        assertTrue(d.config instanceof DefaultConfig);
    }

    @Test
    public void cleartextTimeMovesForwardAndReachesListenersAsCopies() {
        List<Date> heard = new ArrayList<>();
        Session session = new Session(heard::add);
        // The registered session's listener collects every Date the builder announces, and finally
        // removes it so other tests hear nothing.
        SessionRegistry.INSTANCE.sessions.add(session);
        try {
            ConnectionSpecBuilder b = new ConnectionSpecBuilder();
            b.setUsingCleartext(true);
            Date stamp = (Date) b.expiry;
            assertTrue(b.secure);
            assertEquals(Collections.singletonList(stamp), heard);
            // The first enable sets secure, stamps expiry with a Date and hands the listener a
            // copy, not the stored object.
            assertNotSame(stamp, heard.get(0));
            b.setUsingCleartext(true);
            b.setUsingCleartext(false);
            assertFalse(b.secure);
            // Repeating the call or switching off keeps the same stamp and sends nothing more;
            // switching off clears secure.
            assertSame(stamp, b.expiry);
            Date future = new Date(Long.MAX_VALUE);
            b.expiry = future;
            b.setUsingCleartext(true);
            // An expiry already far in the future is kept rather than replaced.
            assertSame(future, b.expiry);
            assertTrue(b.secure);
            ConnectionSpecBuilder quiet = new ConnectionSpecBuilder(0);
            quiet.setUsingCleartext(true);
            assertTrue(quiet.expiry instanceof Date);
            // The builder made with 0 still stamps a Date but notifies no one, so the listener has
            // heard only one Date.
            assertEquals(1, heard.size());
        } finally {
            SessionRegistry.INSTANCE.sessions.remove(session);
        }
    }

    @Test
    public void onResultStoresTheUpdateThroughTheWorker() {
        ConnectionSpecBuilder b = new ConnectionSpecBuilder(0);
        EventState state = new EventState();
        UpdateEvent update = new UpdateEvent();
        b.expiry = state;
        b.config = new EventHub(new Worker());
        // With an EventState in expiry and a hub with a Worker in config, onResult stores the
        // update in that state.
        b.onResult(update);
        assertSame(update, state.update);
        b.config = new EventHub(null);
        // A hub without a worker throws NullPointerException, and the state keeps the earlier
        // update.
        assertThrows(NullPointerException.class, () -> b.onResult(new UpdateEvent()));
        assertSame(update, state.update);
    }

    @Implements(SSLSockets.class)
    public static class RecordingSslSockets {
        static final List<Object> calls = new ArrayList<>();

        @Implementation
        protected static void setUseSessionTickets(SSLSocket socket, boolean use) {
            calls.add(socket);
            calls.add(use);
        }
    }

    @Test
    @Config(shadows = RecordingSslSockets.class)
    public void sessionTicketsAreSwitchedOn() throws Exception {
        SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
        SslSocketHelper.enableSessionTickets(socket);
        // The list holds exactly one call, made with true.
        assertEquals(Arrays.asList(socket, true), RecordingSslSockets.calls);
    }
}
