/*
 * Sends a JSON body by HTTP POST to a server whose scheme, host and port are held in instance
 * fields, and returns the response body as a UTF-8 string. Callers set the target and timeouts
 * through the setters, then call one of the two callServer overloads. The first overload sends the
 * cookie set by setCookie and stores the response's Set-Cookie headers for getCookies. The second
 * builds a session cookie from a session id instead. Both log any caught failure and return null.
 */
package srdm.cloud.tcoManager.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.apache.log4j.Logger;

import srdm.cloud.shared.session.SessionMap;

public class HttpUtil {
	private static final Logger log = Logger.getLogger(HttpUtil.class.getClass());
	private static final String DEFAULT_SCHEME = "http";
	private static final String DEFAULT_SERVER_NAME = "127.0.0.1";
	private static final String DEFAULT_SERVER_PORT = "8080";
	/**
	 * Zero is passed to HttpURLConnection, where it means waiting without limit; the same holds
	 * for the read timeout below.
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT = 0;
	private static final int DEFAULT_READ_TIMEOUT = 0;

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}
	/**
	 * Only the two-argument callServer sends this, as the raw Cookie header value; null or empty
	 * sends no Cookie header.
	 */
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	/**
	 * Holds the Set-Cookie values of the last successful two-argument callServer; it is null
	 * before any such call or when that response had no Set-Cookie header.
	 */
	public List<String> getCookies() {
		return cookies;
	}

	protected String scheme = DEFAULT_SCHEME;
	protected String serverName = DEFAULT_SERVER_NAME;
	protected String serverPort = DEFAULT_SERVER_PORT;
	protected int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
	protected int readTimeout = DEFAULT_READ_TIMEOUT;
	protected String cookie;
	protected List<String> cookies;

	/**
	 * Returns the response body, or null when building the URL, connecting, writing or reading
	 * fails. An HTTP status of 400 or above makes getInputStream throw, so it also yields null,
	 * and so does a null body through the NullPointerException from getBytes.
	 */
	public String callServer(String actionName, String body) {
		log.info("callServer Start");
		HttpURLConnection conn = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		ByteArrayOutputStream outBuf = null;

		String result = null;
		try {

			String url = "";
			url += scheme;
			url += ":";
			url += "//";
			url += serverName;
			url += ":";
			url += serverPort;
			url += actionName;

			log.info(url);

			URL u = new URL(url);
			conn = (HttpURLConnection)u.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Redirects are not followed, so a 3xx response body is read as the result rather than
			// the redirect target.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// The length is counted in UTF-8 bytes, the same encoding written below, so "é" counts
			// as 2, not 1.
			conn.setRequestProperty("Content-Length", String.valueOf(body.getBytes("UTF-8").length));
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			if (cookie != null && !cookie.isEmpty()) {
				conn.setRequestProperty("Cookie", cookie);
			}

			out = new BufferedOutputStream(conn.getOutputStream());
			out.write(body.getBytes("UTF-8"));
			out.flush();

			in = new BufferedInputStream(conn.getInputStream());
	        byte[] readBuf = new byte[1024];
	        outBuf = new ByteArrayOutputStream();
	        int len = -1;
	        // Copies the response in 1024-byte chunks until end of stream, then decodes the whole
	        // buffer at once, so a multibyte character split across chunks is not broken.
	        while ((len = in.read(readBuf, 0, readBuf.length)) != -1) {
	            outBuf.write(readBuf, 0, len);
	        }
	        result = outBuf.toString("UTF-8");
	        log.debug("Response:" + result);

	        // get cookie
	        cookies = conn.getHeaderFields().get("Set-Cookie");

		} catch (IOException|NullPointerException|IllegalStateException|SecurityException|IllegalArgumentException e) {
	        // On failure result stays null, and cookies keeps its value from the earlier call
	        // because the Set-Cookie lookup was skipped.
	        log.error(getClass().toString(), e);

		} finally {

			// Streams are closed before disconnect, each guarded separately so a failing close
			// still lets the others run.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					log.error(e);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
			        log.error(e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return result;
	}

	/**
	 * Sends the same request as the two-argument form, but the Cookie header always carries the
	 * session id name from SessionMap joined to sessionId with '='. The cookie field is ignored
	 * and Set-Cookie headers are not stored. Any Exception is logged and turns into a null result.
	 */
	public String callServer(String actionName, String body, String sessionId) {
		log.info("callServer Start");
		HttpURLConnection conn = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		ByteArrayOutputStream outBuf = null;

		String result = null;
		try {

			String url = "";
			url += scheme;
			url += ":";
			url += "//";
			url += serverName;
			url += ":";
			url += serverPort;
			url += actionName;

			log.info(url);

			URL u = new URL(url);
			conn = (HttpURLConnection)u.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setInstanceFollowRedirects(false);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setRequestProperty("Content-Length", String.valueOf(body.getBytes("UTF-8").length));
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("Cookie", SessionMap.getInstance().getSessionIdName() + "=" + sessionId );

			out = new BufferedOutputStream(conn.getOutputStream());
			out.write(body.getBytes("UTF-8"));
			out.flush();

			in = new BufferedInputStream(conn.getInputStream());
	        byte[] readBuf = new byte[1024];
	        outBuf = new ByteArrayOutputStream();
	        int len = -1;
	        while ((len = in.read(readBuf, 0, readBuf.length)) != -1) {
	            outBuf.write(readBuf, 0, len);
	        }
	        result = outBuf.toString("UTF-8");
	        log.debug("Response:" + result);

		} catch (MalformedURLException e) {
	        log.error(getClass().toString(), e);
		} catch (ProtocolException e) {
	        log.error(getClass().toString(), e);
		} catch (UnsupportedEncodingException e) {
	        log.error(getClass().toString(), e);
		} catch (IOException e) {
	        log.error(getClass().toString(), e);
		} catch (RuntimeException e) {
				log.error(getClass().toString(), e);
        } catch (Exception e) {
        		log.error(getClass().toString(), e);
		} finally {

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					log.error(e);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
			        log.error(e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return result;
	}

}
