/*
 * Posts a text payload over HTTP to a mail-sending endpoint on the local host and returns the
 * response body. The constructor reads connect and read timeouts from the XMLUtil settings file,
 * and takes the port from the srdm.port.http system property, defaulting to "0". sendMail builds
 * the URL and parses the timeouts. sendHttp connects, writes and reads, and returns an empty
 * string on any caught error or non-200 status.
 */
package srdm.cloud.message.sender.rest;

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

import srdm.cloud.common.util.XMLUtil;

public class RestComUtil {

	private static final Logger log = Logger.getLogger(RestComUtil.class);
	private XMLUtil settingFile = new XMLUtil() ;

	private String URL;
	private String port;

	private String sConnectTimeout;
	private String sReadTimeout;

	public RestComUtil(){
		settingFile.open();
		this.sConnectTimeout = settingFile.read("scheduleServer/connectTimeout");
		this.sReadTimeout = settingFile.read("scheduleServer/readTimeout");
		this.URL = "127.0.0.1";
		this.port = System.getProperty("srdm.port.http", "0");
	}
	public String sendMail(String sendData){
		String urlString="http://" + URL + ":" + port + "/mailSender/SendMail";
		// Integer.parseInt throws NumberFormatException, not caught here, when a timeout setting
		// is missing or not numeric. HttpURLConnection treats both values as milliseconds.
		String responseData = sendHttp(urlString,
				sendData,
				Integer.parseInt(sConnectTimeout),
				Integer.parseInt(sReadTimeout));

		return responseData;
	}

	/**
	 * Synchronized, so one instance sends only one request at a time.
	 */
	public synchronized String sendHttp(String urlString,
			String sendData,
			int iConnectTimeout,
			int iReadTimeout){

		HttpURLConnection conn = null;
		String responseBody = "";

		URL url = null;
		
		try{
			url = new URL(urlString);
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestProperty("Content-Type" , "text/html; charset=utf-8");
			conn.setConnectTimeout( iConnectTimeout );
			conn.setReadTimeout( iReadTimeout );
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Redirects are not followed, so a 3xx reply ends as an empty result at the status
			// check below.
			conn.setInstanceFollowRedirects(false);
			conn.connect();
		} catch(IOException
				| IllegalStateException
				| NullPointerException
				| IllegalArgumentException
				| SecurityException e){

			log.error(e);
			conn = null;
			return "";
		}

		try (
			OutputStream os = conn.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
			PrintWriter pw = new PrintWriter(osw);	){

			pw.write(sendData);
			pw.flush();
		} catch(IOException e){
			log.error(e);
			conn = null;
			return "";
		}

		StringBuilder strBuf = new StringBuilder();

		// HttpURLConnection's getInputStream throws IOException for error statuses such as 404 or
		// 500, so those replies reach the catch block and also give an empty string.
		try (
			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(isr); ) {

			int statusCode = conn.getResponseCode();
			log.debug("sendHttp: status=" +statusCode+ " [" + urlString + "]");

			// readLine strips line breaks, so a multi-line body comes back joined with no
			// separators.
			String buf;
			while((buf=br.readLine()) != null) strBuf.append(buf);
			responseBody += strBuf.toString();

			if(statusCode != HttpURLConnection.HTTP_OK){
				responseBody = "";
			}
		} catch (IOException e) {
			log.error("sendHttp: responseBody error. [" + urlString + "]\n"+e.getMessage());

			conn = null;
			return "";
		} finally {
			if(conn != null) conn.disconnect();
			conn = null;
		}
		return responseBody;
	}	
}
