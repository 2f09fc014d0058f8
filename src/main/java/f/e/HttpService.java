/*
 * Sends form-encoded parameters by POST with 5-second connect and read timeouts and returns the
 * body decoded as UTF-8, or null for any status other than 200.
 */
package f.e;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * http 请求
 */
public class HttpService {

	/**
	 * POST 请求, 返回应答内容; 失败返回 null
	 */
	public static String httpPostRequest(String url, Map<String, String> params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			StringBuilder body = new StringBuilder();
			// A null map sends an empty body; each key and value is URL-encoded in the map's
			// iteration order, e.g. a=1 and b=x y give a=1&b=x+y.
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Copies 1 KB at a time until read reports no more bytes; the whole body is held in
			// memory before decoding.
			while ((len = in.read(buf)) > 0) {
				bytes.write(buf, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs on every path, including the null return and an I/O exception, which still
			// reaches the caller.
			conn.disconnect();
		}
	}
}
