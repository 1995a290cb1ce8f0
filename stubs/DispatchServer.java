/*
 * Stand-in for the rider app's dispatch server, which can't be had here.
 *
 * It keeps a dispatch board loaded from a plain text file (see stubs/board.txt) and answers the
 * app's TCP protocol from that board and from what the app sends: an 8-byte header of sender id
 * and command, little-endian numbers, EUC-KR text, laid out as QAppMgr's parsers read them. An
 * operator console on standard input pushes messages to the connected app, and a small HTTP
 * server hands out files from the board's folder for the app's update download.
 *
 *   java stubs/DispatchServer.java stubs/board.txt [tcp port, 8547] [http port, 8548]
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DispatchServer {
	static final int SERVER_ID = 68724456;
	static final Charset EUC_KR = Charset.forName("EUC-KR");

	/** One line of the board: its kind and its fields. */
	public static class Entry {
		public final String kind;
		public final Map<String, String> f = new LinkedHashMap<>();

		Entry(String kind) {
			this.kind = kind;
		}

		public String s(String key) {
			return f.getOrDefault(key, "");
		}

		public int i(String key) {
			String v = s(key);
			return v.isEmpty() ? 0 : Integer.parseInt(v);
		}
	}

	final Path boardDir;
	public final Map<String, String> server = new LinkedHashMap<>();
	public final Map<String, Entry> riders = new LinkedHashMap<>();
	public final Map<Integer, Entry> orders = new LinkedHashMap<>();
	public final List<Entry> notices = new ArrayList<>();
	public final List<Entry> customers = new ArrayList<>();
	public final Map<Integer, Entry> consigns = new LinkedHashMap<>();
	/** The command numbers the app has sent, in order. */
	public final List<Integer> received = new CopyOnWriteArrayList<>();

	ServerSocket listener;
	HttpServer http;
	volatile Socket app;
	volatile Entry rider;
	/** The day of the last daily report, whose rounds are then answered in report mode. */
	volatile int reportDate;

	/**
	 * Lines are "kind|key=value|key=value"; blank lines and lines starting with # are skipped. A
	 * date of "today" is the day the board is loaded.
	 */
	public DispatchServer(Path board) throws IOException {
		boardDir = board.toAbsolutePath().getParent();
		for (String line : Files.readAllLines(board, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			Entry e = entry(line);
			switch (e.kind) {
			case "server": server.putAll(e.f); break;
			case "rider": riders.put(e.s("phone"), e); break;
			case "order": orders.put(e.i("id"), e); break;
			case "notice": notices.add(e); break;
			case "customer": customers.add(e); break;
			case "consign": consigns.put(e.i("id"), e); break;
			default: throw new IOException("unknown board line: " + line);
			}
		}
	}

	/** One board line, "kind|key=value|...". */
	public static Entry entry(String line) {
		String[] parts = line.split("\\|");
		Entry e = new Entry(parts[0]);
		for (int k = 1; k < parts.length; k++) {
			int eq = parts[k].indexOf('=');
			String value = parts[k].substring(eq + 1);
			e.f.put(parts[k].substring(0, eq), value.equals("today") ? today() : value);
		}
		return e;
	}

	int serverInt(String key) {
		return Integer.parseInt(server.getOrDefault(key, "0"));
	}

	public void start(int tcpPort, int httpPort) throws IOException {
		InetAddress local = InetAddress.getLoopbackAddress();
		listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress(local, tcpPort));
		Thread accept = new Thread(() -> {
			while (!listener.isClosed()) {
				try {
					Socket s = listener.accept();
					app = s;
					Thread t = new Thread(() -> serve(s), "dispatch-connection");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "dispatch-accept");
		accept.setDaemon(true);
		accept.start();

		http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
		http.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Path file = boardDir.resolve(path.substring(path.lastIndexOf('/') + 1));
			if (Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		http.start();
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public void stop() throws IOException {
		dropConnection();
		listener.close();
		http.stop(0);
	}

	/** Resets the app's connection, as a network fault would. */
	public void dropConnection() throws IOException {
		Socket s = app;
		if (s != null && !s.isClosed()) {
			s.setSoLinger(true, 0);
			s.close();
		}
	}

	// ------------------------------------------------------------------ requests from the app

	void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[8];
			while (true) {
				in.readFully(head);
				int cmd = le(head).getInt(4);
				byte[] body = new byte[bodyLength(cmd)];
				in.readFully(body);
				if (cmd == 3413) {
					byte[] sign = new byte[le(body).getShort(6) & 0xFFFF];
					in.readFully(sign);
					body = concat(body, sign);
				}
				received.add(cmd);
				handle(cmd, le(body));
			}
		} catch (IOException e) {
			// the app went away
		}
	}

	/** The orders of a round: 1010-1018 by the start side, 1100-1108 by the destination side. */
	static boolean roundRequest(int cmd) {
		return (cmd >= 1010 && cmd <= 1018) || (cmd >= 1100 && cmd <= 1108);
	}

	/** Body sizes of what the app sends, from QAppMgr.sendCmd and its callers. */
	static int bodyLength(int cmd) {
		if (roundRequest(cmd))
			return 4;
		switch (cmd) {
		case 1: case 14: return 32;
		case 4: case 5: case 6: case 3500: case 3413: return 8;
		case 3007: case 4103: return 12;
		case 4102: return 500;
		default: return 0;
		}
	}

	void handle(int cmd, ByteBuffer b) throws IOException {
		if (roundRequest(cmd)) {
			boolean start = cmd < 1100;
			int n = cmd - (start ? 1010 : 1100), date = b.getInt(0);
			if (n == 0)
				reportDate = 0;
			// report mode: RunChasu 100 (start side) or 200 (destination side), as QAppMgr.RecvOrderS reads it
			int runChasu = n != 0 && date == reportDate ? (start ? 100 : 200) : n == 0 ? serverInt("round") : n;
			sendOrders(cmd, n == 0 ? serverInt("round") : n, date, start, runChasu);
			return;
		}
		switch (cmd) {
		case 1:
		case 14:
			login(text(b, 0, 32));
			break;
		case 3200:
			send(3200, body().i32(bytes(rider.s("info")).length).text(rider.s("info")));
			break;
		case 3000:
			send(3000, body());
			break;
		case 3104:
			rider.f.put("attend", "1");
			send(3104, attendBody(1, server.getOrDefault("attendmsg", "출근 처리되었습니다.")));
			break;
		case 3105:
			rider.f.put("attend", "0");
			send(3105, attendBody(1, server.getOrDefault("offmsg", "퇴근 처리되었습니다.")));
			break;
		case 1003:
			sendCounts(1003, Integer.parseInt(today()));
			break;
		case 1004: {
			Body out = body().i16(0).i16(notices.size()).i32(0);
			for (Entry n : notices)
				out.i32(n.i("id")).i32(bytes(n.s("title")).length).text(n.s("title"));
			send(1004, out);
			break;
		}
		case 6:
			for (Entry n : notices)
				if (n.i("id") == b.getInt(0)) {
					byte[] title = bytes(n.s("title")), text = bytes(n.s("body"));
					send(6, body().i8(0).i8(title.length).i16(text.length).i32(n.i("id")).raw(title).raw(text));
				}
			break;
		case 5:
			sendDetail(orders.get(b.getInt(0)));
			break;
		case 4: {
			Entry o = orders.get(b.getInt(0));
			o.f.put("state", String.valueOf(b.getInt(4)));
			send(4, body().i32(o.i("id")).i32(o.i("state")));
			break;
		}
		case 3413: {
			int id = b.getInt(0);
			byte[] sign = new byte[b.getShort(6) & 0xFFFF];
			b.position(8);
			b.get(sign);
			Path file = Paths.get(System.getProperty("java.io.tmpdir"), "sign-" + id + ".png");
			Files.write(file, sign);
			orders.get(id).f.put("sign", file.toString());
			send(3410, body().i32(b.getShort(4)));
			break;
		}
		case 4103:
			if (b.getInt(8) == 1) {
				reportDate = b.getInt(0);
				sendCounts(4104, reportDate);
			}
			else
				sendTotals(b.getInt(0), b.getInt(4));
			break;
		case 4102:
			storeConsign(b);
			break;
		case 3007:
			sendTeams(b.getInt(0), b.getInt(4), b.getInt(8));
			break;
		default:
			break; // 3500 (logout) and anything else: no answer
		}
	}

	void login(String phone) throws IOException {
		Entry r = riders.get(phone);
		if (r == null) {
			byte[] title = bytes("로그인 실패");
			byte[] text = bytes(phone.isEmpty() ? "전화번호가 없습니다." : "등록되지 않은 전화번호입니다: " + phone);
			send(2005, body().i8(0).i8(title.length).i16(text.length).i32(0).raw(title).raw(text));
			return;
		}
		rider = r;
		send(4011, body().i32(0).i16(serverInt("version")).i8(r.i("attend")).i8(0)
				.i32(r.i("group")).i32(r.i("onoff")).i32(serverInt("maxchasu")));
	}

	Body attendBody(int flag, String msg) {
		return body().i8(flag).i8(0).i16(bytes(msg).length).text(msg);
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	List<Entry> ordersOn(int date) {
		List<Entry> list = new ArrayList<>();
		for (Entry o : orders.values())
			if (o.i("date") == date)
				list.add(o);
		return list;
	}

	void sendOrders(int cmd, int round, int date, boolean start, int runChasu) throws IOException {
		List<Entry> list = new ArrayList<>();
		for (Entry o : ordersOn(date))
			if (o.i(start ? "sround" : "dround") == round)
				list.add(o);
		Body out = body().i16(0).i16(list.size()).i32(0).i32(runChasu);
		for (Entry o : list)
			orderRecord(out, o);
		send(cmd, out);
	}

	/** The 28-byte order record of QAppMgr.RecvOrder and its four names. */
	static Body orderRecord(Body out, Entry o) {
		byte[][] names = { bytes(o.s("sdist")), bytes(o.s("sshop")), bytes(o.s("ddist")), bytes(o.s("dshop")) };
		out.i32(o.i("id")).i32(o.i("state")).i32(0).i32(o.i("cost")).i32(o.i("sround")).i32(o.i("closing"));
		for (byte[] n : names)
			out.i8(n.length);
		for (byte[] n : names)
			out.raw(n);
		return out;
	}

	/**
	 * Counts per round: orders starting in it, and orders arriving in it. The last round comes
	 * first, as QDoneList and QReportList list them in reverse and take row n for round n + 1.
	 */
	void sendCounts(int cmd, int date) throws IOException {
		int max = serverInt("maxchasu");
		Body out = body().i16(0).i16(max).i32(max * 12).i32(serverInt("round"));
		for (int round = max; round >= 1; round--) {
			int s = 0, d = 0;
			for (Entry o : ordersOn(date)) {
				if (o.i("sround") == round) s++;
				if (o.i("dround") == round) d++;
			}
			out.i32(round).i32(s).i32(d);
		}
		send(cmd, out);
	}

	/** Totals over the orders from..to: all, cash, credit, new sales and delayed with costs. */
	void sendTotals(int from, int to) throws IOException {
		int all = 0, cash = 0, credit = 0, sales = 0, late = 0, salesCost = 0, lateCost = 0, total = 0;
		for (Entry o : orders.values()) {
			if (o.i("date") < from || o.i("date") > to)
				continue;
			all++;
			total += o.i("cost");
			if (o.i("payb") == 0) cash++; else credit++;
			if (o.i("newsale") == 1) { sales++; salesCost += o.i("cost"); }
			if (!o.s("delay").isEmpty()) { late++; lateCost += o.i("cost"); }
		}
		send(4105, body().i16(2).i16(1).i32(24).i32(0)
				.i16(all).i16(cash).i16(credit).i16(sales).i16(late).i16(0)
				.i32(salesCost).i32(lateCost).i32(total));
	}

	/** Per team among the day's orders of the area: in the round, start, local, destination; all. */
	void sendTeams(int round, int date, int area) throws IOException {
		Map<String, int[]> teams = new TreeMap<>();
		for (Entry o : ordersOn(date)) {
			if (o.i("area") != area)
				continue;
			int[] c = teams.computeIfAbsent(o.s("team"), k -> new int[4]);
			boolean s = o.i("sround") == round, d = o.i("dround") == round;
			if (s && d) c[1]++;
			else if (s) c[0]++;
			else if (d) c[2]++;
			c[3]++;
		}
		Body out = body().i16(0).i16(teams.size()).i32(teams.size() * 24).i32(round);
		int user = 0;
		for (Map.Entry<String, int[]> t : teams.entrySet()) {
			int[] c = t.getValue();
			byte[] mark = bytes(t.getKey());
			out.i32(++user).i32(rider == null ? 0 : rider.i("group")).i8(mark.length).i8(0).i16(c[0])
					.i32(c[1]).i32(c[2]).i32(c[3]).raw(mark);
		}
		send(3007, out);
	}

	static String dateTime(Entry o, String time) {
		String d = o.s("date");
		return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) + " " + time + ":00";
	}

	/** Command 5: the 76-byte head of QAppMgr.RecvOrderDetail and its twenty texts. */
	void sendDetail(Entry o) throws IOException {
		if (o == null)
			return;
		String[] texts = { o.s("company"), o.s("customer"), o.s("cdept"), o.s("ctel"),
				o.s("sshop"), o.s("sdept"), o.s("stel"), o.s("dshop"), o.s("ddept"), o.s("dtel"),
				o.s("sdist"), o.s("ddist"), o.s("memo"), dateTime(o, o.s("stime")), dateTime(o, o.s("dtime")),
				o.s("delay"), dateTime(o, o.f.getOrDefault("received", o.s("stime"))), "", "", o.s("callnum") };
		Body out = body().i16(o.i("state")).i16(o.i("paya")).i16(0).i16(0).i32(o.i("id"))
				.i32(o.i("paya")).i32(o.i("payb")).i32(o.i("cost")).i32(o.i("date")).i32(o.i("date"))
				.i16(o.i("sround")).i16(o.i("dround"));
		for (String t : texts)
			out.i16(bytes(t).length);
		for (String t : texts)
			out.text(t);
		send(5, out);
	}

	static final String[] CONSIGN_FIELDS = { "num", "start", "end", "company", "car", "sdate", "edate", "memo" };
	static final int[] CONSIGN_SIZES = { 40, 40, 40, 40, 20, 24, 24, 256 };

	/**
	 * Command 4102: stores the consignment as sent; 2 when it is new, 1 when it changed one. The
	 * server quotes the texts in its SQL, so a quote comes doubled: a lone one fails the store (0).
	 */
	void storeConsign(ByteBuffer b) throws IOException {
		int id = b.getInt(0);
		String[] texts = new String[CONSIGN_FIELDS.length];
		int at = 16;
		for (int k = 0; k < texts.length; k++) {
			texts[k] = text(b, at, CONSIGN_SIZES[k]);
			at += CONSIGN_SIZES[k];
			if (texts[k].replace("''", "").contains("'")) {
				send(4102, body().i32(id).i32(0));
				return;
			}
		}
		Entry c = consigns.get(id);
		int result = c == null ? 2 : 1;
		if (c == null) {
			c = new Entry("consign");
			consigns.put(id, c);
		}
		c.f.put("id", String.valueOf(id));
		c.f.put("mode", String.valueOf(b.getInt(4)));
		for (int k = 0; k < texts.length; k++)
			c.f.put(CONSIGN_FIELDS[k], texts[k].replace("''", "'"));
		send(4102, body().i32(id).i32(result));
	}

	// ------------------------------------------------------------------ pushes

	/** 2003: a notice message. */
	public void pushMessage(int id, String text) throws IOException {
		send(2003, body().i32(id).i32(bytes(text).length).text(text));
	}

	/** 13: the customer's detail, by its place in the board. */
	public void pushCustomer(int index) throws IOException {
		Entry c = customers.get(index);
		String[] texts = { c.s("name"), c.s("quarter"), c.s("charge"), c.s("tel1"), c.s("tel2"), c.s("position") };
		Body out = body().i16(index).i16(0).i32(c.i("x")).i32(c.i("y"));
		for (String t : texts)
			out.i16(bytes(t).length);
		for (String t : texts)
			out.text(t);
		send(13, out);
	}

	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	/** 4101: the order's consignment, as stored (a new form from now on when there is none). */
	public void pushConsign(int orderId) throws IOException {
		Entry c = consigns.get(orderId);
		if (c == null) {
			c = new Entry("consign");
			c.f.put("sdate", now());
			c.f.put("edate", now());
		}
		Body out = body().i32(orderId).i32(c.i("mode")).i32(c.i("accepttype")).i32(c.i("acceptuser"));
		for (int k = 0; k < CONSIGN_FIELDS.length; k++)
			out.fixed(c.s(CONSIGN_FIELDS[k]), CONSIGN_SIZES[k]);
		send(4101, out);
	}

	/** 2001, or 2002 for an urgent order (state 3): the board's order, added when new. */
	public void pushOrder(Entry o) throws IOException {
		orders.put(o.i("id"), o);
		send(o.i("state") == 3 ? 2002 : 2001, orderRecord(body(), o));
	}

	/** 4002: the order is taken off the board. */
	public void pushOrderDeleted(int orderId) throws IOException {
		Entry o = orders.remove(orderId);
		send(4002, body().i32(orderId).i32(o == null ? 0 : o.i("state")));
	}

	/** 4003: the order failed, with the reason. */
	public void pushOrderFailed(int orderId, String reason) throws IOException {
		send(4003, body().i32(orderId).i32(bytes(reason).length).text(reason));
	}

	/** 2007: the order was accepted; its state text follows the 20-byte head. */
	public void pushOrderAccepted(int orderId) throws IOException {
		byte[] state = bytes(orders.get(orderId).s("state"));
		send(2007, body().i8(0).i8(0).i8(state.length).i8(0).i8(0).i8(0).i8(0).i8(0)
				.i32(orderId).i32(state.length).i32(2007).raw(state));
	}

	// ------------------------------------------------------------------ wire helpers

	static ByteBuffer le(byte[] b) {
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	static byte[] bytes(String s) {
		return s.getBytes(EUC_KR);
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** Text of a zero-padded field. */
	static String text(ByteBuffer b, int at, int size) {
		int end = at;
		while (end < at + size && b.get(end) != 0)
			end++;
		return new String(b.array(), at, end - at, EUC_KR);
	}

	static Body body() {
		return new Body();
	}

	static class Body {
		final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();

		Body i8(int v) { out.write(v); return this; }
		Body i16(int v) { out.write(v); out.write(v >> 8); return this; }
		Body i32(int v) { return i16(v).i16(v >> 16); }
		Body raw(byte[] b) { out.write(b, 0, b.length); return this; }
		Body text(String s) { return raw(bytes(s)); }
		Body fixed(String s, int size) {
			byte[] b = bytes(s);
			raw(java.util.Arrays.copyOf(b, size));
			return this;
		}
	}

	synchronized void send(int cmd, Body body) throws IOException {
		Socket s = app;
		if (s == null)
			return;
		byte[] b = body.out.toByteArray();
		OutputStream out = s.getOutputStream();
		out.write(concat(le(new byte[8]).putInt(SERVER_ID).putInt(cmd).array(), b));
		out.flush();
	}

	// ------------------------------------------------------------------ operator console

	static final String HELP = "commands: msg <text> | customer <index> | consign <order id> | order <id> | "
			+ "neworder <key=value|...> | delete <id> | fail <id> <reason> | accept <id> | drop | quit";

	public static void main(String[] args) throws Exception {
		DispatchServer s = new DispatchServer(Paths.get(args[0]));
		int tcp = args.length > 1 ? Integer.parseInt(args[1]) : 8547;
		int web = args.length > 2 ? Integer.parseInt(args[2]) : 8548;
		s.start(tcp, web);
		System.out.println("dispatch stand-in on 127.0.0.1:" + tcp + ", files on http port " + web);
		System.out.println(HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split(" ", 2);
			String arg = w.length > 1 ? w[1] : "";
			try {
				switch (w[0]) {
				case "msg": s.pushMessage(1, arg); break;
				case "customer": s.pushCustomer(Integer.parseInt(arg)); break;
				case "consign": s.pushConsign(Integer.parseInt(arg)); break;
				case "order": s.pushOrder(s.orders.get(Integer.parseInt(arg))); break;
				case "neworder": s.pushOrder(entry("order|date=today|" + arg)); break;
				case "delete": s.pushOrderDeleted(Integer.parseInt(arg)); break;
				case "fail": {
					String[] r = arg.split(" ", 2);
					s.pushOrderFailed(Integer.parseInt(r[0]), r.length > 1 ? r[1] : "");
					break;
				}
				case "accept": s.pushOrderAccepted(Integer.parseInt(arg)); break;
				case "drop": s.dropConnection(); break;
				case "quit": s.stop(); return;
				default: System.out.println(HELP);
				}
			} catch (RuntimeException e) {
				System.out.println("? " + e);
			}
		}
	}
}
