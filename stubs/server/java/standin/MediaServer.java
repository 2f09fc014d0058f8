// Stand-in for the cloud platform's media (relay) server: streams H.264 frames it draws per camera; a plain stand-in.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.json.JSONException;
import org.json.JSONObject;

class MediaServer {

	static final int WIDTH = 320, HEIGHT = 240, PERIOD_MS = 150;

	private final CloudServer cloud;
	private final ServerSocket server;
	private final Map<String, Integer> ptz = new ConcurrentHashMap<>();
	private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();

	MediaServer(CloudServer cloud) throws IOException {
		this.cloud = cloud;
		server = new ServerSocket(0, 50, InetAddress.getByName(CloudServer.HOST));
		CloudServer.accept(server, this::serve);
	}

	int port() {
		return server.getLocalPort();
	}

	Integer lastPtz(String cameraId) {
		return ptz.get(cameraId);
	}

	void stop() {
		CloudServer.close(server);
		for (Socket s : sockets) {
			CloudServer.close(s);
		}
	}

	/** The colour (0xRRGGBB) the pictures of a camera are drawn in. */
	static int colorOf(String cameraId) {
		int h = cameraId.hashCode();
		return (64 + (h & 0x7F)) << 16 | (64 + (h >> 7 & 0x7F)) << 8 | (64 + (h >> 14 & 0x7F));
	}

	/** One media connection: login picks the stream, then frames flow until the socket closes. */
	private class Stream {
		final Socket socket;
		final OutputStream out;
		volatile String cameraId;
		volatile boolean paused;
		volatile long position; // playback: record time of the next frame (ms); live: -1
		Thread sender;

		Stream(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void json(JSONObject o) throws JSONException {
			CloudServer.send(socket, out, 0, o.toString().getBytes(StandardCharsets.UTF_8));
		}

		void handle(JSONObject req) throws JSONException {
			JSONObject p = req.optJSONObject("params") == null ? new JSONObject() : req.getJSONObject("params");
			switch (req.getInt("msgType")) {
			case 0:
				json(new JSONObject().put("msgType", 0));
				break;
			case 1: {
				Object[] st = cloud.stream(p.optString("sxtId"));
				json(new JSONObject().put("msgType", 1).put("params", new JSONObject().put("result", st == null ? 0 : 1)));
				if (st != null && sender == null) {
					cameraId = (String) st[0];
					position = st[1] == null ? -1 : (Long) st[1];
					sender = new Thread(this::sendFrames, "standin-media");
					sender.setDaemon(true);
					sender.start();
				}
				break;
			}
			case 4: // jump (playback)
				try {
					position = new SimpleDateFormat(CloudServer.TIME_FORMAT).parse(p.optString("jumptime")).getTime();
				} catch (ParseException e) {
					// not a time: stay where we are
				}
				break;
			case 5:
				paused = true;
				break;
			case 6:
				paused = false;
				break;
			case 8:
				if (cameraId != null) {
					ptz.put(cameraId, p.optInt("active"));
				}
				break;
			default:
				break; // 9/10 camera parameters: read, not kept
			}
		}

		void sendFrames() {
			H264Encoder encoder = H264Encoder.createH264Encoder();
			Picture pic = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
			ByteBuffer buf = ByteBuffer.allocate(WIDTH * HEIGHT * 3);
			int rgb = colorOf(cameraId), r = rgb >> 16, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
			int y = clip(0.299 * r + 0.587 * g + 0.114 * b);
			int u = clip(-0.168736 * r - 0.331264 * g + 0.5 * b + 128);
			int v = clip(0.5 * r - 0.418688 * g - 0.081312 * b + 128);
			for (int n = 0; !socket.isClosed(); n++) {
				if (!paused) {
					Arrays.fill(pic.getPlaneData(0), (byte) (y - 128));
					Arrays.fill(pic.getPlaneData(1), (byte) (u - 128));
					Arrays.fill(pic.getPlaneData(2), (byte) (v - 128));
					// a white 32x32 square moving along the top band, so frames differ
					int x0 = (n * 8) % (WIDTH - 32);
					for (int row = 8; row < 40; row++) {
						Arrays.fill(pic.getPlaneData(0), row * WIDTH + x0, row * WIDTH + x0 + 32, (byte) 127);
						Arrays.fill(pic.getPlaneData(1), row / 2 * WIDTH / 2 + x0 / 2, row / 2 * WIDTH / 2 + x0 / 2 + 16, (byte) 0);
						Arrays.fill(pic.getPlaneData(2), row / 2 * WIDTH / 2 + x0 / 2, row / 2 * WIDTH / 2 + x0 / 2 + 16, (byte) 0);
					}
					buf.clear();
					ByteBuffer h264 = encoder.encodeIDRFrame(pic, buf);
					byte[] data = new byte[h264.remaining()];
					h264.get(data);
					int fps = 1000 / PERIOD_MS;
					ByteBuffer f = ByteBuffer.allocate(28 + data.length).order(ByteOrder.LITTLE_ENDIAN);
					f.putInt(0).putInt((int) System.currentTimeMillis()).putInt(data.length)
							.putInt(WIDTH | HEIGHT << 12 | 1 << 24);
					if (position < 0) {
						f.putInt(Math.min(0x3FFF, data.length * fps / 1024) | fps << 14).putInt(0);
					} else {
						f.putInt(fps << 14).putInt(packTime(position));
						position += PERIOD_MS;
					}
					f.putInt(0).put(data);
					CloudServer.send(socket, out, 1, f.array());
				}
				try {
					Thread.sleep(PERIOD_MS);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private void serve(Socket s) {
		sockets.add(s);
		try {
			Stream st = new Stream(s);
			DataInputStream in = new DataInputStream(s.getInputStream());
			for (byte[] payload; (payload = CloudServer.readFrame(in)) != null; ) {
				st.handle(new JSONObject(new String(payload, CloudServer.GB2312)));
			}
		} catch (IOException | JSONException e) {
			// the link is gone or spoke something else: drop it
		} finally {
			sockets.remove(s);
			CloudServer.close(s);
		}
	}

	private static int clip(double d) {
		return Math.max(0, Math.min(255, (int) Math.round(d)));
	}

	/** Record time as the frame header packs it: year-2000, month, day, hour, minute, second. */
	private static int packTime(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return (c.get(Calendar.YEAR) - 2000) | (c.get(Calendar.MONTH) + 1) << 6 | c.get(Calendar.DAY_OF_MONTH) << 10
				| c.get(Calendar.HOUR_OF_DAY) << 15 | c.get(Calendar.MINUTE) << 20 | c.get(Calendar.SECOND) << 26;
	}
}
