/*
 * Stand-in for the FC login server and the platform server (a game's servers, not rebuilt here). It
 * answers any host on the paths the SDK posts to, so a client reaches it through the JVM settings
 * http.proxyHost and http.proxyPort. Every answer is {"code", "msg", "data"}; a refusal has a
 * non-zero code.
 */
package com.galtalix.platform.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInServer {
	private static class User {
		final String userId;
		final Set<String> channels = new LinkedHashSet<String>();

		User(String userId) {
			this.userId = userId;
		}
	}

	private final HttpServer server;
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

	/** Starts the server on port, or on a free port for 0. */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	private StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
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
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server on 127.0.0.1:" + server.port()
				+ "; run the game with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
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
