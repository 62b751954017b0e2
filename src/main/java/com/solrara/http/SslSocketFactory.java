/*
 * Adapts a javax SSLSocketFactory to Apache HttpClient's LayeredSocketFactory. It opens or layers
 * TLS sockets and checks the server host name on each one. connectSocket handles direct
 * connections: it optionally binds locally, then connects with the connection timeout from params,
 * sets the read timeout, then verifies. The layered createSocket wraps a socket that is already
 * connected, such as a proxy tunnel, and verifies it the same way.
 */
package com.solrara.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SslSocketFactory implements LayeredSocketFactory {

	public static final X509HostnameVerifier ALLOW_ALL_VERIFIER = new AllowAllHostnameVerifier();
	public static final X509HostnameVerifier BROWSER_COMPAT_VERIFIER = new BrowserCompatHostnameVerifier();
	public static final X509HostnameVerifier STRICT_VERIFIER = new StrictHostnameVerifier();
	/**
	 * Built with the platform's default HTTPS socket factory; it is private and used nowhere else
	 * in this class.
	 */
	private static final SslSocketFactory defaultInstance = new SslSocketFactory();

	/**
	 * Browser-compatible checking is the default until setHeader-style replacement through
	 * setHostnameVerifier.
	 */
	private X509HostnameVerifier hostnameVerifier = BROWSER_COMPAT_VERIFIER;

	private final SSLContext sslContext = null;

	private final SSLSocketFactory socketFactory;

	/**
	 * Both constructors set this to null and it is final, so connectSocket always resolves through
	 * InetSocketAddress.
	 */
	private final HostNameResolver hostResolver;

	private SslSocketFactory() {
		super();
		this.socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		this.hostResolver = null;
	}

	public SslSocketFactory(SSLSocketFactory socketFactory) {
		super();
		this.socketFactory = socketFactory;
		this.hostResolver = null;
	}

	public Socket createSocket() throws IOException {
		// The cast assumes the wrapped factory creates SSLSocket instances; anything else throws
		// ClassCastException.
		return (SSLSocket) this.socketFactory.createSocket();
	}

	public Socket connectSocket(final Socket socket, final String host, final int port,
                                final InetAddress localAddress, int localPort, final HttpParams params) throws IOException {
		if (host == null) {
			throw new IllegalArgumentException("Target host may not be null.");
		}
		if (params == null) {
			throw new IllegalArgumentException("Parameters may not be null.");
		}
		// A socket passed in is reused; otherwise a fresh unconnected one comes from
		// createSocket().
		SSLSocket sslsock = (SSLSocket) ((socket != null) ? socket : createSocket());
		// Binds only when a local address or a positive local port is given. A negative port with
		// an address becomes 0, which lets the OS pick the port.
		if ((localAddress != null) || (localPort > 0)) {
			// we need to bind explicitly
			if (localPort < 0) {
				localPort = 0; // indicates "any"
			}
			InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
			sslsock.bind(isa);
		}

		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress;
		if (this.hostResolver != null) {
			remoteAddress = new InetSocketAddress(this.hostResolver.resolve(host), port);
		} else {
			remoteAddress = new InetSocketAddress(host, port);
		}

		// A connection timeout of 0 in params means Socket.connect waits with no limit.
		sslsock.connect(remoteAddress, connTimeout);

		sslsock.setSoTimeout(soTimeout);
		try {
			// The verifier checks the peer certificate against host, so the TLS handshake must
			// succeed first.
			this.hostnameVerifier.verify(host, sslsock);
		} catch (IOException iox) {
			// close the socket before re-throwing the exception
			try {
				sslsock.close();
			} catch (Exception x) { /* ignore */
			}
			throw iox;
		}
		return sslsock;
	}

	public boolean isSecure(Socket socket) throws IllegalArgumentException {
		if (socket == null) {
			throw new IllegalArgumentException("Socket may not be null.");
		}
		// This instanceof check is in line with createSocket() above.
		if (!(socket instanceof SSLSocket)) {
			throw new IllegalArgumentException("Socket not created by this factory.");
		}
		if (socket.isClosed()) {
			throw new IllegalArgumentException("Socket is closed.");
		}
		// Any open SSLSocket counts as secure; every other case throws instead of returning false.
		return true;
	}

	// -----------------------------------------------------------------
	// LayeredSocketFactory.createSocket() method implementation
	// -----------------------------------------------------------------

	public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
	        throws IOException, UnknownHostException {
		// Verification happens right after layering, so a host mismatch fails before any request
		// bytes are sent.
		SSLSocket sslSocket = (SSLSocket) this.socketFactory.createSocket(socket, host, port, autoClose);
		this.hostnameVerifier.verify(host, sslSocket);
		return sslSocket;
	}

	public void setHostnameVerifier(X509HostnameVerifier hostnameVerifier) {
		// Null is rejected so connectSocket and createSocket never run without a verifier.
		if (hostnameVerifier == null) {
			throw new IllegalArgumentException("Hostname verifier may not be null");
		}
		this.hostnameVerifier = hostnameVerifier;
	}

}
