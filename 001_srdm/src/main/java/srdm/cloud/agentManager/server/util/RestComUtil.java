/*
 * Sends a string body by POST over HTTP or HTTPS and returns the response text, in several
 * variants. One `send` builds the URL from a scheme-less host/path string, optionally routes it
 * through an RSP relay configured in system settings, and adds a one-time passcode cookie. The
 * other `send` picks the HTTPS or HTTP cookie variant. The sendHttp*, sendHttpsCookie and
 * sendMail* methods open a POST connection, write the body as UTF-8 and join the response lines,
 * and all but sendMailWithAttachment return "" when the status is not 200. sendHttp,
 * sendHttpCookie and sendHttpsCookie store the Set-Cookie values from their last readable response
 * in a field that getCookies returns.
 */
package srdm.cloud.agentManager.server.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.otp.BasePhrase;
import srdm.cloud.agentManager.server.otp.GenerateApprspId;
import srdm.cloud.agentManager.server.service.SysSettingsDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;

public class RestComUtil {

	private static Logger log = Logger.getLogger(RestComUtil.class);

	/**
	 * Set-Cookie header values from the last response fully read by sendHttp, sendHttpCookie or
	 * sendHttpsCookie, or null when that response had none. Failure paths return before this is
	 * assigned, so an earlier value is left in place. Callers must read it through getCookies
	 * before the next request on the same instance overwrites it.
	 */
	private List<String> setCookies;

	/**
	 * urlString has no scheme and looks like host[:port]/path. Returns the joined response body,
	 * or "" when the URL is malformed or any I/O step fails. The status code is never checked
	 * here. The declared IPauDBErrorException is not caught in this method, so it reaches the
	 * caller.
	 */
	public synchronized String send(String restCommand, String urlString, String sendData,
			                        int iConnectTimeout, int iReadTimeout, JSONObject jsonAgent )
			                        throws IPauDBErrorException {

        // レスポンスデータ
        String ResData = "";

        log.debug("jsonAgent:" + jsonAgent);
        log.debug("urlString:" + urlString);

        boolean useFlag = false;
        String rspServerName = "";
        String rspPort = "";
        String sClientName = "";

        try {

            JSONObject jAgent;

            // jsonAgent may wrap the agent under an "agent" key or be the agent object itself. A
            // null jsonAgent leaves jAgent null, so no relay is used.
            if (jsonAgent != null && jsonAgent.has("agent")) {
                jAgent = jsonAgent.getJSONObject("agent");
            } else {
                jAgent = jsonAgent;
            }

            // RSP設定
            if (jAgent != null && jAgent.has("rspSettings")) {
                // System settings are read only for agents that carry rspSettings. The relay host
                // and port come from systemSettings.rspSettings, while clientName and useFlag come
                // from the agent itself.
                SysSettingsDBService ss = new SysSettingsDBService();
                JSONObject sysSetting = JSONObject.fromObject(ss.getData()).getJSONObject("systemSettings");
                log.debug("sysSetting:" + sysSetting);

                JSONObject jRspSettings = jAgent.getJSONObject("rspSettings");

                sClientName = jRspSettings.getString("clientName");

                useFlag = jRspSettings.getBoolean("useFlag");

                JSONObject rspSetting = sysSetting.getJSONObject("rspSettings");

                rspServerName = rspSetting.getString("serverIpAddress");
                rspPort = rspSetting.getString("port");

            } else {
                useFlag = false;
            }
        } catch (JSONException e) {
            log.error(e);
            useFlag = false;
        }


        if ( useFlag ) {
        	urlString =  "http://" + rspServerName + ":" + rspPort + "/APPRSP/" + sClientName + "/" + urlString ;
        	log.info("Use RSP: " + urlString);
        } else {
        	urlString = "http://" + urlString;
        }

        try {

            log.debug("[SEND]" + urlString);
            log.debug("[SEND]" + sendData);

            URL url = new URL(urlString);
            URLConnection uc = url.openConnection();
            // With doOutput set and no method chosen, HttpURLConnection sends the request as a
            // POST once the output stream is used.
            uc.setDoOutput(true);
            uc.setConnectTimeout(iConnectTimeout);
            uc.setReadTimeout(iReadTimeout);
            uc.setRequestProperty("Accept", "application/json");
            uc.setRequestProperty("Content-Type", "application/json");
            uc.setRequestProperty("Connection", "close");

            if (useFlag) {

            	// A fresh passcode is derived from the shared base phrase for every relayed
            	// request. It is sent as the entire Cookie header value.
            	String otpPasscode = GenerateApprspId.generateApprspId(BasePhrase.getInstance().getPassCode());
                uc.setRequestProperty("Cookie",otpPasscode);

                log.debug("apprsp_id set");
            }

            // The body must be written and closed before getInputStream, because reading the
            // response completes the request.
            try(PrintStream ps = new PrintStream( uc.getOutputStream(), true, StandardCharsets.UTF_8 )) {
                ps.print(sendData);
            }

            try(BufferedReader reader = new BufferedReader( new InputStreamReader(uc.getInputStream(), StandardCharsets.UTF_8) )){
                StringBuilder buf = new StringBuilder();
                String s;
                // readLine drops line terminators, so a body of "{", "\"a\":1" and "}" on three
                // lines comes back as {"a":1} with no separators.
                while ((s = reader.readLine()) != null) {
                    log.debug("[RECEIVE]" + s);
                    buf.append(s);
                }
                ResData += buf.toString();
            }

        } catch (MalformedURLException e) {
            // Errors are only logged, so the caller receives "", which cannot be told apart from
            // an empty body. HttpURLConnection.getInputStream also throws for status 400 and
            // above, so error responses end here too.
            log.error(e);

        } catch (IOException e) {
            log.error(e);
        }

        return ResData;
	}


