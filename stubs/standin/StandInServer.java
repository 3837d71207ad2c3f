/*
 * Stand-in server. The app's servers (app.service.example, app.worksite.example, app.workers.example,
 * app.example, by http and https) cannot be had here, so this plain Java program answers every action
 * the app calls, on 127.0.0.1 port 80, and port 443 with TLS (stubs/standin.jks). It keeps accounts,
 * sessions, projects, workers, attendance, payoffs and claims in memory (Store), starting from the seed
 * files in stubs/seed, and computes each answer from them and from the request. SMS codes and mails it
 * would send are written to its log (standard output). Run it alone with:
 *   mvn -q compile exec:java -Dexec.mainClass=standin.StandInServer
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	/** One action of the API: it answers the whole envelope, or null for "no such action". */
	public interface Action {
		JsonObject handle(Request r);
	}

	/** What a request brings: its action, parameters (query, form or multipart), files and session. */
	public static class Request {
		public String method;
		public String action;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		/** The signed-in account of the session cookie, or null. */
		public JsonObject user;
		public String sessionToSet;

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}
	}

	public static final String SESSION_COOKIE = "JSESSIONID";
	private static StandInServer running;

	public final Store store;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	public StandInServer(Store store) {
		this.store = store;
		for (Actions area : new Actions[] { new AccountActions(), new WorkerActions(), new WorkerDetailActions(),
				new AttendanceActions(), new ProjectActions(), new ContractActions(), new OddJobActions(),
				new CompanyActions(), new PayoffActions(), new MineActions(), new HomeActions() }) {
			area.register(this, store);
		}
	}

	/** Registers an action under its path ("worker/list"), or "GET path" / "POST path" for one method. */
	public void on(String path, Action action) {
		actions.put(path, action);
	}

	/**
	 * Starts the server once per process and gives it back: ports 80 and 443 on the address that the
	 * app's host names resolve to (127.0.0.1 through stubs/hosts).
	 */
	public static synchronized StandInServer start() throws Exception {
		if (running == null) {
			StandInServer s = new StandInServer(Store.seeded());
			s.listen(80, 443);
			running = s;
		}
		return running;
	}

	/** Starts the server if needed and puts its data back to the seed: each test starts from the same data. */
	public static synchronized StandInServer fresh() throws Exception {
		StandInServer s = start();
		s.store.reset();
		s.sessions.clear();
		return s;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server listening on " + InetAddress.getByName("app.service.example") + " ports 80 and 443");
	}

	private void listen(int httpPort, int httpsPort) throws Exception {
		InetAddress address = InetAddress.getByName("app.service.example");
		HttpServer http = HttpServer.create(new InetSocketAddress(address, httpPort), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::serve);
			server.start();
			servers.add(server);
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "standin".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(Store.stubsFile("standin.jks"))) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private synchronized void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			int api = path.indexOf("/webapi/");
			if (api < 0) {
				byte[] file = store.file(path);
				reply(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "image/jpeg");
				return;
			}
			Request r = new Request();
			r.method = ex.getRequestMethod();
			r.action = path.substring(api + "/webapi/".length());
			readParams(ex, r);
			String session = cookie(ex, SESSION_COOKIE);
			if (session != null && sessions.containsKey(session)) {
				r.user = store.byId("accounts", sessions.get(session));
			}
			Action action = actions.get(r.method + " " + r.action);
			if (action == null) {
				action = actions.get(r.action);
			}
			System.out.println("stand-in: " + r.method + " " + r.action + " " + r.params.keySet());
			if (action == null) {
				reply(ex, 404, ("no action " + r.action).getBytes(StandardCharsets.UTF_8), "text/plain");
				return;
			}
			JsonObject answer = action.handle(r);
			if (r.sessionToSet != null) {
				String token = UUID.randomUUID().toString();
				sessions.put(token, r.sessionToSet);
				ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/");
			}
			reply(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	private static void reply(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String cookie(HttpExchange ex, String name) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers == null) {
			return null;
		}
		for (String header : headers) {
			for (String pair : header.split(";")) {
				String[] kv = pair.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name)) {
					return kv[1];
				}
			}
		}
		return null;
	}

	private static void readParams(HttpExchange ex, Request r) throws IOException {
		parseQuery(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Multipart.parse(body, type, r.params, r.files);
		} else if (body.length > 0) {
			parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
		}
	}

	private static void parseQuery(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			try {
				into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				// a value that does not decode is kept as it came
				into.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
	}

	/** Signs the account in: the answer sets a fresh session cookie for it. */
	public static void signIn(Request r, JsonObject account) {
		r.sessionToSet = account.get("id").getAsString();
	}

	/** {"respCode": 1, "entry": {"respMsg": msg, …entry}} */
	public static JsonObject ok(String msg, JsonObject entry) {
		return answer(1, msg, entry);
	}

	public static JsonObject ok(JsonObject entry) {
		return answer(1, "成功", entry);
	}

	public static JsonObject fail(int code, String msg) {
		return answer(code, msg, null);
	}

	public static JsonObject answer(int code, String msg, JsonObject entry) {
		JsonObject e = entry == null ? new JsonObject() : entry;
		e.addProperty("respMsg", msg);
		JsonObject o = new JsonObject();
		o.addProperty("respCode", code);
		o.add("entry", e);
		return o;
	}

	/** A small JSON object from alternating names and values. */
	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty((String) kv[i], (Boolean) v);
			} else {
				o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
			}
		}
		return o;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
