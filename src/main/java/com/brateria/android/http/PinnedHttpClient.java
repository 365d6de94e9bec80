/*
 * Provides an Apache HTTP client whose https connections trust only the certificate read from the
 * app's assets at certPath. The connection manager registers plain sockets for http on port 80 and
 * a PinnedSocketFactory for https on the configured port. That factory's TLS context uses
 * AssetCertTrustManager, which rebuilds a one-entry key store from the asset on every server check
 * and hands chain validation to a platform trust manager built from that store.
 */
package com.brateria.android.http;

import android.content.Context;

import com.torlenex.android.common.util.AppHolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

/**
 * 实现证书锁定https访问的HTTP客户端
 * 
 */
public class PinnedHttpClient extends DefaultHttpClient {
	@Deprecated
	private Context context;
	/**
	 * createClientConnectionManager reads this port. DefaultHttpClient calls that method lazily on
	 * first need rather than inside super(), so the port a constructor sets is the one registered
	 * for https.
	 */
	private int port = 443; // https协议的端口号

	/**
	 * Asset path of an X.509 certificate that is opened on every server check, so an unreadable
	 * asset fails each handshake.
	 */
	private String certPath;
	
	/**
	 * @deprecated
	 * @param context
	 * @param certPath assets中X.509证书的路径
	 */
	@Deprecated
	public PinnedHttpClient(Context context, String certPath) {
		super();
		this.context = context;
		this.certPath = certPath;
	}
	
	/**
	 * @deprecated
	 * @param context
	 * @param certPath
	 * @param port 
	 */
	@Deprecated
	public PinnedHttpClient(Context context, String certPath,int port) {
		super();
		this.context = context;
		this.certPath = certPath;
		this.port = port;
	}
	
	/**
	 * 
	 * @param certPath assets中X.509证书的路径
	 */
	public PinnedHttpClient( String certPath) {
		super();
		this.certPath = certPath;

	}
	
	/**
	 * 
	 * @param certPath assets中X.509证书的路径
	 * @param port
	 */
	public PinnedHttpClient( String certPath,int port) {
		super();
		this.certPath = certPath;
		this.port = port;
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		try {
			KeyStore keystore = KeyStore.getInstance(KeyStore
					.getDefaultType());

			// Loading with nulls creates an empty store for the superclass constructor; the
			// createSocket overrides below take their sockets from the pinned SSLContext instead.
			keystore.load(null, null);

			SSLSocketFactory factory = new PinnedSocketFactory(keystore);

			SchemeRegistry registry = new SchemeRegistry();

			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", factory, port));

			return new SingleClientConnManager(getParams(), registry);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 只信任与assets中证书一致的服务器证书
	 */
	private class AssetCertTrustManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(
				java.security.cert.X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		@Override
		public void checkServerTrusted(
				java.security.cert.X509Certificate[] chain, String authType)
				throws CertificateException {
			// Reads and parses the asset and rebuilds the store on each call, so every handshake
			// pays for that I/O.
			try {
				InputStream inCert = AppHolder.getApp().getAssets()
						.open(certPath);
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				Certificate ca;
				ca = cf.generateCertificate(inCert);
				inCert.close();

				KeyStore pinnedStore = KeyStore.getInstance(KeyStore
						.getDefaultType());
				pinnedStore.load(null, null);
				// With this as the only entry, the delegate below accepts a chain only if it leads
				// to this certificate; system authorities are not consulted.
				pinnedStore.setCertificateEntry("ca", ca);

				TrustManagerFactory tmf = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(pinnedStore);

				X509TrustManager pinnedTrustManager = null;
				// The first X509 manager the factory returns is used; finding none is reported as
				// an untrusted chain.
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						pinnedTrustManager = (X509TrustManager) tm;
						break;
					}
				}

				if (pinnedTrustManager == null) {
					throw new CertificateException();
				}

				// Throws CertificateException when the chain does not validate against the
				// one-entry store, which aborts the TLS handshake.
				pinnedTrustManager.checkServerTrusted(chain, authType);
			} catch (IOException e) {
				// Asset and key store failures are rethrown as CertificateException, so the
				// handshake fails instead of going ahead.
				e.printStackTrace();
				throw new CertificateException();
			} catch (KeyStoreException e) {
				e.printStackTrace();
				throw new CertificateException(e);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				throw new CertificateException(e);
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

	}

	private class PinnedSocketFactory extends SSLSocketFactory {
		/**
		 * Field initialisers run after super(truststore) returns and before the constructor body,
		 * so sslContext exists when init is called. Its NoSuchAlgorithmException is allowed here
		 * because the constructor declares it.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public PinnedSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// AssetCertTrustManager is an inner class, so it reads the enclosing client's
			// certPath.
			sslContext.init(null, new TrustManager[] { new AssetCertTrustManager() },
					null);
		}

		@Override
		public Socket createSocket() throws IOException {
			// Both overrides take sockets from the pinned context, so plain and layered
			// connections made through them are checked by AssetCertTrustManager.
			return sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

	}
}
