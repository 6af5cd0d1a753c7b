/*
 * Stand-in for EDUX, the faculty's course site, which can't be reached from here. Not EDUX:
 * a small HTTP server on the JDK's com.sun.net.httpserver with just the pages the program reads.
 * Start: java stubs/edux/EduxStub.java PORT DATA_DIR
 * DATA_DIR/users.txt: a line a user, "username;password;login type code;full name".
 * DATA_DIR/courses/CODE/USERNAME.txt: the student's grades in the course, a line an item,
 * "name;value". The folder is read at every request.
 */
package edux;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class EduxStub {

	private static final String LOGIN_PAGE = "<form method='post' action='/start?do=login'>"
			+ "<input name='u'><input name='p' type='password'><input name='authnProvider'></form>";

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Path.of(args[1]));
	}

	/**
	 * Starts the server on the port (0: any free one) over the data folder.
	 */
	public static HttpServer start(int port, Path data) throws IOException {
		Map<String, String[]> sessions = new ConcurrentHashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, data, sessions);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/**
	 * sessions: the session id to the user's line of users.txt, split into its fields.
	 */
	private static void handle(HttpExchange ex, Path data, Map<String, String[]> sessions) throws IOException {
		String path = ex.getRequestURI().getPath();
		String[] parts = path.split("/");
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String[] user = cookie == null ? null : sessions.get(cookie.replaceAll(".*session=([^;]*).*", "$1"));
		if (path.equals("/start") && "POST".equals(ex.getRequestMethod())) {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			user = null;
			for (String line : Files.readAllLines(data.resolve("users.txt"))) {
				String[] f = line.split(";", 4);
				if (f.length == 4 && f[0].equals(form.get("u")) && f[1].equals(form.get("p"))
						&& f[2].equals(form.get("authnProvider"))) {
					user = f;
					String id = UUID.randomUUID().toString();
					sessions.put(id, user);
					ex.getResponseHeaders().add("Set-Cookie", "session=" + id + "; Path=/");
				}
			}
		}
		if (path.equals("/start")) {
			send(ex, 200, user == null ? LOGIN_PAGE : startPage(data, user));
		} else if (parts.length == 7 && parts[1].equals("courses") && parts[3].equals("classification")
				&& parts[4].equals("student") && parts[6].equals("start")) {
			Path file = data.resolve("courses").resolve(parts[2]).resolve(parts[5] + ".txt");
			if (user == null || !user[0].equals(parts[5])) {
				send(ex, 200, LOGIN_PAGE);
			} else if (!Files.isRegularFile(file)) {
				send(ex, 404, "Nenalezeno");
			} else {
				StringBuilder table = new StringBuilder("<table>");
				for (String line : Files.readAllLines(file)) {
					String[] f = line.split(";", 2);
					if (f.length == 2) {
						table.append("<tr><td>").append(escape(f[0])).append("</td><td>")
								.append(escape(f[1])).append("</td></tr>");
					}
				}
				send(ex, 200, table.append("</table>").toString());
			}
		} else {
			send(ex, 404, "Nenalezeno");
		}
	}

	private static String startPage(Path data, String[] user) throws IOException {
		StringBuilder page = new StringBuilder("<div class='user'><bdi>").append(escape(user[3]))
				.append("</bdi> (").append(escape(user[0])).append(")</div><ul>");
		try (Stream<Path> courses = Files.list(data.resolve("courses"))) {
			List<Path> mine = courses.filter(c -> Files.isRegularFile(c.resolve(user[0] + ".txt"))).sorted().toList();
			for (Path c : mine) {
				String code = c.getFileName().toString();
				page.append("<li><a href='/courses/").append(code).append("/start'>").append(code).append("</a></li>");
			}
		}
		return page.append("</ul>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>EDUX</title></head><body>"
				+ body + "</body></html>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
	}

}
