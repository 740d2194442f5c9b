// Stand-in for the live room's chat server: a small working replacement on netty-socketio.
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

/**
 * Stand-in for the live room's chat server (socket.io, as ChatFragment talks to it): "join"
 * registers a client, "send.message" goes to everyone in the room as a 13-field message, and
 * "onlineuser" tells the number online. Operators act from outside the app, so kicking a user
 * ("shotoff"), barring an IP ("closeUser") and posting advice (type "100") are public methods,
 * driven by StubServers' console.
 */
public class ChatServer {

	private static final String ROOM = "666666";

	/** One joined connection. */
	private static class Member {
		SocketIOClient client;
		String nick, userId, userType, level, source, ip;
	}

	/** A bar with its end and reason. */
	private static class Bar {
		long until;
		String reason;
	}

	private final SocketIOServer io;
	private final int port;
	private final Map<UUID, Member> members = new ConcurrentHashMap<>();
	private final Map<String, Bar> kicked = new ConcurrentHashMap<>();
	private final Map<String, Bar> barredIps = new ConcurrentHashMap<>();

	public ChatServer(int port) throws IOException {
		if (port == 0) {
			try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
				port = free.getLocalPort();
			}
		}
		this.port = port;
		Configuration config = new Configuration();
		config.setHostname("127.0.0.1");
		config.setPort(port);
		config.getSocketConfig().setReuseAddress(true);
		// 只用长轮询：升级到websocket的过程中发出的包可能丢失
		config.setTransports(Transport.POLLING);
		io = new SocketIOServer(config);
		// [nick, userId, "1" 会员 | "0" 游客, level, source, room]
		io.addMultiTypeEventListener("join", (client, args, ack) -> join(client, args.get(0), args.get(1),
				args.get(2), args.get(3), args.get(4)), String.class, String.class, String.class, String.class,
				String.class, String.class);
		// [content, toId, toName, "0" 普通 | "1" 道具, ...]
		io.addMultiTypeEventListener("send.message", (client, args, ack) -> {
			Member m = members.get(client.getSessionId());
			if (m != null) {
				broadcast(message(m, args.get(0), args.get(1), args.get(2), args.get(3)));
			}
		}, String.class, String.class, String.class, String.class, String.class);
		io.addDisconnectListener(client -> {
			if (members.remove(client.getSessionId()) != null) {
				sendOnline();
			}
		});
	}

	public void start() {
		io.start();
	}

	public void stop() {
		io.stop();
	}

	public int getPort() {
		return port;
	}

	/** The number of clients in the room. */
	public int getOnline() {
		return members.size();
	}

	/** Puts a user out of the room ("shotoff") and keeps them out for the given minutes; answers how many connections it reached. */
	public int kick(String userId, String reason, int minutes) {
		kicked.put(userId, bar(reason, minutes));
		return removeWhere("shotoff", userId, reason, minutes, true);
	}

	/** Bars an IP ("closeUser") for the given minutes; answers how many connections it reached. */
	public int banIp(String ip, String reason, int minutes) {
		barredIps.put(ip, bar(reason, minutes));
		return removeWhere("closeUser", ip, reason, minutes, false);
	}

	/** Posts a trade advice to the room: a "send.message" of type "100" with the time. */
	public void postAdvice() {
		Member system = new Member();
		system.userId = "0";
		system.nick = "系统";
		system.userType = "2";
		system.level = "0";
		system.source = "1";
		system.ip = "";
		broadcast(message(system, "新的交易建议", "0", "所有人", "100"));
	}

	private void join(SocketIOClient client, String nick, String userId, String userType, String level, String source) {
		Member m = new Member();
		m.client = client;
		m.nick = nick;
		m.userId = userId;
		m.userType = userType;
		m.level = level;
		m.source = source;
		m.ip = ((InetSocketAddress) client.getRemoteAddress()).getAddress().getHostAddress();
		Bar bar = barredIps.get(m.ip);
		if (bar != null && bar.until > System.currentTimeMillis()) {
			client.sendEvent("closeUser", m.ip, bar.reason, minutesLeft(bar));
			return;
		}
		bar = kicked.get(String.valueOf(userId));
		if (bar != null && bar.until > System.currentTimeMillis()) {
			client.sendEvent("shotoff", userId, bar.reason, minutesLeft(bar));
			return;
		}
		// 会员在别处登录: 旧连接收到 resetlogin 并离开房间
		if ("1".equals(userType)) {
			for (Member old : members.values()) {
				if (java.util.Objects.equals(userId, old.userId) && old.client != client && members.remove(old.client.getSessionId()) != null) {
					old.client.sendEvent("resetlogin", userId);
				}
			}
		}
		members.put(client.getSessionId(), m);
		broadcast(message(m, "", "0", "所有人", "101"));
		sendOnline();
	}

	/**
	 * The 13 fields ChatFragment reads: [0] time, [1] user id, [2] nick, [3] text, [4] to id,
	 * [5] to name, [6] type, [7] user type, [8] level, [9] room, [10] ip, [11] reserved, [12] source.
	 */
	private Object[] message(Member from, String text, String toId, String toName, String type) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		return new Object[] { time, from.userId, from.nick, text, toId, toName, type, from.userType, from.level,
				ROOM, from.ip, "", from.source };
	}

	private void broadcast(Object[] message) {
		for (Member m : members.values()) {
			m.client.sendEvent("send.message", message);
		}
	}

	private void sendOnline() {
		String count = String.valueOf(members.size());
		for (Member m : members.values()) {
			m.client.sendEvent("onlineuser", ROOM, m.userId, m.nick, count);
		}
	}

	private int removeWhere(String event, String who, String reason, int minutes, boolean byUser) {
		int n = 0;
		for (Member m : members.values()) {
			if (who.equals(byUser ? m.userId : m.ip) && members.remove(m.client.getSessionId()) != null) {
				m.client.sendEvent(event, who, reason, String.valueOf(minutes));
				n++;
			}
		}
		if (n > 0) {
			sendOnline();
		}
		return n;
	}

	private static Bar bar(String reason, int minutes) {
		Bar bar = new Bar();
		bar.until = System.currentTimeMillis() + minutes * 60000L;
		bar.reason = reason;
		return bar;
	}

	private static String minutesLeft(Bar bar) {
		return String.valueOf((bar.until - System.currentTimeMillis() + 59999) / 60000);
	}
}
