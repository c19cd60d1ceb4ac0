/* Replacement of the camera maker's cloud API, which can't be had here: the two calls that
 * DeviceApi makes, answered from stubs/openapi.properties. It serves HTTPS on 127.0.0.1:443 with the
 * key that the build makes (the test JVM's trust store); stubs/hosts points openapi.example here. */
package openapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OpenApiServer implements HttpHandler {

	private final Properties settings = new Properties();
	private final Map<String, String> nonces = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private HttpsServer server;

	public OpenApiServer(String settingsFile) throws IOException {
		try (InputStream in = new FileInputStream(settingsFile)) {
			settings.load(in);
		}
	}

	public OpenApiServer start() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", this);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/message/nonce") && "get".equals(query.get("method"))) {
			String nonce = token(), requestId = token();
			nonces.put(requestId, nonce);
			reply(exchange, 200, "{\"nonce\":\"" + nonce + "\",\"request_id\":\"" + requestId + "\"}");
		} else if (path.equals("/device/device") && "info".equals(query.get("method"))) {
			String requestId = String.valueOf(query.get("request_id"));
			String eseeid = query.get("eseeid");
			String nonce = nonces.remove(requestId);
			String count = settings.getProperty("device." + eseeid);
			if (nonce == null || !md5((nonce + eseeid + requestId).toUpperCase(Locale.ROOT)
					+ settings.getProperty("salt")).equals(query.get("verify"))) {
				reply(exchange, 403, "forbidden");
			} else if (count == null) {
				reply(exchange, 404, "no such device");
			} else {
				reply(exchange, 200, "{\"channel_count\":" + Integer.parseInt(count.trim()) + "}");
			}
		} else {
			reply(exchange, 404, "not found");
		}
	}

	private String token() {
		return new BigInteger(64, random).toString(16);
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
