package srdm.stubs.mfp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import srdm.stubs.signin.MicrosoftSignInStandIn;

/**
 * Stand-in for one MFP as tcoManager talks to it (JDK HTTP server, no library):
 * <ul>
 * <li>POST /mfpif-service: the SOAP service urn:schemas-sharp-jp:service:mfp-1-1 with the actions importData,
 * exportData, managePower and simData. Responses use the unprefixed SOAP envelope the tcoManager XPaths read
 * (/Envelope/Body/...). importData and exportData answer a data-url on this stand-in. A wrong admin password
 * (when one is set) gives a SOAP fault with result-code access-right-violation.</li>
 * <li>POST /data/{id}: the settings (cloning/policy XML) pushed after importData; they become the device's
 * settings. GET /data/{id}: the device's settings (after exportData).</li>
 * <li>POST /login.html: the web login (form body user=...&amp;password=..., see mfp-family-names.xml): 200, or 401
 * when the password is wrong.</li>
 * <li>simData: the MFP posts its SIM data (report pages as PNG, multipart) to the data-url named in the request
 * (tcoManager's getSimData).</li>
 * </ul>
 * The same service is served over http and, when a key is given, over https (a data-url names the scheme and port
 * the request came in on). tcoManager reaches a device at http(s)://&lt;its address&gt;/mfpif-service, https when the
 * device's useSSL is true (as discovery stores it), so a device at 127.0.0.1 is reached on ports 80 and 443.
 * Every call is recorded ({@link #calls()}).
 * Main: {@code java srdm.stubs.mfp.MfpStandIn [port [httpsPort keystore.p12 storepass]]} (default 8081, no https;
 * a missing keystore is made with the JDK's keytool as the launcher makes its own; give it the program's
 * srdmConf/srdm-https.p12, which the program trusts).
 */
public class MfpStandIn {

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String MFP_NS = "urn:schemas-sharp-jp:service:mfp-1-1";

	private final HttpServer server;
	private HttpsServer httpsServer;
	private final List<String> calls = new CopyOnWriteArrayList<>();
	private final Map<String, String> pending = new ConcurrentHashMap<>();
	private final AtomicInteger ids = new AtomicInteger();
	private volatile String settings = "<target product-family=\"12\"><properties><attribute-values><system-setting><network><security/></network></system-setting></attribute-values></properties></target>";
	private volatile String adminPassword;

