/*
 * Turns a driver download link into a redirect. doGet reads four query parameters, defaults each
 * missing one to an empty string, packs them into a JSON object and posts it to the make-download
 * API on this same server. It uses the HTTPS or HTTP helper depending on the URL scheme. The reply
 * must be JSON carrying a requestId, whose numeric value is appended to the download API path
 * before the client is redirected there. Any exception is printed and the method returns without
 * writing a response.
 */
package srdm.cloud.driverDownloadManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import srdm.cloud.util.HttpUtil;
import srdm.cloud.util.HttpsUtil;

/**
 * Servlet implementation class getFile
 */

public class getFile extends HttpServlet {
 	
	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(getFile.class);
	
	
    /**
     * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
     */    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    	try {
			String driverId = (request.getParameter(GlobalStrings.did)!=null)? request.getParameter(GlobalStrings.did) : "";
			String modelName= (request.getParameter(GlobalStrings.mid)!=null)? request.getParameter(GlobalStrings.mid) : "";
			String ipAddress = (request.getParameter(GlobalStrings.ip)!=null)? request.getParameter(GlobalStrings.ip) : "";
			String serialNumber= (request.getParameter(GlobalStrings.sid)!=null)? request.getParameter(GlobalStrings.sid) : "";

			JSONObject requestParm = new JSONObject();
			requestParm.put(GlobalStrings.driverId,driverId);
			requestParm.put(GlobalStrings.modelName,modelName);
			requestParm.put(GlobalStrings.ipAddress,ipAddress);
			requestParm.put(GlobalStrings.serialNumber,serialNumber);
			
			//Read the protocol and ip:port as DDM server from getFile servlet
	    	String ipPortURL = new java.net.URL(request.getScheme(), request.getLocalAddr(), request.getLocalPort(), "").toString();
			
	    	String loginUrl = ipPortURL+GlobalStrings.MAKEDOWNLOAD_API;
			
			String authenticationResponse = null;

	    	// getScheme yields the protocol, which URL.toString puts first, so this prefix test
	    	// picks the helper.
	    	if (loginUrl.startsWith(GlobalStrings.https))
	    		authenticationResponse=HttpsUtil.submitRequest(requestParm.toString(),loginUrl);
	    	else
	    		authenticationResponse=HttpUtil.submitRequest(requestParm.toString(),loginUrl);
			
	    	if (authenticationResponse == null || authenticationResponse.isEmpty()) {
	    		return;
	    	}
			JSONParser parser = new JSONParser();
			Object obj = parser.parse(authenticationResponse);
			JSONObject json = (JSONObject) obj;
			
			String requestId = json.get(GlobalStrings.requestId).toString();
			if (requestId.isEmpty()) {
				return;
			}
			// A non-numeric id makes parseLong throw, which the generic catch absorbs; for
			// example, "42" redirects to the download path ending in requestId=42.
			long reqId = Long.parseLong(requestId);
			String downloginUrl = GlobalStrings.DOWNLOAD_API+reqId;
			response.sendRedirect(downloginUrl);
		
			return;
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		
		
	}

}
