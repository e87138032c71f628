// STAND-IN, NOT THE REAL SERVICE: a small local replacement for Microsoft's login host
// (login.microsoftonline.com) and Graph host (graph.microsoft.com), which can't be reached here.
// It serves only the calls com.renrotix.system.msgraph.MicrosoftGraphProxy makes, and does their
// work for real, in memory:
//   POST   /<tenant>/oauth2/v2.0/token                       client-credentials token (checks id and secret)
//   PUT    /v1.0/sites/<site>/drive[s/<drive>]/items/<root|folderId>:/<path>/<name>:/content
//          keeps the bytes (a second upload to the same path replaces them, same id)
//   GET    /v1.0/sites/<site>/drive[s/<drive>]/items/<id>/content   the kept bytes
//   DELETE /v1.0/sites/<site>/drive[s/<drive>]/items/<id>
// Folders on an upload path are created and get ids, as Graph does.
// Run (JDK 17, no dependencies):  java stubs/msgraph/GraphStandIn.java <port|0> <clientId> <clientSecret>
// It prints "listening on <port>"; point the proxy at it with
// -Drenrotix.msgraph.authUrl=http://127.0.0.1:<port> -Drenrotix.msgraph.graphUrl=http://127.0.0.1:<port>/v1.0
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GraphStandIn {

	/**
	 * Any tenant segment is accepted in this stub; the real Microsoft identity platform rejects an
	 * unknown tenant.
	 */
	private static final Pattern TOKEN = Pattern.compile("/[^/]+/oauth2/v2\\.0/token");
	/**
	 * Any site and drive id is accepted without an existence check, unlike Graph, which answers
	 * itemNotFound for unknown ones.
	 */
	private static final Pattern DRIVE = Pattern.compile("/v1\\.0/sites/([^/]+)/(drive|drives/[^/]+)/items/(.*)");
	private static final Pattern UPLOAD = Pattern.compile("([^:/]+):(/.*/|/)([^/]+):/content");

	private final String clientId;
	private final String clientSecret;
	private final Map<String, Long> tokens = new ConcurrentHashMap<>();
	/** drive + path ("/a/b/x.txt" or "/a/b") -> id, and id -> drive + path */
	private final Map<String, String> idsByPath = new HashMap<>();
	private final Map<String, String> pathsById = new HashMap<>();
	private final Map<String, byte[]> contents = new HashMap<>();

	GraphStandIn(String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	public static void main(String[] args) throws IOException {
		GraphStandIn standIn = new GraphStandIn(args[1], args[2]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try {
				standIn.handle(exchange);
			} catch (RuntimeException e) {
				send(exchange, 500, error("internalServerError", String.valueOf(e)));
			}
		});
		server.start();
		System.out.println("listening on " + server.getAddress().getPort());
		System.out.flush();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getRawPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (method.equals("POST") && TOKEN.matcher(path).matches()) {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			// The scope field is never read, whereas the real v2.0 client-credentials endpoint
			// requires it.
			if (!"client_credentials".equals(form.get("grant_type"))) {
				send(exchange, 400, "{\"error\":\"unsupported_grant_type\",\"error_description\":\"only client_credentials\"}");
			} else if (!clientId.equals(form.get("client_id")) || !clientSecret.equals(form.get("client_secret"))) {
				send(exchange, 401, "{\"error\":\"invalid_client\",\"error_description\":\"wrong client id or secret\"}");
			} else {
				String token = UUID.randomUUID().toString();
				tokens.put(token, System.currentTimeMillis() + 3_600_000L);
				send(exchange, 200, "{\"token_type\":\"Bearer\",\"expires_in\":3600,\"access_token\":\"" + token + "\"}");
			}
			return;
		}
		Matcher drive = DRIVE.matcher(path);
		if (!drive.matches()) {
			send(exchange, 404, error("invalidRequest", "unknown path " + path));
			return;
		}
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		Long expiry = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
		if (expiry == null || expiry < System.currentTimeMillis()) {
			send(exchange, 401, error("InvalidAuthenticationToken", "missing or expired access token"));
			return;
		}
		String driveKey = drive.group(1) + "/" + drive.group(2);
		String item = drive.group(3);
		Matcher upload = UPLOAD.matcher(item);
		if (method.equals("PUT") && upload.matches()) {
			String parent = upload.group(1).equals("root") ? driveKey : pathsById.get(upload.group(1));
			if (parent == null) {
				send(exchange, 404, error("itemNotFound", "no folder " + upload.group(1)));
				return;
			}
			String folder = parent;
			for (String segment : upload.group(2).split("/")) {
				if (!segment.isEmpty()) {
					folder = folder + "/" + decode(segment);
					idOf(folder);
				}
			}
			String file = folder + "/" + decode(upload.group(3));
			boolean created = !idsByPath.containsKey(file);
			String id = idOf(file);
			contents.put(id, body);
			send(exchange, created ? 201 : 200, "{\"id\":\"" + id + "\",\"name\":\"" + json(decode(upload.group(3)))
					+ "\",\"size\":" + body.length + "}");
		} else if (method.equals("GET") && item.endsWith("/content") && contents.containsKey(item.substring(0, item.length() - 8))) {
			byte[] content = contents.get(item.substring(0, item.length() - 8));
			exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
			exchange.getResponseBody().write(content);
			exchange.close();
		} else if (method.equals("DELETE") && pathsById.containsKey(item)) {
			String removed = pathsById.get(item);
			// Deletion here removes the item and everything under its path for good; in OneDrive
			// and SharePoint a deleted item goes to the recycle bin.
			pathsById.entrySet().removeIf(e -> e.getValue().equals(removed) || e.getValue().startsWith(removed + "/"));
			idsByPath.keySet().removeIf(p -> p.equals(removed) || p.startsWith(removed + "/"));
			contents.keySet().retainAll(pathsById.keySet());
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		} else {
			send(exchange, 404, error("itemNotFound", "no item " + item));
		}
	}

	private String idOf(String path) {
		return idsByPath.computeIfAbsent(path, p -> {
			String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			pathsById.put(id, p);
			return id;
		});
	}

	private static String decode(String text) {
		return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static String json(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String error(String code, String message) {
		return "{\"error\":{\"code\":\"" + code + "\",\"message\":\"" + json(message) + "\"}}";
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
