package com.obnerel.commonsurport.http;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Holds the one HttpClient of the app. It follows the JVM's proxy settings (http.proxyHost and
 * http.proxyPort), so a run can point fixed addresses at another host.
 */
public class HttpClientManager {
    /**
     * Built lazily under the class lock in getInstance. The whole process shares one client.
     */
    private static HttpClientManager instance = null;
    private final HttpClient mHttpClient;

    private HttpClientManager() {
        // Connecting may take at most 10 s. After that, at most 15 s may pass between reads, so a
        // server that goes silent for 16 s fails the request.
        RequestConfig config = RequestConfig.custom().setConnectTimeout(10000).setSocketTimeout(15000).build();
        // useSystemProperties makes the client follow http.proxyHost and http.proxyPort. The tests
        // rely on this to send every fixed address to a local server.
        mHttpClient = HttpClientBuilder.create().useSystemProperties().setDefaultRequestConfig(config)
                .setSSLSocketFactory(new TlsSocketFactory()).build();
    }

    /**
     * The context is not kept. The first call builds the client, and every later call returns that
     * same instance.
     */
    public static synchronized HttpClientManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    public HttpClient getHttpClient() {
        return mHttpClient;
    }

    /**
     * TLS through the platform's socket factory and hostname verifier. The client's own TLS
     * factory can't be used: the framework's legacy org.apache.http.conn.ssl classes hide the
     * ones it needs.
     */
    private static class TlsSocketFactory implements LayeredConnectionSocketFactory {
        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            // The client may pass null, so a plain unconnected socket is made here.
            Socket sock = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                sock.bind(localAddress);
            }
            // The socket must be connected before TLS is layered on it, because the handshake runs
            // over this connection.
            sock.connect(remoteAddress, connectTimeout);
            return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // autoClose is true, so closing the TLS socket also closes the plain socket under it.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
            ssl.startHandshake();
            // The handshake checks the certificate chain but not the name. The host name is
            // checked here, and a mismatch closes the socket before throwing.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
                ssl.close();
                throw new SSLPeerUnverifiedException(target);
            }
            return ssl;
        }
    }
}
