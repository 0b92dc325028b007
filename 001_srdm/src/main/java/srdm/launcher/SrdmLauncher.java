/*
 * Runs the program in one embedded Tomcat. main turns option pairs into system properties. start
 * then prepares the home folder and adds an HTTP connector, the HTTPS connector from
 * httpsConnector, one context per CONTEXTS entry whose classes load, /Manual and, if its folder
 * exists, /am, before starting Tomcat. httpsConnector also replaces the JVM's default SSL context
 * and trust-store properties, so HTTPS calls made later in the process trust the generated
 * certificate. addContext sorts each class into websocket endpoint, servlet, listener or Spring
 * configuration. started holds the registered paths and, after start, only those that came up.
 */
package srdm.launcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import jakarta.servlet.MultipartConfigElement;
import jakarta.servlet.Servlet;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.annotation.WebServlet;
import jakarta.websocket.server.ServerContainer;
import jakarta.websocket.server.ServerEndpoint;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.Wrapper;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.valves.rewrite.RewriteValve;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.apache.tomcat.websocket.server.WsSci;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Starts the program: one embedded Tomcat holding a context for each part that is in the build.
 *
 * Settings (argument, else system property, else default):
 * --port / srdm.port.http (8080), --https-port / srdm.port.https (8443),
 * --home / srdm.home (./srdm-home: catalina.base and catalina.home, holding srdmConf/; srdmCustom.properties
 * is written there with the ports on first start),
 * --address / srdm.serviceAddress (localhost), --client / srdm.clientDir (the built browser client, served at /am/;
 * default ${home}/webapps/am).
 */
public class SrdmLauncher {

	/** context path -> classes it holds (configs, servlets, listeners, websocket endpoints). */
	static final Map<String, String[]> CONTEXTS = new LinkedHashMap<>();
	static {
		// Insertion order is kept, so contexts are added in this order; a class that cannot be
		// loaded is skipped, and an entry in which no class loads yields no context.
		CONTEXTS.put("/commonService", new String[] { "srdm.cloud.commonService.app.config.WebMvcConfig" });
		CONTEXTS.put("/agentManager", new String[] { "srdm.cloud.agentManager.app.config.WebMvcConfig",
				"srdm.cloud.agentManager.app.api.ws.LiveMonitor",
				"srdm.cloud.agentManager.server.servlet.PropertyConfigServlet" });
		CONTEXTS.put("/tcoManager", new String[] { "srdm.cloud.tcoManager.app.config.WebMvcConfig" });
		CONTEXTS.put("/idpManager", new String[] { "srdm.cloud.idpManager.app.config.WebMvcConfig",
				"srdm.cloud.idpManager.ws.LiveMonitor" });
		CONTEXTS.put("/fssManager", new String[] { "srdm.cloud.fssManager.app.config.WebMvcConfig" });
		CONTEXTS.put("/ddManager", new String[] { "srdm.cloud.ddManager.app.config.WebMvcConfig" });
		CONTEXTS.put("/tokenManager", new String[] { "srdm.cloud.tokenManager.app.config.WebMvcConfig" });
		// A dispatcher is added here only if one of these classes is neither endpoint, servlet nor
		// listener; each servlet is mapped at its @WebServlet patterns or, without that
		// annotation, at /SimpleName.
		CONTEXTS.put("/fssServer", new String[] { "srdm.cloud.fss.InitialConnection", "srdm.cloud.fss.PollingHTTP",
				"srdm.cloud.fss.PollingHTTPS", "srdm.cloud.fss.AlertNotify", "srdm.cloud.fss.DataAccessRequest",
				"srdm.cloud.fss.ResultNotify", "srdm.cloud.fss.SPNDataNotify", "srdm.cloud.fss.SPNDataRequest",
				"srdm.cloud.fss.SPNDataResult", "srdm.cloud.fss.FirmUpdateStart",
				"srdm.cloud.fss.RemoteMaintenanceRequest" });
		CONTEXTS.put("/driverDownloadManager", new String[] { "srdm.cloud.driverDownloadManager.getFile" });
		CONTEXTS.put("/mailSender", new String[] { "in.co.welrirel.ipau.mail.SendMail",
				"in.co.welrirel.ipau.mail.SendMailWithAttachment", "in.co.welrirel.ipau.mail.ValidateSmtp" });
		CONTEXTS.put("/uniAgentIDP", new String[] { "jp.co.welrirel.uniAgent.app.AppServletContextListener",
				"jp.co.welrirel.uniAgent.app.servlet.AppStartServlet",
				"jp.co.welrirel.uniAgent.app.servlet.AppStopServlet" });
		CONTEXTS.put("/uniAgentMIB", new String[] { "jp.co.welrirel.uniAgent.mib.AppServletContextListener",
				"jp.co.welrirel.uniAgent.mib.servlet.AppStartServlet",
				"jp.co.welrirel.uniAgent.mib.servlet.AppStopServlet",
				"jp.co.welrirel.uniAgent.mib.custom.servlet.SseServlet" });
		CONTEXTS.put("/uniAgentLauncher", new String[] {
				"jp.co.welrirel.uniAgent.launcher.AppServletContextListener",
				"jp.co.welrirel.uniAgent.launcher.servlet.AppStartServlet",
				"jp.co.welrirel.uniAgent.launcher.servlet.AppStopServlet" });
		// the sign-in hand-off and the schedule server; on the classpath only with the stand-ins of stubs/ (README)
		CONTEXTS.put("/SSOSPManager", new String[] { "srdm.stubs.signin.SsoSpManagerStandIn" });
		CONTEXTS.put("/SrdmCloudScheduleService", new String[] { "srdm.stubs.schedule.ScheduleServiceStandIn" });
		CONTEXTS.put("/processPrioritySetter", new String[] {
				"srdm.cloud.processPrioritySetter.listener.ProcessPrioritySetterContextListener" });
	}

