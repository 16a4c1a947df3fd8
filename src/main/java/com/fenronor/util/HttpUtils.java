/*
 * Sends POST requests with the Apache HTTP client. post builds a fresh client for each call,
 * assembles the address from base, path and query map, adds the headers and an optional UTF-8
 * body, and returns the raw response. For https bases, a TLS socket factory is registered on port
 * 443 before the request is sent.
 */
package com.fenronor.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class HttpUtils {
	/**
	 * headers must be non-null because its entries are iterated without a check, while query may
	 * be null. The timeouts are 1000 ms to connect and 5000 ms to wait for data.
	 */
	public static HttpResponse post(String urlBase, String urlPath, String method, Map<String, String> headers, Map<String, String> query, String body) throws Exception {
		HttpClient client = createHttpClient(urlBase);
		String url = buildUrl(urlBase, urlPath, query);
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
		HttpPost request = new HttpPost(url);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			request.addHeader(header.getKey(), header.getValue());
		}
		// A blank body sends the POST with no entity at all.
		if (!CarloanUtils.isBlank(body)) {
			HttpEntity httpEntity = new StringEntity(body, "utf-8");
			request.setEntity(httpEntity);
		}
		return client.execute(request);
	}

	/**
	 * Appends the path only when it is non-blank, then joins the query entries with "&". An entry
	 * with a blank key but a value contributes the value verbatim and unencoded. A key with a
	 * blank value contributes just the key. Example: {"a":"x y", "":"raw=1"} gives "a=x+y&raw=1",
	 * in map iteration order.
	 */
	private static String buildUrl(String urlBase, String urlPath, Map<String, String> query) throws UnsupportedEncodingException {
		StringBuilder url = new StringBuilder();
		url.append(urlBase);
		if (!CarloanUtils.isBlank(urlPath)) {
			url.append(urlPath);
		}
		if (query != null) {
			StringBuilder queryUrl = new StringBuilder();
			for (Map.Entry<String, String> queryParam : query.entrySet()) {
				if (queryUrl.length() > 0) {
					queryUrl.append("&");
				}
				if (CarloanUtils.isBlank(queryParam.getKey()) && !CarloanUtils.isBlank(queryParam.getValue())) {
					queryUrl.append(queryParam.getValue());
				}
				if (!CarloanUtils.isBlank(queryParam.getKey())) {
					queryUrl.append(queryParam.getKey());
					if (!CarloanUtils.isBlank(queryParam.getValue())) {
						queryUrl.append("=");
						queryUrl.append(URLEncoder.encode(queryParam.getValue(), "utf-8"));
					}
				}
			}
			// "?" is added only when at least one entry produced text, so an empty map leaves the
			// address unchanged.
			if (queryUrl.length() > 0) {
				url.append("?").append(queryUrl);
			}
		}
		return url.toString();
	}

	private static HttpClient createHttpClient(String urlBase) {
		HttpClient client = new DefaultHttpClient();
		// The prefix check is case-sensitive; any other base keeps the client's default scheme
		// registry.
		if (urlBase.startsWith("https://")) {
			registerHttpsScheme(client);
		}
		return client;
	}

	/**
	 * Loading with a null stream creates an empty key store. KeyManagementException and
	 * NoSuchAlgorithmException are rethrown unchecked. The other failures are only printed, which
	 * leaves the default https scheme in place.
	 */
	private static void registerHttpsScheme(HttpClient client) {
		try {
			final KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			ks.load(null, null);
			SSLSocketFactory factory = new TlsSocketFactory(ks);
			factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", factory, 443));
		} catch (KeyManagementException e) {
			throw new RuntimeException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both createSocket overrides take sockets from this class's own TLS SSLContext instead of the
	 * parent's; the key store is passed to super only to build the parent.
	 */
	public static class TlsSocketFactory extends SSLSocketFactory {
		/**
		 * The field initializer runs before the constructor body, so the context exists when init
		 * is called. getInstance can throw NoSuchAlgorithmException, which the constructor
		 * declares.
		 */
		final SSLContext sslContext = SSLContext.getInstance("TLS");

		public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// Sockets are verified against the platform's default trust managers
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
