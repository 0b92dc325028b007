package srdm.stubs.signin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import srdm.common.util.SrdmCustomProperties;

/**
 * Stand-in for the sign-in hand-off service /SSOSPManager (not part of the product sources) that the browser client
 * (/am/) redirects to: CheckSsoSession shows a plain login form (or goes straight back when the session cookie is
 * still valid), Login logs in through /commonService/account/login/ of the same server and returns to the client's
 * page with the session cookie and the client's cookies (_domainId_, _userName_, d_ + port), Logout ends the
 * session through /commonService/account/logout/ and shows the form again. The port the cookie names carry is the
 * http one, as commonService and the client's index.jsp take it (webserver.http.privatePort of
 * ${catalina.home}/srdmConf/srdmCustom.properties, else this request's port), over http and https alike.
 *
 * Deployed by the launcher as context /SSOSPManager (servlet paths below). Setting: system property
 * srdm.signin.commonServiceUrl (default http://127.0.0.1:&lt;srdm.port.http, the server's http port&gt;/commonService/).
 */
@WebServlet(urlPatterns = { "/CheckSsoSession", "/Login", "/Logout" })
public class SsoSpManagerStandIn extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String path = req.getServletPath();
		if ("/Logout".equals(path)) {
			String session = cookie(req, sessionCookieName(req));
			if (session != null) {
				call(req, "account/logout/", "{}", session);
			}
			Cookie c = new Cookie(sessionCookieName(req), "");
			c.setPath("/");
			c.setMaxAge(0);
			resp.addCookie(c);
			form(req, resp, null);
		} else if ("/Login".equals(path)) {
			form(req, resp, null);
		} else {
			String session = cookie(req, sessionCookieName(req));
			if (session != null && call(req, "account/getLoginStatus/", "{}", session)[1].contains("\"loginFlg\":true")) {
				resp.sendRedirect(back(req));
			} else {
				form(req, resp, null);
			}
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		req.setCharacterEncoding("UTF-8");
		String domainId = param(req, "d");
		String accountName = param(req, "accountName");
		String body = "{\"domainId\":\"" + json(domainId) + "\",\"accountName\":\"" + json(accountName)
				+ "\",\"password\":\"" + json(param(req, "password")) + "\"}";
		String[] answer = call(req, "account/login/", body, null);
		String session = answer[0];
		if (session == null || !answer[1].contains("\"validateResultFlg\":true")) {
			form(req, resp, "Login failed: " + answer[1]);
			return;
		}
		String port = privatePort(req);
		addCookie(resp, sessionCookieName(req), session);
		addCookie(resp, "_domainId_" + port, domainId);
		addCookie(resp, "d_" + port, domainId);
		addCookie(resp, "_userName_" + port, accountName);
		resp.sendRedirect(back(req));
	}

	private static void addCookie(HttpServletResponse resp, String name, String value) {
		Cookie c = new Cookie(name, URLEncoder.encode(value, StandardCharsets.UTF_8));
		c.setPath("/");
		resp.addCookie(c);
	}

	private static String sessionCookieName(HttpServletRequest req) {
		return "dsessionId_" + privatePort(req);
	}

	/** webserver.http.privatePort (the program's SrdmCustomProperties), else this request's port */
	private static String privatePort(HttpServletRequest req) {
		String port;
		try {
			port = SrdmCustomProperties.getInstance().getPrivateHttpPort();
		} catch (IOException e) {
			port = null;
		}
		return port != null && port.trim().matches("[0-9]+") ? port.trim() : String.valueOf(req.getLocalPort());
	}

	/** the client page to return to (resourcePath, else /am/), with ?d= */
	private static String back(HttpServletRequest req) {
		String target = param(req, "resourcePath");
		if (target.isEmpty() || !target.startsWith("/") && !target.startsWith("http")) {
			target = "/am/";
		}
		String d = param(req, "d");
		if (!d.isEmpty() && !target.contains("d=")) {
			target += (target.contains("?") ? "&" : "?") + "d=" + URLEncoder.encode(d, StandardCharsets.UTF_8);
		}
		return target;
	}

	private static void form(HttpServletRequest req, HttpServletResponse resp, String message) throws IOException {
		resp.setContentType("text/html; charset=UTF-8");
		PrintWriter out = resp.getWriter();
		out.println("<!DOCTYPE html><html><head><title>SRDM sign-in (stand-in)</title></head><body>");
		out.println("<h3>SRDM sign-in (stand-in)</h3>");
		if (message != null) {
			out.println("<p style=\"color:red\">" + html(message) + "</p>");
		}
		out.println("<form method=\"post\" action=\"" + req.getContextPath() + "/Login\">");
		out.println("<p>Domain ID <input name=\"d\" size=\"45\" value=\"" + html(param(req, "d")) + "\"></p>");
		out.println("<p>Account <input name=\"accountName\"></p>");
		out.println("<p>Password <input name=\"password\" type=\"password\"></p>");
		out.println("<input type=\"hidden\" name=\"resourcePath\" value=\"" + html(param(req, "resourcePath")) + "\">");
		out.println("<input type=\"submit\" value=\"Login\"></form></body></html>");
	}

	/** POSTs JSON to commonService; returns {session id from Set-Cookie or null, body}. */
	private static String[] call(HttpServletRequest req, String path, String json, String session) throws IOException {
		String base = System.getProperty("srdm.signin.commonServiceUrl",
				"http://127.0.0.1:" + System.getProperty("srdm.port.http", String.valueOf(req.getLocalPort()))
						+ "/commonService/");
		HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/json");
		if (session != null) {
			con.setRequestProperty("Cookie", sessionCookieName(req) + "=" + session);
		}
		try (OutputStream out = con.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		String body;
		try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()) {
			body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String newSession = null;
		List<String> cookies = con.getHeaderFields().get("Set-Cookie");
		if (cookies != null) {
			for (String c : cookies) {
				if (c.startsWith(sessionCookieName(req) + "=")) {
					newSession = c.substring(c.indexOf('=') + 1).split(";", 2)[0];
				}
			}
		}
		return new String[] { newSession, body };
	}

	private static String cookie(HttpServletRequest req, String name) {
		if (req.getCookies() != null) {
			for (Cookie c : req.getCookies()) {
				if (c.getName().equals(name) && !c.getValue().isEmpty()) {
					return c.getValue();
				}
			}
		}
		return null;
	}

	private static String param(HttpServletRequest req, String name) {
		String v = req.getParameter(name);
		return v == null ? "" : v;
	}

	private static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
