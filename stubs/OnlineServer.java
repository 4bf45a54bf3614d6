/*
 * Stand-in for the game's online_v2 heartbeat server, which this project does not rebuild: it
 * lets AntiAddictionUtils run against this machine. No build: java stubs/OnlineServer.java [port]
 * [reports allowed]. Each POST to /online_v2 is printed; a report without liveid gets a new one,
 * a report with one gets it back; a uid that has sent more reports than allowed gets err_code 201.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OnlineServer {
	private static final Map<String, Integer> reports = new HashMap<>();
	private static int lastLiveid = 0;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		int allowed = args.length > 1 ? Integer.parseInt(args[1]) : 3;
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/online_v2", exchange -> answer(exchange, allowed));
		server.start();
		System.out.println("OnlineServer: http://localhost:" + port + "/online_v2, " + allowed + " reports allowed a uid");
	}

	private static synchronized void answer(HttpExchange exchange, int allowed) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String uid = form.get("uid");
		int count = reports.merge(String.valueOf(uid), 1, Integer::sum);
		String reply;
		if (count > allowed) {
			reply = "{\"err_code\":201,\"err_msg\":\"uid " + uid + " 今日游戏时间已用完（" + allowed + " 次上报），请下线休息\"}";
		} else {
			String liveid = form.get("liveid");
			if (liveid == null || liveid.isEmpty())
				liveid = String.valueOf(++lastLiveid);
			reply = "{\"err_code\":0,\"liveid\":\"" + liveid + "\"}";
		}
		System.out.println("report " + count + " " + form + " -> " + reply);
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
