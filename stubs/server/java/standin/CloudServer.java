// Stand-in for the cloud platform's servers (master HTTP, command TCP, media TCP): a plain stand-in that computes every answer from its data file.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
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
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServer {

	static final String HOST = "127.0.0.1";
	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** The app writes its command JSON in GB2312 and decodes the replies with GB2312. */
	static final Charset GB2312 = Charset.forName("GB2312");

	private final Map<String, JSONObject> users = new HashMap<>();
	private final Map<String, JSONObject> nodes = new HashMap<>();
	private final List<JSONObject> messages = new ArrayList<>();
	private final JSONObject pushKind;
	private final Map<String, String> smsCodes = new HashMap<>(); // phone -> issued code
	private final Map<String, Object[]> playbacks = new HashMap<>(); // playbackId -> {cameraId, start ms}
	private final List<String> feedbacks = new ArrayList<>();
	private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
	private final SecureRandom random = new SecureRandom();
	private int nextTipId = 1;
	private int nextPlaybackId = 1;

	private final HttpServer http;
	private final ServerSocket cmdSocket;
	private final MediaServer media;

	/** One command connection; user is the account it logged in as. */
	private static class Conn {
		final Socket socket;
		final OutputStream out;
		volatile String user;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}
	}

	private CloudServer(String dataFile) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		JSONArray a = data.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject u = a.getJSONObject(i);
			u.put("pwd", md5(u.getString("password")));
			users.put(u.getString("name"), u);
		}
		a = data.getJSONArray("nodes");
		for (int i = 0; i < a.length(); i++) {
			nodes.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i));
		}
		a = data.getJSONArray("messages");
		for (int i = 0; i < a.length(); i++) {
			messages.add(a.getJSONObject(i));
			nextTipId = Math.max(nextTipId, Integer.parseInt(a.getJSONObject(i).getString("id")) + 1);
		}
		pushKind = data.getJSONObject("push");

		media = new MediaServer(this);
		cmdSocket = new ServerSocket(0, 50, InetAddress.getByName(HOST));
		accept(cmdSocket, this::serveCommands);
		http = HttpServer.create(new InetSocketAddress(HOST, Integer.getInteger("master.port", 0)), 0);
		http.createContext("/MasterController/LogicalServices", ex -> {
			ex.getRequestBody().readAllBytes();
			byte[] body = ("{\"status\":\"IDEL\",\"ip\":\"" + HOST + "\",\"port\":\"" + cmdSocket.getLocalPort() + "\"}")
					.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		// The HTTP dispatcher thread takes its daemon flag from the thread that starts it.
		Thread t = new Thread(http::start);
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static CloudServer start(String dataFile) throws IOException {
		try {
			return new CloudServer(dataFile);
		} catch (JSONException e) {
			throw new IOException("bad data file " + dataFile, e);
		}
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		CloudServer server = start(args.length > 0 ? args[0] : "stubs/server/cloud-data.json");
		System.out.println("master " + server.masterUrl());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			if (line.startsWith("push ")) {
				String[] tc = line.substring(5).split("\\|", 2);
				server.push(tc[0], tc.length > 1 ? tc[1] : "");
			}
		}
		Thread.currentThread().join(); // with no more input, serve until the process is ended
	}

	public String masterUrl() {
		return "http://" + HOST + ":" + http.getAddress().getPort() + "/MasterController/LogicalServices";
	}

	public void stop() {
		http.stop(0);
		close(cmdSocket);
		for (Conn c : conns) {
			close(c.socket);
		}
		media.stop();
	}

	/** Closes every command connection, as a dropped link would. */
	public void dropConnections() {
		for (Conn c : conns) {
			close(c.socket);
		}
	}

	public Integer lastPtz(String cameraId) {
		return media.lastPtz(cameraId);
	}

	/** The colour (0xRRGGBB) the media server draws a camera's pictures in. */
	public static int colorOf(String cameraId) {
		return MediaServer.colorOf(cameraId);
	}

	public synchronized String nickOf(String user) {
		JSONObject u = users.get(user);
		return u == null ? null : u.optString("nick", null);
	}

	public synchronized String headOf(String user) {
		JSONObject u = users.get(user);
		return u == null ? null : u.optString("head", null);
	}

	public synchronized List<String> feedbacks() {
		return new ArrayList<>(feedbacks);
	}

	/** The verification code last issued to the phone by msgType 69, or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Sends a type-35 push to every logged-in connection and adds it to the message list. */
	public void push(String title, String content) {
		byte[] frame;
		try {
			synchronized (this) {
				JSONObject msg = new JSONObject().put("id", String.valueOf(nextTipId++)).put("title", title)
						.put("datetime", new SimpleDateFormat(TIME_FORMAT).format(new Date()))
						.put("kindId", pushKind.getString("kindId")).put("kindName", pushKind.getString("kindName"))
						.put("groupId", pushKind.getString("groupId")).put("content", content);
				messages.add(msg);
				JSONObject p = new JSONObject().put("realm", 9).put("tipId", msg.getString("id")).put("tipTitle", title)
						.put("tipContent", content).put("tipDatetime", msg.getString("datetime"))
						.put("tipKindId", msg.getString("kindId")).put("tipKindName", msg.getString("kindName"));
				frame = new JSONObject().put("msgType", 35).put("params", p).toString().getBytes(GB2312);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		for (Conn c : conns) {
			if (c.user != null) {
				send(c.socket, c.out, 1, frame);
			}
		}
	}

	private void serveCommands(Socket s) {
		Conn c;
		try {
			c = new Conn(s);
		} catch (IOException e) {
			return;
		}
		conns.add(c);
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			for (byte[] payload; (payload = readFrame(in)) != null; ) {
				JSONObject req = new JSONObject(new String(payload, GB2312));
				int type = req.getInt("msgType");
				JSONObject reply = new JSONObject().put("msgType", type).put("id", req.optInt("id"));
				if (type != 1) {
					JSONObject params = answer(c, type, req.optJSONObject("params") == null ? new JSONObject() : req.getJSONObject("params"));
					if (params == null) {
						continue; // not a command this platform answers
					}
					reply.put("params", params);
				}
				send(s, c.out, 1, reply.toString().getBytes(GB2312));
			}
		} catch (IOException | JSONException e) {
			// the link is gone or spoke something else: drop it
		} finally {
			conns.remove(c);
			close(s);
		}
	}

	/** The reply params for one command, or null when the type is not answered. */
	private synchronized JSONObject answer(Conn c, int type, JSONObject p) throws JSONException {
		JSONObject r = new JSONObject();
		JSONObject user = c.user == null ? null : users.get(c.user);
		if (user == null && type != 2 && type != 69 && type != 70) {
			return r.put("status", -1);
		}
		switch (type) {
		case 2: {
			JSONObject u = users.get(p.optString("userName"));
			if (u == null || !u.getString("pwd").equalsIgnoreCase(p.optString("password"))) {
				return r.put("status", -1);
			}
			if (u.optBoolean("expired")) {
				return r.put("status", -2);
			}
			c.user = u.getString("name");
			return r.put("status", 1).put("userId", u.getInt("userId")).put("binding", 0);
		}
		case 3: {
			List<String> ids = new ArrayList<>(), names = new ArrayList<>(), active = new ArrayList<>();
			List<String> counts = new ArrayList<>(), online = new ArrayList<>();
			for (JSONObject n : nodesOf(user)) {
				ids.add(n.getString("id"));
				names.add(n.getString("name"));
				active.add(n.optBoolean("active") ? "1" : "0");
				JSONArray cams = n.getJSONArray("cameras");
				int on = 0;
				for (int i = 0; i < cams.length(); i++) {
					on += cams.getJSONObject(i).optBoolean("online") ? 1 : 0;
				}
				counts.add(String.valueOf(cams.length()));
				online.add(String.valueOf(on));
			}
			return r.put("status", 1).put("nodeIdList", join(ids)).put("nodeNameList", join(names))
					.put("activeList", join(active)).put("cameraCountList", join(counts))
					.put("cameraOnlineCountList", join(online));
		}
		case 4: {
			JSONObject n = nodeOf(user, p.optString("nodeId"));
			if (n == null) {
				return r.put("status", -1);
			}
			JSONArray cams = n.getJSONArray("cameras");
			String[][] cols = new String[6][cams.length()];
			for (int i = 0; i < cams.length(); i++) {
				JSONObject cam = cams.getJSONObject(i);
				boolean playable = cam.optBoolean("online") && !cam.optBoolean("expired");
				cols[0][i] = cam.getString("id");
				cols[1][i] = cam.getString("name");
				cols[2][i] = cam.optBoolean("online") ? "1" : "0";
				cols[3][i] = playable ? HOST : "";
				cols[4][i] = playable ? String.valueOf(media.port()) : "0";
				cols[5][i] = cam.optBoolean("expired") ? "0" : "1"; // the app reads "0" as expired
			}
			r.put("status", 1);
			if (cams.length() > 0) {
				String[] keys = {"cameraIdList", "cameraNameList", "activeList", "transpondIPList", "transpondPortList", "expiredList"};
				for (int k = 0; k < keys.length; k++) {
					r.put(keys[k], String.join(";", cols[k]));
				}
			}
			return r;
		}
		case 5: {
			JSONObject cam = cameraOf(user, p.optString("cameraId"));
			if (cam == null || cam.optBoolean("expired")) {
				return r.put("status", -700);
			}
			if (!cam.optBoolean("online")) {
				return r.put("status", -305);
			}
			return r.put("status", 1).put("transpondIP", HOST).put("transpondPort", media.port()).put("transpondStatus", "1");
		}
		case 6: {
			JSONObject cam = cameraOf(user, p.optString("cameraId"));
			if (cam == null || cam.optBoolean("expired")) {
				return r.put("status", -1);
			}
			long start, end;
			try {
				SimpleDateFormat f = new SimpleDateFormat(TIME_FORMAT);
				f.setLenient(false);
				start = f.parse(p.optString("startTime")).getTime();
				end = f.parse(p.optString("endTime")).getTime();
			} catch (java.text.ParseException e) {
				return r.put("status", -2);
			}
			if (start >= end || start >= System.currentTimeMillis()) {
				return r.put("status", -2); // no recording in an empty, reversed or future range
			}
			String id = "pb" + nextPlaybackId++;
			playbacks.put(id, new Object[] {cam.getString("id"), start});
			return r.put("status", 1).put("playbackId", id).put("timeQuantum", p.optString("startTime") + "~" + p.optString("endTime"))
					.put("transpondIP", HOST).put("transpondPort", String.valueOf(media.port()));
		}
		case 42: {
			if (p.optLong("userId") != user.getLong("userId")) {
				return r.put("status", -1);
			}
			if (!p.optString("password").isEmpty()) {
				user.put("pwd", p.getString("password"));
			}
			return r.put("status", 1);
		}
		case 51: {
			String content = p.optString("content").trim();
			if (content.isEmpty()) {
				return r.put("status", -1);
			}
			feedbacks.add(content);
			return r.put("status", 1);
		}
		case 59: {
			JSONObject n = nodeOf(user, p.optString("virtualNodeId"));
			String sig = p.optString("cameraSignature");
			if (n == null || sig.isEmpty()) {
				return r.put("status", -1);
			}
			JSONArray cams = n.getJSONArray("cameras");
			for (int i = 0; i < cams.length(); i++) {
				if (cams.getJSONObject(i).getString("id").equals(sig)) {
					return r.put("status", -4);
				}
			}
			cams.put(new JSONObject().put("id", sig).put("name", p.optString("cameraName", sig))
					.put("pwd", p.optString("password")).put("online", true));
			return r.put("status", 1);
		}
		case 60: {
			List<String> groups = Arrays.asList(p.optString("tipGroupIdList").split(";"));
			String[] keys = {"id", "title", "datetime", "kindId", "kindName", "groupId"};
			List<List<String>> cols = new ArrayList<>();
			for (int k = 0; k < keys.length; k++) {
				cols.add(new ArrayList<>());
			}
			for (JSONObject m : messages) {
				if (p.optString("tipGroupIdList").isEmpty() || groups.contains(m.getString("groupId"))) {
					for (int k = 0; k < keys.length; k++) {
						cols.get(k).add(m.getString(keys[k]));
					}
				}
			}
			r.put("status", 1);
			if (!cols.get(0).isEmpty()) { // "" would read as one message with an empty id
				String[] names = {"tipIdList", "tipTitleList", "tipDatetimeList", "tipKindIdList", "tipKindNameList", "tipGroupIdList"};
				for (int k = 0; k < names.length; k++) {
					r.put(names[k], join(cols.get(k)));
				}
			}
			return r;
		}
		case 61: {
			for (JSONObject m : messages) {
				if (m.getString("id").equals(p.optString("tipId"))) {
					return r.put("status", 1).put("tipContent", m.optString("content"));
				}
			}
			return r.put("status", -1);
		}
		case 69: {
			for (JSONObject u : users.values()) {
				if (u.optString("phone").equals(p.optString("phone")) && !u.optString("phone").isEmpty()) {
					String code = String.format("%06d", random.nextInt(1000000));
					smsCodes.put(u.getString("phone"), code);
					System.out.println("sms " + u.getString("phone") + " " + code);
					return r.put("status", 1);
				}
			}
			return r.put("status", -1);
		}
		case 70: {
			for (Map.Entry<String, String> e : smsCodes.entrySet()) {
				if (e.getValue().equals(p.optString("checkCode"))) {
					String phone = e.getKey();
					smsCodes.remove(phone);
					for (JSONObject u : users.values()) {
						if (phone.equals(u.optString("phone")) && !p.optString("newPassword").isEmpty()) {
							u.put("pwd", md5(p.getString("newPassword")));
						}
					}
					return r.put("status", 1);
				}
			}
			return r.put("status", -1);
		}
		case 400: // the chat account carries the platform account's name
			return r.put("status", 1).put("userName", c.user).put("password", md5("chat:" + c.user));
		case 402: {
			List<String> names = new ArrayList<>(), nicks = new ArrayList<>(), heads = new ArrayList<>();
			for (String name : p.optString("userNameList").split(";")) {
				JSONObject u = users.get(name);
				if (u != null && (u.has("nick") || u.has("head"))) {
					// split(";") drops trailing empty entries, so a missing value gets a placeholder
					names.add(name);
					nicks.add(u.optString("nick", name));
					heads.add(u.optString("head", "-"));
				}
			}
			r.put("status", 1);
			return names.isEmpty() ? r : r.put("userNameList", join(names)).put("nickList", join(nicks)).put("headList", join(heads));
		}
		case 403: {
			if (p.optString("nick").isEmpty() && p.optString("head").isEmpty()) {
				return r.put("status", -1);
			}
			for (String k : new String[] {"nick", "head"}) {
				if (!p.optString(k).isEmpty()) {
					user.put(k, p.getString(k));
				}
			}
			return r.put("status", 1);
		}
		default:
			return null;
		}
	}

	private List<JSONObject> nodesOf(JSONObject user) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		JSONArray ids = user.getJSONArray("nodes");
		for (int i = 0; i < ids.length(); i++) {
			if (nodes.containsKey(ids.getString(i))) {
				list.add(nodes.get(ids.getString(i)));
			}
		}
		return list;
	}

	private JSONObject nodeOf(JSONObject user, String nodeId) throws JSONException {
		for (JSONObject n : nodesOf(user)) {
			if (n.getString("id").equals(nodeId)) {
				return n;
			}
		}
		return null;
	}

	private JSONObject cameraOf(JSONObject user, String cameraId) throws JSONException {
		for (JSONObject n : user == null ? new ArrayList<>(nodes.values()) : nodesOf(user)) {
			JSONArray cams = n.getJSONArray("cameras");
			for (int i = 0; i < cams.length(); i++) {
				if (cams.getJSONObject(i).getString("id").equals(cameraId)) {
					return cams.getJSONObject(i);
				}
			}
		}
		return null;
	}

	/**
	 * What a media login for sxtId streams: {camera id, playback start ms or null for live}, or
	 * null when nothing may be streamed (unknown, offline or expired camera, unknown playback).
	 */
	synchronized Object[] stream(String sxtId) throws JSONException {
		if (playbacks.containsKey(sxtId)) {
			return playbacks.get(sxtId);
		}
		JSONObject cam = cameraOf(null, sxtId);
		return cam != null && cam.optBoolean("online") && !cam.optBoolean("expired") ? new Object[] {sxtId, null} : null;
	}

	private static String join(List<String> list) {
		return String.join(";", list);
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- framing shared with MediaServer: u32 LE (payload + 2), type byte, payload, end byte ----

	/** The next frame's payload, or null at the end of the stream. */
	static byte[] readFrame(DataInputStream in) throws IOException {
		byte[] len = new byte[4];
		try {
			in.readFully(len);
		} catch (EOFException e) {
			return null;
		}
		int n = ByteBuffer.wrap(len).order(ByteOrder.LITTLE_ENDIAN).getInt();
		if (n < 2 || n > 1 << 20) {
			throw new IOException("bad frame length " + n);
		}
		in.readByte(); // type: ignored
		byte[] payload = new byte[n - 2];
		in.readFully(payload);
		in.readByte(); // end: ignored
		return payload;
	}

	/** Writes one frame (end byte 1); a failed write closes the socket. */
	static void send(Socket s, OutputStream out, int type, byte[] payload) {
		ByteBuffer b = ByteBuffer.allocate(payload.length + 6).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(payload.length + 2).put((byte) type).put(payload).put((byte) 1);
		synchronized (out) {
			try {
				out.write(b.array());
				out.flush();
			} catch (IOException e) {
				close(s);
			}
		}
	}

	static void accept(ServerSocket server, Consumer<Socket> handler) {
		daemon(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					s.setTcpNoDelay(true);
					daemon(() -> handler.accept(s));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "standin");
		t.setDaemon(true);
		t.start();
	}

	static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
