/*
 * Stand-in for the FC login server and the platform server (a game's servers, not rebuilt here). It
 * answers over HTTPS, with a self-signed key for platform.example and its subdomains, on the paths
 * the SDK posts to. A client reaches it through its proxy port (the JVM settings https.proxyHost and
 * https.proxyPort), which tunnels every CONNECT to the server, and trusts it with the settings
 * javax.net.ssl.trustStore=keyStore() and javax.net.ssl.trustStorePassword=KEY_STORE_PASSWORD.
 * Every answer is {"code", "msg", "data"}; a refusal has a non-zero code.
 */
package com.galtalix.platform.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
	private static class User {
		final String userId;
		final Set<String> channels = new LinkedHashSet<String>();

		User(String userId) {
			this.userId = userId;
		}
	}

	public static final String KEY_STORE_PASSWORD = "standin";
	private static File keyStore;

	private final HttpsServer server;
	private final ServerSocket proxy;
	// appId/deviceId -> Uin
	private final Map<String, Integer> uins = new HashMap<String, Integer>();
	// channel:uid -> user
	private final Map<String, User> accounts = new HashMap<String, User>();
	private final Map<String, User> users = new HashMap<String, User>();
	// sdkOrderNO -> the recharge request
	public final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();

	private interface Api {
		JSONObject answer(Map<String, String> params) throws Exception;
	}

	/** Starts the server with its proxy on port, or on a free port for 0. */
	public static StandInServer start(int port) throws Exception {
		return new StandInServer(port);
	}

	/** The server's key and certificate, made once per JVM with the JDK's keytool. */
	public static synchronized File keyStore() throws Exception {
		if (keyStore == null) {
			File file = new File(Files.createTempDirectory("standin").toFile(), "standin.p12");
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "standin", "-keyalg", "RSA", "-validity", "365", "-dname", "CN=platform.example",
					"-ext", "SAN=dns:platform.example,dns:*.platform.example", "-storetype", "PKCS12", "-keystore",
					file.getPath(), "-storepass", KEY_STORE_PASSWORD).inheritIO().start();
			if (keytool.waitFor() != 0)
				throw new IOException("keytool failed");
			keyStore = file;
		}
		return keyStore;
	}

	private StandInServer(int port) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore())) {
			keys.load(in, KEY_STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, KEY_STORE_PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		route("/user/localLogin", new Api() {
			public JSONObject answer(Map<String, String> params) throws Exception {
				return localLogin(params);
			}
		});
		route("/platform/loginVerify", new Api() {
			public JSONObject answer(Map<String, String> params) throws Exception {
				return loginVerify(params);
			}
		});
		route("/platform/rechargeOrder", new Api() {
			public JSONObject answer(Map<String, String> params) throws Exception {
				return rechargeOrder(params);
			}
		});
		server.start();
		proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread() {
			public void run() {
				try {
					while (true)
						tunnel(proxy.accept());
				} catch (IOException closed) {
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	/** The proxy's port. */
	public int port() {
		return proxy.getLocalPort();
	}

	public void stop() throws IOException {
		proxy.close();
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server on 127.0.0.1:" + server.port() + "; run the game with"
				+ " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.port() + " -Djavax.net.ssl.trustStore="
				+ keyStore() + " -Djavax.net.ssl.trustStorePassword=" + KEY_STORE_PASSWORD);
	}

	/** Answers a CONNECT for any host, then carries the bytes both ways between client and server. */
	private void tunnel(final Socket client) {
		new Thread() {
			public void run() {
				try (Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
					InputStream in = client.getInputStream();
					StringBuilder head = new StringBuilder();
					for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0;)
						head.append((char) c);
					if (!head.toString().startsWith("CONNECT "))
						return;
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
					Thread upstream = new Thread() {
						public void run() {
							try {
								client.getInputStream().transferTo(target.getOutputStream());
								target.shutdownOutput();
							} catch (IOException closed) {
							}
						}
					};
					upstream.start();
					target.getInputStream().transferTo(client.getOutputStream());
				} catch (Exception closed) {
				} finally {
					try {
						client.close();
					} catch (IOException e) {
					}
				}
			}
		}.start();
	}

	private void route(String path, final Api api) {
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = new HashMap<String, String>();
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (String pair : body.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0)
						params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
				JSONObject answer;
				try {
					synchronized (StandInServer.this) {
						answer = api.answer(params);
					}
				} catch (Exception e) {
					answer = refuse(500, e.toString());
				}
				byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			}
		});
	}

	private static JSONObject ok(JSONObject data) throws Exception {
		return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
	}

	private static JSONObject refuse(int code, String msg) {
		try {
			return new JSONObject().put("code", code).put("msg", msg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String param(Map<String, String> params, String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	/** The FC guest login: one Uin per appId and device, a new session each time. */
	private JSONObject localLogin(Map<String, String> params) throws Exception {
		String appId = param(params, "appId"), deviceId = param(params, "deviceId");
		if (appId.isEmpty() || deviceId.isEmpty())
			return refuse(1, "appId and deviceId are required");
		String device = appId + "/" + deviceId;
		if (!uins.containsKey(device))
			uins.put(device, 100001 + uins.size());
		return ok(new JSONObject().put("Uin", String.valueOf(uins.get(device))).put("username", "")
				.put("SessionId", UUID.randomUUID().toString()));
	}

	/** One user per channel and uid; ext's bindId binds the channel account to that user instead. */
	private JSONObject loginVerify(Map<String, String> params) throws Exception {
		String uid = param(params, "uid"), channel = param(params, "channel");
		if (uid.isEmpty() || param(params, "token").isEmpty())
			return refuse(1, "uid and token are required");
		String account = channel + ":" + uid;
		String ext = param(params, "ext");
		String bindId = ext.isEmpty() ? "" : new JSONObject(ext).optString("bindId");
		User user;
		if (!bindId.isEmpty()) {
			user = users.get(bindId);
			if (user == null)
				return refuse(2, "no user " + bindId);
			accounts.put(account, user);
		} else {
			user = accounts.get(account);
			if (user == null) {
				user = new User(String.valueOf(10001 + users.size()));
				users.put(user.userId, user);
				accounts.put(account, user);
			}
		}
		user.channels.add(channel);
		return ok(new JSONObject().put("userId", user.userId).put("token", UUID.randomUUID().toString())
				.put("ext", String.join(",", user.channels)));
	}

	/** Records a paid order once. */
	private JSONObject rechargeOrder(Map<String, String> params) throws Exception {
		String sdkOrderNO = param(params, "sdkOrderNO");
		if (sdkOrderNO.isEmpty() || param(params, "userId").isEmpty())
			return refuse(1, "userId and sdkOrderNO are required");
		if (orders.containsKey(sdkOrderNO))
			return refuse(3, "order " + sdkOrderNO + " is already recharged");
		orders.put(sdkOrderNO, params);
		return ok(new JSONObject().put("gameOrderNO", param(params, "gameOrderNO")).put("sdkOrderNO", sdkOrderNO));
	}
}