    /**
     * urlString must include the scheme. Returns the body only for status 200, and "" for any
     * other status or any failure. Redirects are not followed, so a 3xx status yields "".
     */
    public synchronized String sendHttp(String urlString, String sendData, int iConnectTimeout, int iReadTimeout) {

        HttpURLConnection conn	         = null;
        URL               url            = null;

        try {
            url  = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Accept",       "application/json");
            conn.setRequestProperty("Connection",   "close");
            conn.setConnectTimeout(iConnectTimeout);
            conn.setReadTimeout(iReadTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            // The connection is opened before getOutputStream is requested, and each later step
            // relies on it being open.
            conn.connect();

        } catch (IOException e) {
            log.error(e);
            conn = null;
            return "";

        }

        // write body

        try(
        	OutputStream os	      = conn.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, StandardCharsets.UTF_8);
            PrintWriter        pw  = new PrintWriter(osw);
        ){
            // PrintWriter records write errors instead of throwing them, so this catch mainly sees
            // failures raised by getOutputStream or by closing the stream.
            pw.write(sendData);
            pw.flush();

        } catch (IOException e) {
            log.error(e);

        	if (conn != null) {
                conn.disconnect();
            }
        	conn = null;

        	return "";
        }

        // レスポンスボディの読み込みを行う
        StringBuilder	strBuf		  = new StringBuilder();
        String			responseBody  = "";

        try(	InputStream is	 = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                BufferedReader br  = new BufferedReader(isr);
        ){
            // The status is read only after getInputStream has succeeded. Statuses of 400 and
            // above never reach this line, so the check below blanks out codes such as 201 or 302.
            int statusCode = conn.getResponseCode();
            log.debug("sendHttp: status=" + statusCode + " [" + urlString + "]");

            String buf;
            while ((buf = br.readLine()) != null) {
                strBuf.append(buf);
            }
            responseBody += strBuf.toString();

            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseBody = "";
            }

            // Cookie受付
            setCookies = conn.getHeaderFields().get("Set-Cookie");

        } catch (IOException e) {
            log.error("sendHttp: responseBody error. [" + urlString + "]\n" + e.getMessage());
            conn = null;
            return "" ;

        } finally {

            // On the read-failure path the catch block has already set conn to null, so disconnect
            // is skipped there.
            if (conn != null) {
                conn.disconnect();
            }
            conn = null;
        }