	/** contexts that take file uploads. */
	static final List<String> MULTIPART = List.of("/ddManager", "/agentManager", "/tcoManager", "/fssManager",
			"/idpManager", "/commonService");

	/**
	 * One Tomcat per launcher: start configures and starts it, main blocks on its server, and stop
	 * stops and destroys it.
	 */
	private final Tomcat tomcat = new Tomcat();
	/**
	 * Paths registered by addContext and start, in order; trimmed after tomcat.start to the
	 * contexts that are available.
	 */
	private final List<String> started = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		// Arguments are read in pairs, and an odd last one is ignored: --port 9090 --home sets
		// only srdm.port.http=9090. Because each value becomes a system property, it overrides a
		// -D value of the same name, and an unknown option stops the launch.
		for (int i = 0; i + 1 < args.length; i += 2) {
			String key = Map.of("--port", "srdm.port.http", "--https-port", "srdm.port.https", "--home", "srdm.home",
					"--address", "srdm.serviceAddress", "--client", "srdm.clientDir").get(args[i]);
			if (key == null) {
				throw new IllegalArgumentException("unknown option " + args[i]);
			}
			System.setProperty(key, args[i + 1]);
		}
		SrdmLauncher launcher = new SrdmLauncher();
		// A non-numeric port throws NumberFormatException here; the relative default home is made
		// absolute in start.
		launcher.start(Integer.parseInt(System.getProperty("srdm.port.http", "8080")),
				Paths.get(System.getProperty("srdm.home", "srdm-home")));
		launcher.tomcat.getServer().await();
	}

	/** Prepares the home folder and the system properties, then starts Tomcat on the given port (0: a free one). */
	public int start(int port, Path home) throws IOException, LifecycleException {
		home = home.toAbsolutePath();
		if (port == 0) {
			// A socket bound to port 0 gets a free port from the system; the socket is closed at
			// once, and that number is then given to Tomcat.
			try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
				port = free.getLocalPort();
			}
		}
		// Defaults are copied first, so a packaged srdmConf/srdmCustom.properties, if one exists,
		// is kept and the generated file below is not written.
		copyDefaults(home);
		Files.createDirectories(home.resolve("srdmConf"));
		// The resolved port replaces any earlier value, so when 0 was passed, the rest of the
		// program sees the real port.
		System.setProperty("srdm.port.http", String.valueOf(port));
		System.setProperty("catalina.base", home.toString());
		System.setProperty("catalina.home", home.toString());
		System.setProperty("srdm.home", home.toString());
		// Both are set back with their defaults, so later reads without a fallback, such as the
		// https port read just below, get 8443 and localhost when nothing was given.
		System.setProperty("srdm.port.https", System.getProperty("srdm.port.https", "8443"));
		System.setProperty("srdm.serviceAddress", System.getProperty("srdm.serviceAddress", "localhost"));
		Path custom = home.resolve("srdmConf/srdmCustom.properties");
		// Written only once: a later start with another port leaves the first ports in the file,
		// for example 8080 stays after a restart with --port 9090.
		if (!Files.exists(custom)) {
			Files.writeString(custom, "webserver.http.privatePort=" + port + "\nwebserver.http.publicPort=" + port
					+ "\nwebserver.http.enablePublic=false\nwebserver.https.privatePort="
					+ System.getProperty("srdm.port.https") + "\nwebserver.https.publicPort="
					+ System.getProperty("srdm.port.https") + "\nwebserver.https.enablePublic=false\n");
		}

		tomcat.setBaseDir(home.toString());
		tomcat.getServer().setParentClassLoader(SrdmLauncher.class.getClassLoader());
		// no shutdown port: main waits until the process ends
		tomcat.getServer().setPort(-1);
		tomcat.setPort(port);
		// getConnector creates the HTTP connector on the port just set; without this call Tomcat
		// would have no HTTP connector.
		tomcat.getConnector();
		// Built before any context starts, so the JVM-wide SSL defaults it sets are already in
		// place when listeners and servlets run.
		tomcat.getService().addConnector(httpsConnector(Integer.parseInt(System.getProperty("srdm.port.https")), home));
		for (Map.Entry<String, String[]> entry : CONTEXTS.entrySet()) {
			addContext(entry.getKey(), entry.getValue());
		}
		// the client's help documents /Manual/<language folder>/<file>: the files of ${home}/webapps/Manual, whose
		// WEB-INF/rewrite.config serves one placeholder of each document for every language folder
		Context manual = tomcat.addContext("/Manual", home.resolve("webapps/Manual").toString());
		Tomcat.initWebappDefaults(manual);
		manual.getPipeline().addValve(new RewriteValve());
		started.add(manual.getPath());
		// srdm.clientDir if set, else ${home}/webapps/am; when no such folder exists, /am is not
		// added at all.
		Path client = Paths.get(System.getProperty("srdm.clientDir", home.resolve("webapps/am").toString()));
		if (Files.isDirectory(client)) {
			Context am = tomcat.addWebapp("/am", client.toString());
			// the client is static pages and a JSP: no scan of the server's class path for annotated classes
			((org.apache.tomcat.util.scan.StandardJarScanner) am.getJarScanner()).setScanClassPath(false);
			started.add(am.getPath());
		}
		tomcat.start();
		// a context that failed to start is not listed
		started.removeIf(path -> !tomcat.getHost().findChild(path).getState().isAvailable());
		System.out.println("SRDM started on port " + port + " with " + started);
		return port;
	}

	/**
	 * https on srdm.port.https (OAuth redirect, result page and the mail servlets' setting/updateToken/ use
	 * https://localhost:<srdm.port.https>) with a self-signed key made on first start by the JDK's keytool
	 * (srdmConf/srdm-https.p12, alias srdm, for localhost and 127.0.0.1); this JVM is made to trust it besides the
	 * JDK's CAs.
	 */
	static Connector httpsConnector(int port, Path home) throws IOException {
		// Made once and then reused, so the certificate stays the same across restarts with the
		// same home.
		Path keystore = home.resolve("srdmConf/srdm-https.p12");
		String password = "changeit";
		try {
			if (!Files.exists(keystore)) {
				// Runs keytool from the running Java's bin folder. inheritIO sends its output to
				// the launcher's console, and a missing keytool makes start throw IOException.
				Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
						"-genkeypair", "-alias", "srdm", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
						"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
						"-keystore", keystore.toString(), "-storepass", password).inheritIO().start();
				if (p.waitFor() != 0) {
					throw new IOException("keytool could not make " + keystore);
				}
			}
			KeyStore own = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(keystore)) {
				own.load(in, password.toCharArray());
			}
			KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with nulls makes an empty store; without it, setCertificateEntry throws
			// because the store is uninitialised.
			trust.load(null, null);
			TrustManagerFactory jdk = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null key store means default trust: the JDK's CA file, or the store named by
			// javax.net.ssl.trustStore if that is already set, as after an earlier start in the
			// same JVM.
			jdk.init((KeyStore) null);
			int i = 0;
			for (X509Certificate ca : ((X509TrustManager) jdk.getTrustManagers()[0]).getAcceptedIssuers()) {
				trust.setCertificateEntry("ca" + i++, ca);
			}
			// Adding the self-signed certificate lets HTTPS calls from this process to its own
			// connector pass the certificate check.
			trust.setCertificateEntry("srdm", own.getCertificate("srdm"));
			// also for the callers that make an SSLContext of their own with the default trust (reference groups)
			Path trustStore = home.resolve("srdmConf/srdm-trust.p12");
			try (OutputStream out = Files.newOutputStream(trustStore)) {
				trust.store(out, password.toCharArray());
			}
			System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
			System.setProperty("javax.net.ssl.trustStorePassword", password);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trust);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, tmf.getTrustManagers(), null);
			// Replaces both what SSLContext.getDefault returns, which HttpsUtil uses, and the
			// factory that new HttpsURLConnections get; a client-only context, since it has no key
			// managers.
			SSLContext.setDefault(ctx);
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException("https key: " + e.getMessage(), e);
		}
		Connector connector = new Connector("HTTP/1.1");
		connector.setPort(port);
		connector.setScheme("https");
		connector.setSecure(true);
		connector.setProperty("SSLEnabled", "true");
		SSLHostConfig ssl = new SSLHostConfig();
		SSLHostConfigCertificate cert = new SSLHostConfigCertificate(ssl, SSLHostConfigCertificate.Type.UNDEFINED);
		cert.setCertificateKeystoreFile(keystore.toString());
		cert.setCertificateKeystorePassword(password);
		cert.setCertificateKeystoreType("PKCS12");
		cert.setCertificateKeyAlias("srdm");
		ssl.addCertificate(cert);
		connector.addSslHostConfig(ssl);
		return connector;
	}

	public void stop() throws LifecycleException {
		// destroy follows stop to release the connectors' ports; a destroyed Tomcat cannot be
		// started again, so a new launcher is needed.
		tomcat.stop();
		tomcat.destroy();
	}

	public List<String> getContexts() {
		// A read-only view, not a copy, so it shows later changes to the list.
		return Collections.unmodifiableList(started);
	}

	private void addContext(String path, String[] classNames) throws IOException {
		List<Class<?>> present = new ArrayList<>();
		for (String name : classNames) {
			try {
				// With initialize false, this only tests that the class loads and runs no static
				// initializers; a NoClassDefFoundError from a missing dependency is not caught and
				// ends the start.
				present.add(Class.forName(name, false, getClass().getClassLoader()));
			} catch (ClassNotFoundException e) {
				// the part is not in the build
			}
		}
		if (present.isEmpty()) {
			return;
		}
		// Relies on catalina.base being set by start; /tcoManager, for example, gets
		// ${home}/webapps/tcoManager, which is created if missing.
		Path docBase = Paths.get(System.getProperty("catalina.base"), "webapps", path.substring(1));
		Files.createDirectories(docBase);
		Context ctx = tomcat.addContext(path, docBase.toString());
		// Every context gets websocket support, which places the ServerContainer in the servlet
		// context attributes read below.
		ctx.addServletContainerInitializer(new WsSci(), null);
		List<Class<?>> configs = new ArrayList<>();
		List<Class<?>> endpoints = new ArrayList<>();
		for (Class<?> cls : present) {
			// The checks run in this order, so a class that is both a servlet and a listener is
			// registered only as a servlet.
			if (cls.isAnnotationPresent(ServerEndpoint.class)) {
				endpoints.add(cls);
			} else if (Servlet.class.isAssignableFrom(cls)) {
				WebServlet ws = cls.getAnnotation(WebServlet.class);
				// Without @WebServlet the pattern is /SimpleName, for example
				// /PropertyConfigServlet; otherwise urlPatterns, or value when urlPatterns is
				// empty.
				String[] patterns = ws == null ? new String[] { "/" + cls.getSimpleName() }
						: ws.urlPatterns().length > 0 ? ws.urlPatterns() : ws.value();
				// The simple name serves as both the servlet's name and its mapping key, so two
				// servlets in one context need different simple names.
				Wrapper w = Tomcat.addServlet(ctx, cls.getSimpleName(), cls.getName());
				w.setAsyncSupported(ws == null || ws.asyncSupported());
				// Classes whose names start with Property load at startup; all others are created
				// on their first request.
				w.setLoadOnStartup(cls.getSimpleName().startsWith("Property") ? 1 : -1);
				if (cls.getSimpleName().equals("PropertyConfigServlet")) {
					w.addInitParameter("srdmPropertyFileName", "agentManager.properties");
				}
				for (String p : patterns) {
					ctx.addServletMappingDecoded(p, cls.getSimpleName());
				}
			} else if (ServletContextListener.class.isAssignableFrom(cls)) {
				ctx.addApplicationListener(cls.getName());
			} else {
				configs.add(cls);
			}
		}
		if (!configs.isEmpty()) {
			AnnotationConfigWebApplicationContext app = new AnnotationConfigWebApplicationContext();
			// All configuration classes of one path share a single Spring application context
			// behind one DispatcherServlet.
			app.register(configs.toArray(new Class<?>[0]));
			Wrapper w = Tomcat.addServlet(ctx, "dispatcher", new DispatcherServlet(app));
			w.setLoadOnStartup(1);
			w.setAsyncSupported(true);
			if (MULTIPART.contains(path)) {
				// An empty location means the container's temporary folder and no size limits; the
				// dispatcher parses multipart requests only for MULTIPART paths.
				w.setMultipartConfigElement(new MultipartConfigElement(""));
			}
			// Mapped at /, the dispatcher handles whatever the explicitly mapped servlets of the
			// same context do not match.
			ctx.addServletMappingDecoded("/", "dispatcher");
		}
		if (!endpoints.isEmpty()) {
			// runs after WsSci (initializers run in the order added), which made the ServerContainer
			ctx.addServletContainerInitializer((classes, sc) -> {
				// Endpoints are added from an initializer rather than directly, because the
				// ServerContainer exists only while the context starts.
				ServerContainer container = (ServerContainer) sc.getAttribute(ServerContainer.class.getName());
				for (Class<?> endpoint : endpoints) {
					try {
						container.addEndpoint(endpoint);
					} catch (jakarta.websocket.DeploymentException e) {
						// A deployment failure fails this context's start, and start then drops
						// the context from started.
						throw new jakarta.servlet.ServletException(e);
					}
				}
			}, null);
		}
		started.add(path);
	}

	/** Copies the default files (classpath srdmHome/) into the home folder, keeping what is there. */
	static void copyDefaults(Path home) throws IOException {
		Files.createDirectories(home);
		URL marker = SrdmLauncher.class.getResource("/srdmHome/");
		if (marker == null) {
			return;
		}
		URI uri = URI.create(marker.toString());
		// When run from a jar, the URL is a jar: URI and a zip file system is opened to walk it;
		// from a class folder it is an ordinary path.
		FileSystem jar = "jar".equals(uri.getScheme()) ? FileSystems.newFileSystem(uri, Map.of()) : null;
		try {
			Path root = jar == null ? Paths.get(uri) : jar.getPath("/srdmHome/");
			try (Stream<Path> files = Files.walk(root)) {
				for (Path src : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
					// The relative path goes through a string because a path from the zip file
					// system cannot be resolved against a default-file-system path; for example,
					// srdmConf/x.properties becomes ${home}/srdmConf/x.properties.
					Path dst = home.resolve(root.relativize(src).toString().replace('/', File.separatorChar));
					// Existing files are never overwritten, so edits in the home folder survive
					// restarts.
					if (!Files.exists(dst)) {
						Files.createDirectories(dst.getParent());
						try (InputStream in = Files.newInputStream(src)) {
							Files.copy(in, dst);
						}
					}
				}
			}
		} finally {
			if (jar != null) {
				// Closed so that a later call can open the same jar again; opening it while it is
				// still open throws FileSystemAlreadyExistsException.
				jar.close();
			}
		}
	}
}
