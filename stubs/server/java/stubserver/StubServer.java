package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in, in stubs/, for the servers the app calls (203.0.113.10, 203.0.113.11,
 * 203.0.113.20, 172.17.118.84 and the weather service). One server answers every
 * path the app calls, on 127.0.0.1; the app reaches it through the setting
 * {@code papnb.server=127.0.0.1:PORT} (see UrlUtil). Each area of the app
 * registers its endpoints from its own class; they keep state in memory and read
 * their lists from the data files in stubs/server/data.
 */
public class StubServer {

	/** An endpoint. */
	public interface Endpoint {
		Response handle(Request request) throws Exception;
	}

	private final HttpServer server;
	private final Map<String, Endpoint> exact = new LinkedHashMap<String, Endpoint>();
	private final Map<String, Endpoint> prefixed = new LinkedHashMap<String, Endpoint>();

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				dispatch(exchange);
			}
		});
		SubscribeApi.register(this);
		AccountApi.register(this);
		GuideApi.register(this);
		PlatformApi.register(this);
		WeatherApi.register(this);
		LaunchApi.register(this);
	}

	/** Starts a server on 127.0.0.1 at the port, 0 for any free one. */
	public static StubServer start(int port) throws IOException {
		StubServer stub = new StubServer(port);
		stub.server.start();
		return stub;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** "127.0.0.1:PORT", the value of the app's setting. */
	public String address() {
		return "127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Answers requests to exactly this path (no query string, leading "/"). */
	public void handle(String path, Endpoint endpoint) {
		exact.put(path, endpoint);
	}

	/** Answers requests to every path starting with the prefix. */
	public void handlePrefix(String prefix, Endpoint endpoint) {
		prefixed.put(prefix, endpoint);
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		Response response;
		try {
			Request request = new Request(exchange);
			Endpoint endpoint = exact.get(request.path);
			if (endpoint == null) {
				for (Map.Entry<String, Endpoint> e : prefixed.entrySet()) {
					if (request.path.startsWith(e.getKey())) {
						endpoint = e.getValue();
						break;
					}
				}
			}
			response = endpoint == null ? Response.status(404, "no such path: " + request.path)
					: endpoint.handle(request);
		} catch (Exception e) {
			response = Response.status(500, String.valueOf(e));
		}
		for (Map.Entry<String, String> h : response.headers.entrySet()) {
			exchange.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		exchange.getResponseHeaders().set("Content-Type", response.contentType);
		exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(response.body);
		out.close();
	}

	/** Reads a data file shipped in stubs/server/data. */
	public static String data(String name) {
		InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name);
		if (in == null) {
			throw new IllegalStateException("missing data file " + name);
		}
		try {
			return new String(readAll(in), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toByteArray();
	}

	/** A request: its path, query and form parameters, body and headers. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final String body;
		private final HttpExchange exchange;

		Request(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			method = exchange.getRequestMethod();
			path = exchange.getRequestURI().getPath();
			parse(exchange.getRequestURI().getRawQuery());
			body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(body);
			}
		}

		private void parse(String encoded) throws IOException {
			if (encoded == null || encoded.isEmpty()) {
				return;
			}
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				params.put(key, value);
			}
		}

		/** A parameter, or null when it is missing. */
		public String param(String name) {
			return params.get(name);
		}

		public String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		/** The request's path segments after the prefix. */
		public String[] tail(String prefix) {
			String rest = path.substring(prefix.length());
			return rest.startsWith("/") ? rest.substring(1).split("/") : rest.split("/");
		}
	}

	/** A response. */
	public static class Response {
		public final int status;
		public final String contentType;
		public final byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Response status(int status, String text) {
			return new Response(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}

		/** A JSON body as it is. */
		public static Response json(Object value) {
			String text = value instanceof String ? (String) value : JSON.toJSONString(value);
			return new Response(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}

		/** The envelope of a success, with its result data. */
		public static Response ok(Object resultData) {
			return envelope(true, resultData, "", 0);
		}

		/** The envelope of a refusal, with its message. */
		public static Response fail(String message) {
			return envelope(false, null, message, 1);
		}

		/** The envelope of "all loaded" (code -1). */
		public static Response fullLoad(String message) {
			return envelope(false, null, message, -1);
		}

		private static Response envelope(boolean success, Object resultData, String message, int code) {
			JSONObject env = new JSONObject(true);
			env.put("isSuccess", success);
			env.put("resultData", resultData);
			env.put("errorMessage", message);
			env.put("code", code);
			return json(JSON.toJSONString(env, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue));
		}
	}

	/** Runs the server alone: {@code StubServer [port]} (8080 when none is given). */
	public static void main(String[] args) throws Exception {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server on " + stub.address()
				+ "; start the app with -D" + "papnb.server=" + stub.address());
	}
}
