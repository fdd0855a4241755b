/*
 * Enables TLS session tickets on a single socket through the platform SSLSockets API.
 */
package unnamed;

import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

/**
 * Helper class to call SSLSockets#setUseSessionTickets().
 */
public abstract class SslSocketHelper {
    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }
}
