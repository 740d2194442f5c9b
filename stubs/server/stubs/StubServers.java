// Starts the stand-in backend and chat servers and takes the room operators' commands.
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Starts the stand-in backend (BackendServer) and chat server (ChatServer) on 127.0.0.1, on the
 * ports of the system properties stubs.http.port (8090) and stubs.chat.port (8091), 0 = any free
 * port. Console commands stand in for the room operators:
 * kick USERID MINUTES [REASON] | ban IP MINUTES [REASON] | advice | online | quit
 */
public class StubServers {

	private static final String HELP = "commands: kick USERID MINUTES [REASON] | ban IP MINUTES [REASON] | advice | online | quit";

	public static void main(String[] args) throws Exception {
		ChatServer chat = new ChatServer(Integer.getInteger("stubs.chat.port", 8091));
		chat.start();
		BackendServer backend = new BackendServer(Integer.getInteger("stubs.http.port", 8090), chat.getPort());
		backend.start();
		System.out.println("backend: " + backend.getBaseUrl());
		System.out.println("chat:    http://127.0.0.1:" + chat.getPort());
		System.out.println(HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			String[] w = line.trim().split("\\s+", 4);
			String reason = w.length > 3 ? w[3] : "违反直播间规定";
			try {
				if (w[0].equals("kick") && w.length > 2) {
					System.out.println("kicked " + chat.kick(w[1], reason, Integer.parseInt(w[2])));
				} else if (w[0].equals("ban") && w.length > 2) {
					System.out.println("barred " + chat.banIp(w[1], reason, Integer.parseInt(w[2])));
				} else if (w[0].equals("advice")) {
					chat.postAdvice();
				} else if (w[0].equals("online")) {
					System.out.println("online " + chat.getOnline());
				} else if (!w[0].isEmpty()) {
					System.out.println(HELP);
				}
			} catch (NumberFormatException e) {
				System.out.println("MINUTES must be a number");
			}
		}
		if (line == null) {
			// 没有控制台: 服务继续运行
			return;
		}
		backend.stop();
		chat.stop();
		System.exit(0);
	}
}