        return responseBody;
    }


    /**
     * Same flow as sendHttp, but every cookie string is joined with no separator into one Cookie
     * header. For example, {"a=1; ", "b=2"} becomes "a=1; b=2", so callers must supply the
     * separators themselves. A null array sends an empty Cookie header.
     */
    public synchronized String sendHttpCookie(String urlString, String sendData, int iConnectTimeout, int iReadTimeout, String[] cookies) {

        StringBuilder cookieString = new StringBuilder();
        // Cookie生成
        if (cookies != null) {
            for (String cookie : cookies) {
            	cookieString.append(cookie);
            }
        }

        HttpURLConnection conn	         = null;
        URL               url            = null;

        try {
            url  = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Accept",       "application/json");
            conn.setRequestProperty("Connection",   "close");
            conn.setRequestProperty("Cookie",   cookieString.toString());
            conn.setConnectTimeout(iConnectTimeout);
            conn.setReadTimeout(iReadTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.connect();

        } catch (IOException e) {
            log.error(e);
            conn = null;
            return "";

        }

        // write body

        try(
        	OutputStream os	      = conn.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, StandardCharsets.UTF_8);
            PrintWriter        pw  = new PrintWriter(osw);
        ){
            pw.write(sendData);
            pw.flush();

        } catch (IOException e) {
            log.error(e);

        	if (conn != null) {
                conn.disconnect();
            }
        	conn = null;

        	return "";
        }

        // レスポンスボディの読み込みを行う
        StringBuilder	strBuf		  = new StringBuilder();
        String			responseBody  = "";

        try(	InputStream is	 = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                BufferedReader br  = new BufferedReader(isr);
        ){
            int statusCode = conn.getResponseCode();
            log.debug("sendHttp: status=" + statusCode + " [" + urlString + "]");

            String buf;
            while ((buf = br.readLine()) != null) {
                strBuf.append(buf);
            }
            responseBody += strBuf.toString();

            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseBody = "";
            }

            // Cookie受付
            setCookies = conn.getHeaderFields().get("Set-Cookie");

        } catch (IOException e) {
            log.error("sendHttp: responseBody error. [" + urlString + "]\n" + e.getMessage());
            conn = null;
            return "" ;

        } finally {

            if (conn != null) {
                conn.disconnect();
            }
            conn = null;
        }

        return responseBody;
    }


	/**
	 * Cookie-less form of sendHttpsCookie. It returns null, not "", when setup fails.
	 */
	public String sendHttps(String urlString, String sendData, int iConnectTimeout, int iReadTimeout) {
		return sendHttpsCookie(urlString, sendData, iConnectTimeout, iReadTimeout, null);
	}

	/**
	 * Accepts both http and https URLs. Returns null for a malformed URL, an unknown scheme, or a
	 * failure during setup, connect, write or read. Returns "" for a status other than 200, and
	 * the joined body otherwise.
	 */
	public synchronized String sendHttpsCookie(String urlString , String sendData, int iConnectTimeout, int iReadTimeout, String[] cookies) {
		log.info("sendHttps: URL=[" + urlString + "]" + " ConnT/O=" + iConnectTimeout + "ms");

		URL url = null;
		try {
			url = new URL(urlString);

		} catch (MalformedURLException e) {
			log.error("sendHttps: urlString=["+urlString+"]"+" error="+e.getMessage());
			return null;
		}

		HttpURLConnection conn = null;

		// 通信のセットアップ
		String protocol = url.getProtocol();
		log.debug("sendHttps: protocol=["+protocol+"]");

		if ("https".equalsIgnoreCase(protocol)) {
			try {
				// Both this system property and the default socket factory set below are JVM-wide.
				// They affect every HttpsURLConnection opened afterwards in the process, including
				// those made by the other methods here.
				System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");

				SSLContext sslContext;
				sslContext = SSLContext.getInstance("TLS");

				// SSL
				sslContext.init(null, null, new SecureRandom());

				// Passing null key and trust managers to init makes the context use the platform
				// defaults for both.
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

			} catch (KeyManagementException| NoSuchAlgorithmException e) {
				log.error("sendHttps: https error. [" + urlString +"]\n" + e.getMessage());

				return null;
			}

		} else if ("http".equalsIgnoreCase(protocol)) {

		} else {
			log.error("sendHttps: unknown protocol. [" + urlString + "]");
			return null;
		}

		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			log.error("sendHttps: http openConnection failed. [" + urlString + "]\n" + e.getMessage());
			return null;
		}
		// This null check acts as a guard even though openConnection normally returns an object or
		// throws.
		if (conn == null) {
			log.error("sendHttps: http is null. [" + urlString + "]");
			return null;
		}

		// タイムアウトの設定
		try {
			conn.setConnectTimeout(iConnectTimeout);
			conn.setReadTimeout(iReadTimeout);
			conn.setDoOutput(true);
			// setRequestMethod is the only call in this block that can throw ProtocolException.
			conn.setRequestMethod("POST");
			conn.setInstanceFollowRedirects(false);

		} catch (ProtocolException e) {
			log.error("sendHttps: set error. [" + urlString + "]" + "\n" + e.getMessage());
			conn = null;
			return null;
		}
		conn.setRequestProperty("Accept",		   "*/*");
		conn.setRequestProperty("Accept-Language",   "ja");
		conn.setRequestProperty("Content-Type",  "application/json; charset=UTF-8");
		conn.setRequestProperty("Connection",	   "close");

		// Cookie生成
		if (cookies != null) {
		   for (String cookie : cookies) {
			   // addRequestProperty gives each cookie its own Cookie header value. By contrast,
			   // sendHttpCookie concatenates them into a single string.
			   conn.addRequestProperty("Cookie", cookie);
		   }
		}

		OutputStream os	      = null;
        OutputStreamWriter osw = null;
        PrintWriter        pw  = null;

        try {
			// A refused connection (ConnectException) returns null at once. Any other IOException
			// is only logged, and getOutputStream then tries to connect by itself, so a repeated
			// failure returns null from the block below.
			conn.connect();
		} catch (ConnectException e) {
			log.warn("sendHttps: connect error. [" + urlString + "]" + "\n" + e.getMessage());
			return null;
		} catch (IOException e1) {
			e1.printStackTrace();
			log.error("sendHttps: connect error. [" + urlString + "]" + "\n" + e1.getMessage());
		}

        // sendDataの書き込みを行う
        try {
            os  = conn.getOutputStream();

            osw = new OutputStreamWriter(os, "UTF-8");

            pw = new PrintWriter(osw);

            pw.write(sendData);
            pw.flush();

        } catch (IOException e) {
            log.error("sendHttps: output stream error. [" + urlString + "]" + "\n" + e.getMessage());
            conn = null;
            return null;

        } finally {
            // Closing pw also closes osw and os. The second close of os is harmless, and errors
            // from closing are ignored.
            if (pw != null) {
                pw.close();
                pw = null;
            }

            if (os != null) {
                try {
                    os.close();
                    os = null;
                } catch (IOException ie1) {
                }
            }
        }

        // レスポンスボディの読み込みを行う
        StringBuilder strBuf = new StringBuilder();
        String responseBody = "";

        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            // Unlike the other variants, this one reads the status before getInputStream, but a
            // status of 400 or above still throws from getInputStream and returns null.
            int statusCode = conn.getResponseCode();
            log.debug("sendHttps: status=" + statusCode + " [" + urlString + "]");

            is = conn.getInputStream();

            isr = new InputStreamReader(is, "UTF-8");

            br = new BufferedReader(isr);

            String buf;
            while ((buf = br.readLine()) != null) {
                strBuf.append(buf);
            }
            responseBody += strBuf.toString();

            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseBody = "";
            }

            // Cookie受付
            setCookies = conn.getHeaderFields().get("Set-Cookie");

        } catch (IOException e) {
            log.error("sendHttps: responseBody error. [" + urlString + "]" + "\n" + e.getMessage());
            conn = null;
            return null;

        } finally {

            // Input-streamを閉じる
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ie) {
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ie) {
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException ie) {
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
            conn = null;
        }

        return responseBody;
	}

    /**
     * Posts the body as text/html without Accept or Connection headers. Any exception during setup
     * returns "". Returns the body on status 200 and "" otherwise. Response cookies are not
     * stored.
     */
    public synchronized String sendMail(String urlString, String sendData, int iConnectTimeout, int iReadTimeout) {

        HttpURLConnection conn	         = null;
        String            responseBody   = "";
        URL               url            = null;

        try {
            url  = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestProperty("Content-Type", "text/html; charset=utf-8");
            conn.setConnectTimeout(iConnectTimeout);
            conn.setReadTimeout(iReadTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.connect();

        } catch (RuntimeException e) {
            log.error(e);
            conn = null;
            return "";

        } catch (Exception e) {
            log.error(e);
            conn = null;
            return "";
        }

        // write body

        try(
        	OutputStream os	      = conn.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
            PrintWriter        pw  = new PrintWriter(osw);
        ){
            pw.write(sendData);
            pw.flush();

        } catch (IOException e) {
            log.error(e);
        	// On a write failure the connection is dropped without calling disconnect.
        	conn = null;
        	return "";
        }

        // レスポンスボディの読み込みを行う
        StringBuilder	strBuf		  = new StringBuilder();

        try(	InputStream is	 = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                BufferedReader br  = new BufferedReader(isr);
        ){
            int statusCode = conn.getResponseCode();
            log.debug("sendHttp: status=" + statusCode + " [" + urlString + "]");

            String buf;
            while ((buf = br.readLine()) != null) {
                strBuf.append(buf);
            }
            responseBody += strBuf.toString();

            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseBody = "";
            }

        } catch (IOException e) {
            log.error("sendHttp: responseBody error. [" + urlString + "]",e);
            conn = null;
            return "";

        } finally {

            if (conn != null) {
                conn.disconnect();
            }
            conn = null;
        }

        return responseBody;
    }

    /**
     * Not synchronized, unlike most methods here. Returns the integer "response" field of the last
     * element in the JSON resultData array. It returns 0 when the connection, write or read fails,
     * or when the array is empty.
     */
    public int sendMailWithAttachment(String urlString, String sendData, int iConnectTimeout, int iReadTimeout, String fileName, String fileLocation) {

        log.info("sendMailWithAttachment calling " + urlString);
        log.debug("sendMailWithAttachment: sendData: " + sendData);
        log.debug("sendMailWithAttachment: connectTimeout=" + iConnectTimeout);
        log.debug("sendMailWithAttachment: readTimeout=" + iReadTimeout);
        log.debug("sendMailWithAttachment: fileName=[" + fileName + "]");
        log.debug("sendMailWithAttachment: fileLocation=[" + fileLocation + "]");

        HttpURLConnection conn	         = null;
        String            responseBody   = "";
        URL               url            = null;
        int               result         = 0;

        try {
            url  = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestProperty("Content-Type", "text/html; charset=utf-8");
            conn.setConnectTimeout(iConnectTimeout);
            conn.setReadTimeout(iReadTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.connect();

        } catch (RuntimeException e) {
            log.error("sendMailWithAttachment",e);
            conn = null;
            return result;

        } catch (Exception e) {
            log.error("sendMailWithAttachment",e);
            conn = null;
            return result;
        }

        // write body

        try(
        	OutputStream os	      = conn.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
            PrintWriter        pw  = new PrintWriter(osw);
        ){
            pw.write(sendData);
            pw.flush();

        } catch (IOException e) {
            log.error(e);
        	conn = null;
        	return result;
        }

        // レスポンスボディの読み込みを行う
        StringBuilder	strBuf		  = new StringBuilder();

        try(	InputStream is	 = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                BufferedReader br  = new BufferedReader(isr);
        ){
            int statusCode = conn.getResponseCode();
            log.debug("sendHttpWithAttachmnet: status=" + statusCode + " [" + urlString + "]");

            String buf;
            while ((buf = br.readLine()) != null) {
                strBuf.append(buf);
            }
            responseBody += strBuf.toString();

            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseBody = "";
            }

            // Only IOException is caught below. A JSON parsing error or a missing resultData key
            // throws an unchecked JSONException, which propagates to the caller.
            JSONObject responseObj = JSONObject.fromObject(responseBody);
            JSONArray responeArray = responseObj.getJSONArray("resultData");
            // Each element overwrites result. For example, [{"response":1},{"response":3}] returns
            // 3.
            for (int i=0; i<responeArray.size(); i++) {
            	JSONObject resultObj = responeArray.getJSONObject(i);
            	result = resultObj.getInt("response");
            }

        } catch (IOException e) {
            log.error("sendHttpWithAttachmnet: responseBody error. [" + urlString + "]" + "\n" + e.getMessage());
            conn = null;
            return result;

        } finally {

            if (conn != null) {
                conn.disconnect();
            }
            conn = null;
        }

        return result;
    }


	public synchronized String send(String urlString, String sendData,
            int iConnectTimeout, int iReadTimeout, String[] cookies) {
		String res = "";
		if (urlString.contains("https")) {
			res = sendHttpsCookie(urlString, sendData, iConnectTimeout, iReadTimeout, cookies);
		} else {
			res = sendHttpCookie(urlString, sendData, iConnectTimeout, iReadTimeout, cookies);
		}
		return res;
	}

	/**
	 * Returns the stored list itself from the most recent successful capture, not a copy. Because
	 * the method is synchronized, it cannot interleave with a request already running on the same
	 * instance.
	 */
	public synchronized List<String> getCookies() {
		return setCookies;
	}

}
