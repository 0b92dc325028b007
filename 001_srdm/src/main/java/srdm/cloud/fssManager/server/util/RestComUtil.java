/*
 * Posts a string to a URL over HttpURLConnection and returns the response body, or an empty string
 * on any failure. sendHttp runs three stages in order: open and configure the connection, write
 * the body as UTF-8, then read the reply. Each stage returns "" on error, and the method is
 * synchronized, so concurrent calls on one instance run one at a time.
 */
package srdm.cloud.fssManager.server.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

public class RestComUtil {

	public Logger log = Logger.getLogger(this.getClass() );

	public synchronized String sendHttp(String urlString,  String sendData, int iConnectTimeout, int iReadTimeout) {

		HttpURLConnection conn = null;
		String responseBody = "";

		// コネクションの生成
		URL url = null;
		try {
			url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Content-Type","text/html; charset=utf-8");
			// Both timeouts are in milliseconds, as HttpURLConnection defines them, and 0 means no
			// limit.
			conn.setConnectTimeout( iConnectTimeout );
			conn.setReadTimeout( iReadTimeout );
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Redirects are not followed, so a 3xx reply reaches the status check and yields "".
			conn.setInstanceFollowRedirects(false);
			conn.connect();
		} catch (RuntimeException re) {
			log.error(re);
			conn = null;
			return "";
		} catch (Exception e) {
			log.error(e);
			conn = null;
			return "";
		}

		// 送信
		try(
				OutputStream os = conn.getOutputStream();
				OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
				PrintWriter pw = new PrintWriter(osw);
		){
			pw.write(sendData);
			pw.flush();
		}catch(IOException e){
			log.error(e);
			conn = null;
			return "";
		}

		// 戻り値
		StringBuilder strBuf = new StringBuilder();
		int statusCode;
		try (
			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			) {
			statusCode = conn.getResponseCode();
			log.debug( "sendHttp: status=" + statusCode + " [" + urlString + "]" );
		    String buf = null;
		    // readLine drops line terminators, so a reply of "a\nb" comes back as "ab".
		    while ((buf = br.readLine()) != null) {
				strBuf.append(buf);
			}
			responseBody += strBuf.toString();
			// Only 200 keeps the body; a 201 or 204, for example, returns "". For 4xx and 5xx
			// replies getInputStream throws first, and that lands in the catch below.
			if ( statusCode != 200 ) {
				responseBody = "";
			}
	    } catch (IOException e) {
	    	log.error("sendHttp: responseBody error. [" + urlString + "]\n" + e.getMessage());
			conn = null;
			return "";
		} finally {
	    	if( conn != null ) {
	    		conn.disconnect();
	    	}
		    conn = null;
		}
		return responseBody;
	}
}
