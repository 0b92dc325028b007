package srdm.cloud.util;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * JSON を POST して応答本文を返す (HTTPS、JVM の既定のトラストストア)。
 */
public class HttpsUtil {

	/**
	 * @param json リクエスト本文 (JSON)
	 * @param url 送信先 (https)
	 * @return 応答本文
	 */
	public static String submitRequest(String json, String url) throws IOException, GeneralSecurityException {
		HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
		// SSLContext.getDefault is read on each call, so a default installed later by
		// SSLContext.setDefault, as the launcher does, applies here.
		conn.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
		return HttpUtil.post(conn, json);
	}
}
