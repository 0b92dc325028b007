/*
 * Posts a JSON string as a UTF-8 body to a URL and returns the response body decoded as UTF-8;
 * HttpsUtil passes its own configured connection to the same post.
 */
package srdm.cloud.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * JSON を POST して応答本文を返す (HTTP)。
 */
public class HttpUtil {

	/**
	 * Both are in milliseconds: 30 s to connect and 300 s, that is 5 minutes, between reads of the
	 * response.
	 */
	static final int CONNECT_TIMEOUT = 30000;
	static final int READ_TIMEOUT = 300000;

	/**
	 * @param json リクエスト本文 (JSON)
	 * @param url 送信先
	 * @return 応答本文
	 */
	public static String submitRequest(String json, String url) throws IOException {
		return post((HttpURLConnection) new URL(url).openConnection(), json);
	}

	static String post(HttpURLConnection conn, String json) throws IOException {
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			// For an error status, getInputStream throws IOException, so the caller gets the
			// exception and no body.
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			conn.disconnect();
		}
	}
}
