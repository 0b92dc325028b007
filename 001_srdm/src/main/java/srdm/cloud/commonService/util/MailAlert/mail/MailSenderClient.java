/*
 * Sends one JSON request to a mail sender servlet URL and turns the servlet's JSON answer into its
 * integer response code; an answer not in that shape surfaces as an IOException.
 */
package srdm.cloud.commonService.util.MailAlert.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Posts a JSON body to a mail sender servlet and reads its answer {"resultData":[{"response":"n"}]}
 * (1 = done; -1 authentication, -2 mail, -3 connection error, 0 other).
 */
class MailSenderClient {

	private MailSenderClient() {
	}

	static int post(String url, String json) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		// The connection may take 10 s to open, and the answer may take 120 s to arrive.
		con.setConnectTimeout(10000);
		con.setReadTimeout(120000);
		con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		try (OutputStream out = con.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		String body;
		// Statuses of 400 and up are read from the error stream, so the servlet's error answer is
		// parsed too; a null stream gives an empty body.
		try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()) {
			body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			con.disconnect();
		}
		try {
			JSONArray result = JSONObject.fromObject(body).getJSONArray("resultData");
			return Integer.parseInt(result.getJSONObject(0).getString("response").trim());
		} catch (RuntimeException e) {
			throw new IOException("unexpected answer from " + url + ": " + body, e);
		}
	}
}