	public MfpStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		serve(server);
	}

	/** http on port and https on httpsPort with the key of the PKCS12 keystore (made when missing) */
	public MfpStandIn(int port, int httpsPort, Path keystore, String password)
			throws IOException, GeneralSecurityException, InterruptedException {
		this(port);
		httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		httpsServer.setHttpsConfigurator(new HttpsConfigurator(MicrosoftSignInStandIn.sslContext(keystore, password)));
		serve(httpsServer);
	}

	private void serve(HttpServer s) {
		s.createContext("/mfpif-service", this::soap);
		s.createContext("/data/", this::data);
		s.createContext("/login.html", this::login);
		s.start();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		MfpStandIn mfp = args.length > 3
				? new MfpStandIn(port, Integer.parseInt(args[1]), Paths.get(args[2]), args[3])
				: new MfpStandIn(port);
		System.out.println("MFP stand-in at " + mfp.address() + (args.length > 3 ? " and https port " + args[1] : ""));
	}

	/** host:port as tcoManager stores it in communicationSettings.inetAddress */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** the admin password the MFP accepts (null: any) */
	public void setAdminPassword(String password) {
		this.adminPassword = password;
	}

	/** the settings XML the MFP holds (what exportData gives, what importData replaced) */
	public String settings() {
		return settings;
	}

	public void setSettings(String xml) {
		this.settings = xml;
	}

	/** the calls so far: "soap:ACTION", "import", "export", "login" */
	public List<String> calls() {
		return calls;
	}

	public void stop() {
		server.stop(0);
		if (httpsServer != null) {
			httpsServer.stop(0);
		}
	}

	private void soap(HttpExchange ex) throws IOException {
		String body = read(ex.getRequestBody());
		String action = ex.getRequestHeaders().getFirst("SOAPAction");
		action = action == null ? "" : action.replace("\"", "");
		action = action.substring(action.indexOf('#') + 1);
		calls.add("soap:" + action);
		// The password is the element's raw text: unlike an XML parser, this does not resolve
		// escapes such as &amp;, so a password holding &, < or > does not match.
		String password = tag(body, "password");
		if (adminPassword != null && body.contains("<access-token>") && !adminPassword.equals(password)) {
			send(ex, 500, envelope("<Fault><faultcode>Client</faultcode><faultstring>access denied</faultstring><detail>"
					+ "<fault-information xmlns=\"" + MFP_NS + "\"><result-code>access-right-violation</result-code>"
					+ "</fault-information></detail></Fault>"));
			return;
		}
		String result;
		switch (action) {
		case "importData":
		case "exportData": {
			String id = String.valueOf(ids.incrementAndGet());
			pending.put(id, action);
			String url = (ex instanceof HttpsExchange ? "https://" : "http://") + "127.0.0.1:"
					+ ex.getLocalAddress().getPort() + "/data/" + id;
			result = "<" + action + "Response xmlns=\"" + MFP_NS + "\"><result-code>ok</result-code><data-url>" + url
					+ "</data-url></" + action + "Response>";
			break;
		}
		case "simData": {
			String dataUrl = tag(body, "data-url");
			result = "<simDataResponse xmlns=\"" + MFP_NS + "\"><result-code>ok</result-code></simDataResponse>";
			if (dataUrl != null) {
				new Thread(() -> postSimData(dataUrl.replace("&amp;", "&"))).start();
			}
			break;
		}
		default:
			result = "<" + action + "Response xmlns=\"" + MFP_NS + "\"><result-code>ok</result-code></" + action
					+ "Response>";
		}
		send(ex, 200, envelope(result));
	}

	private void data(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().substring("/data/".length());
		String action = pending.remove(id);
		if (action == null) {
			send(ex, 404, "");
			return;
		}
		if ("POST".equals(ex.getRequestMethod()) && "importData".equals(action)) {
			calls.add("import");
			String body = read(ex.getRequestBody());
			// an empty import (tcoManager's password check posts nothing) leaves the settings as they are
			if (!body.isEmpty()) {
				settings = body;
			}
			send(ex, 200, "");
		} else if ("exportData".equals(action)) {
			calls.add("export");
			read(ex.getRequestBody());
			// the file name of the exported data is a Content-Type parameter
			ex.getResponseHeaders().add("Content-Type", "application/octet-stream; name=export" + id + ".xml");
			send(ex, 200, settings);
		} else {
			send(ex, 405, "");
		}
	}

	private void login(HttpExchange ex) throws IOException {
		String body = read(ex.getRequestBody());
		calls.add("login");
		String password = "";
		// The value is compared as it stands in the body, without the percent-decoding an
		// application/x-www-form-urlencoded body calls for, so a password holding characters a
		// form escapes gives 401.
		for (String pair : body.split("&")) {
			if (pair.startsWith("password=")) {
				password = pair.substring("password=".length());
			}
		}
		send(ex, adminPassword == null || adminPassword.equals(password) ? 200 : 401, "");
	}

	/** posts the SIM data as the MFP does: multipart/form-data with the report pages as PNG images (page<n>-<m>.png) */
	private void postSimData(String url) {
		try {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8,
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", png);
			String boundary = "mfpStandIn" + System.nanoTime();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"page1-1.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(png.toByteArray());
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toByteArray());
			}
			calls.add("simData:" + conn.getResponseCode());
			conn.disconnect();
		} catch (IOException e) {
			calls.add("simData:" + e);
		}
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Envelope xmlns=\"" + SOAP_NS + "\"><Body>" + body
				+ "</Body></Envelope>";
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return buf.toString(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		if (!ex.getResponseHeaders().containsKey("Content-Type")) {
			ex.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
		}
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
		ex.close();
	}
}
