/*
 * Stand-in for the game's online_v2 heartbeat server, which is not rebuilt here: java
 * stubs/OnlineServer.java [port] [reports allowed]. It prints each report; one without liveid
 * gets a new liveid, one with a liveid gets it back; a uid that has sent more reports than
 * allowed gets err_code 201.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OnlineServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		int allowed = args.length > 1 ? Integer.parseInt(args[1]) : 3;
		Map<String, Integer> reports = new HashMap<>();
		int[] lastLiveid = {0};
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/online_v2", exchange -> {
			Map<String, String> form = new LinkedHashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			String reply;
			synchronized (reports) {
				int count = reports.merge(String.valueOf(form.get("uid")), 1, Integer::sum);
				String liveid = form.containsKey("liveid") ? form.get("liveid") : String.valueOf(++lastLiveid[0]);
				reply = count > allowed
						? "{\"err_code\":201,\"err_msg\":\"今日游戏时间已用完（" + allowed + " 次上报），请下线休息\"}"
						: "{\"err_code\":0,\"liveid\":\"" + liveid + "\"}";
			}
			System.out.println("report " + form + " -> " + reply);
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.out.println("OnlineServer on http://localhost:" + port + "/online_v2, " + allowed + " reports allowed a uid");
	}
}
