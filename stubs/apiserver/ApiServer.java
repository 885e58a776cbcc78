// Stand-in for the app's JSON API server at api.service.example (stubs/hosts points that name at
// 127.0.0.1). It keeps the set of push tokens: /api/black/tokenadd/{id} adds the id and
// /api/black/tokendelete/{id} removes it, each answering JSON. GET /api/blackwidget and
// /api/blackwidgetevent answer with the files blackwidget.json and blackwidgetevent.json in its
// folder, read on each request, so an operator edits them while it runs. Listens on 127.0.0.1:80.
// Start it with: java -cp target/classes apiserver.ApiServer
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ApiServer {
	public static final int PORT = 80;

	/** Where the server's data files live (stubs/apiserver when run from the project root). */
	private final File folder;
	private final HttpServer server;
	private final Set<String> tokens = Collections.synchronizedSet(new LinkedHashSet<String>());

	public ApiServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/api/black/tokenadd/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String id = lastSegment(exchange, "/api/black/tokenadd/");
				boolean added = !id.isEmpty() && tokens.add(id);
				sendToken(exchange, id, added);
			}
		});
		server.createContext("/api/black/tokendelete/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String id = lastSegment(exchange, "/api/black/tokendelete/");
				boolean removed = tokens.remove(id);
				sendToken(exchange, id, removed);
			}
		});
		for (final String name : new String[] {"blackwidget", "blackwidgetevent"}) {
			server.createContext("/api/" + name, new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					File file = new File(ApiServer.this.folder, name + ".json");
					if (file.isFile())
						send(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
					else
						send(exchange, 404, "{\"error\":\"no " + file.getName() + "\"}");
				}
			});
		}
	}

	public ApiServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public File getFolder() {
		return folder;
	}

	/** The push tokens registered now. */
	public Set<String> getTokens() {
		synchronized (tokens) {
			return new LinkedHashSet<String>(tokens);
		}
	}

	private static String lastSegment(HttpExchange exchange, String prefix) {
		return exchange.getRequestURI().getPath().substring(prefix.length());
	}

	private void sendToken(HttpExchange exchange, String id, boolean changed) throws IOException {
		int status = id.isEmpty() ? 400 : 200;
		send(exchange, status, "{\"result\":" + changed + ",\"token\":\"" + id.replace("\\", "\\\\").replace("\"", "\\\"")
				+ "\",\"count\":" + tokens.size() + "}");
	}

	protected static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "stubs/apiserver");
		new ApiServer(folder).start();
		System.out.println("API server on http://127.0.0.1:" + PORT + "/ (data in " + folder.getAbsolutePath() + ")");
	}
}
