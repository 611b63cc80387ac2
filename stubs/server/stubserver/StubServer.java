// Stand-in for the product's servers in tests: one HTTP server on 127.0.0.1:80 (the hosts file maps
// every server name here, so requests are routed by path only). State lives in memory in UserApi,
// SocialApi and MiscApi, whose static methods are the test API to seed and inspect it.
package stubserver;

import com.qualatec.tool.MJDes;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class StubServer {
	static final Object LOCK = new Object();
	// The running server is kept JVM-wide, so a test class loaded by another (Robolectric) class
	// loader takes it over with its own handler instead of failing to bind port 80 again.
	private static final String KEY_SERVER = "stubserver.http", KEY_HANDLER = "stubserver.handler";
	private static final HttpHandler ROUTER = new HttpHandler() {
		public void handle(HttpExchange ex) {
			route(ex);
		}
	};

	public static void ensureStarted() {
		Properties global = System.getProperties();
		synchronized (global) {
			if (global.get(KEY_HANDLER) == ROUTER) return;
			try {
				HttpServer server = (HttpServer) global.get(KEY_SERVER);
				if (server == null) {
					server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
					server.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "stub-server");
						t.setDaemon(true);
						return t;
					}));
					server.createContext("/", ROUTER);
					// The dispatcher thread inherits daemon status from the thread that starts it.
					Thread starter = new Thread(server::start);
					starter.setDaemon(true);
					starter.start();
					starter.join();
					global.put(KEY_SERVER, server);
				} else {
					server.removeContext("/");
					server.createContext("/", ROUTER);
				}
				global.put(KEY_HANDLER, ROUTER);
			} catch (Exception e) {
				throw new IllegalStateException("stub server cannot start on 127.0.0.1:80", e);
			}
		}
	}

	/** Clears every API's state (and starts the server if needed). */
	public static void reset() {
		ensureStarted();
		synchronized (LOCK) {
			UserApi.reset();
			SocialApi.reset();
			MiscApi.reset();
		}
	}

	public static void main(String[] args) throws Exception {
		reset();
		System.out.println("stub server on 127.0.0.1:80");
		Thread.sleep(Long.MAX_VALUE);
	}

	private static void route(HttpExchange ex) {
		int status = 200;
		Object reply;
		try {
			String path = ex.getRequestURI().getPath();
			String body = new String(MJDes.input2byte(ex.getRequestBody()), "UTF-8");
			synchronized (LOCK) {
				reply = UserApi.handle(path, body);
				if (reply == null) reply = SocialApi.handle(path, body);
				if (reply == null) reply = MiscApi.handle(path, body);
			}
			if (reply == null) {
				status = 404;
				reply = "not found: " + path;
			}
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e);
		}
		try {
			byte[] out = reply instanceof byte[] ? (byte[]) reply : ((String) reply).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png"
					: (status == 200 && ((String) reply).startsWith("{") ? "application/json" : "text/plain") + "; charset=UTF-8");
			ex.sendResponseHeaders(status, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception ignored) {
			ex.close();
		}
	}

	static Map<String, String> form(String body) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	/** The JSON object in s, or null when s is no JSON object. */
	static JsonObject json(String s) {
		try {
			JsonElement e = JsonParser.parseString(s);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** The string value of o.k, or null when absent, null or empty. */
	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		String s = e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		return s == null || s.isEmpty() ? null : s;
	}
}
