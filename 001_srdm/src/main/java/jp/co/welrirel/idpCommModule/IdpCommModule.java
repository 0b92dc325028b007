/*
 * Runs display requests on a shared daemon thread pool and reports each outcome through listener
 * callbacks. Every request goes through exchange, which opens a new TCP connection, logs in, sends
 * one command line, reads one reply line, sends QUIT and closes. exchange maps replies and network
 * failures to result codes. requestGetDeviceInfo handles a list of displays one after another on
 * one worker; the command methods handle one display each through runCommand.
 * requestPowerOnWithInputChange orders two commands on one worker, so the input change is sent
 * only after power-on succeeds.
 */
package jp.co.welrirel.idpCommModule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.welrirel.idpCommModule.com.Credential;
import jp.co.welrirel.idpCommModule.com.DeviceCommunicationSetting;
import jp.co.welrirel.idpCommModule.event.CommandExecutionEvent;
import jp.co.welrirel.idpCommModule.event.GetDeviceInfoEvent;
import jp.co.welrirel.idpCommModule.event.ICommandExecutionListener;
import jp.co.welrirel.idpCommModule.event.IGetDeviceInfoListener;
import jp.co.welrirel.idpCommModule.sms.DataPropertiesAny;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Talks to IDP displays over TCP (ipAddress:port of the credentials), one line per command, answered by one line:
 * <pre>
 * LOGIN &lt;user&gt; &lt;password&gt;   -&gt; OK | NG
 * GET                        -&gt; OK {"device":{...}}   (the display's properties as JSON)
 * POWER powerOn|standby      -&gt; OK | NG
 * INPUT &lt;input mode&gt;         -&gt; OK | NG
 * QUIT
 * </pre>
 * Each request runs in the background; results come as events with an execution result code: 00 OK, 01 NG,
 * 02 login error, 04 no address, 90 no response, 91 communication error, 99 system error; then onComplete once.
 */
public class IdpCommModule {

	private static final Logger log = LogManager.getLogger(IdpCommModule.class);

	public static final String RESULT_OK = "00";
	public static final String RESULT_NG = "01";
	public static final String RESULT_LOGIN_ERROR = "02";
	public static final String RESULT_NULL = "04";
	public static final String RESULT_NO_RESPONSE = "90";
	public static final String RESULT_COMM_ERROR = "91";
	public static final String RESULT_SYSTEM_ERROR = "99";

	/**
	 * Read once at class load from the system properties idpCommModule.connectTimeout and
	 * idpCommModule.readTimeout, in milliseconds. For Socket, 0 means waiting without limit.
	 */
	private static final int CONNECT_TIMEOUT = Integer.getInteger("idpCommModule.connectTimeout", 5000);
	private static final int READ_TIMEOUT = Integer.getInteger("idpCommModule.readTimeout", 10000);

	/**
	 * A cached pool gives each request an idle or new thread, so requests run in parallel. Daemon
	 * threads do not keep the JVM alive.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger n = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "IdpCommModule-" + n.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	private final ObjectMapper mapper = new ObjectMapper();

	/** reads the properties of each display: one onResponse per display, then onComplete. */
	public void requestGetDeviceInfo(List<DeviceCommunicationSetting> settings, IGetDeviceInfoListener listener) {
		// Copied before the hand-off, so later changes to the caller's list do not affect the
		// running request.
		final List<DeviceCommunicationSetting> targets = new ArrayList<>(settings);
		executor.execute(() -> {
			try {
				for (DeviceCommunicationSetting setting : targets) {
					GetDeviceInfoEvent event = new GetDeviceInfoEvent();
					event.setDeviceId(setting.getDeviceId());
					event.setCredentials(setting.getCredentials());
					// Each display gets its own connection. A failing display only sets the code
					// in its own event, and the loop goes on.
					Result result = exchange(setting.getCredentials(), "GET");
					event.setExecutionResult(result.code);
					if (RESULT_OK.equals(result.code)) {
						try {
							// The text after OK is parsed as JSON. A bare "OK" gives an empty
							// body, which fails to parse and is reported as 91.
							event.setDataProperties(mapper.readValue(result.body, DataPropertiesAny.class));
						} catch (IOException e) {
							log.warn("Device info parse error. deviceId[" + setting.getDeviceId() + "] " + e);
							event.setExecutionResult(RESULT_COMM_ERROR);
						}
					}
					listener.onResponse(event);
				}
				listener.onComplete();
			} catch (RuntimeException e) {
				log.error("requestGetDeviceInfo error.", e);
				listener.onError(e.toString());
			}
		});
	}

	/** powerOn / standby. */
	public void requestPowerControlCommand(DeviceCommunicationSetting setting, String command,
			ICommandExecutionListener listener) {
		executor.execute(() -> runCommand(setting, "POWER", command, listener));
	}

	/** switches the input mode. */
	public void requestChangeInputMode(DeviceCommunicationSetting setting, String command,
			ICommandExecutionListener listener) {
		executor.execute(() -> runCommand(setting, "INPUT", command, listener));
	}

	/**
	 * powers on, then switches the input mode; each listener gets its own result (the input change gets the power-on
	 * failure when power-on failed).
	 */
	public void requestPowerOnWithInputChange(DeviceCommunicationSetting setting, String inputMode,
			ICommandExecutionListener powerListener, ICommandExecutionListener inputListener) {
		executor.execute(() -> {
			// Runs on the same worker as the input change, so power-on's result is known before
			// deciding.
			String result = runCommand(setting, "POWER", "powerOn", powerListener);
			if (RESULT_OK.equals(result)) {
				runCommand(setting, "INPUT", inputMode, inputListener);
			} else {
				// the input mode is not switched: its result is the power-on failure
				CommandExecutionEvent event = new CommandExecutionEvent();
				event.setDeviceId(setting.getDeviceId());
				event.setCommand(inputMode);
				event.setExecutionResult(result);
				// The input listener still gets onResponse and onComplete even though nothing was
				// sent. For example, a power-on that timed out gives it 90, and one that hit a
				// runtime error gives it 99.
				inputListener.onResponse(event);
				inputListener.onComplete();
			}
		});
	}

	/**
	 * Returns the result code so callers can chain commands. A RuntimeException during the
	 * exchange or the callbacks leads to onError and 99.
	 */
	private String runCommand(DeviceCommunicationSetting setting, String verb, String command,
			ICommandExecutionListener listener) {
		try {
			// The request line is the verb, a space and the command, e.g. "POWER standby".
			Result result = exchange(setting.getCredentials(), verb + " " + command);
			CommandExecutionEvent event = new CommandExecutionEvent();
			event.setDeviceId(setting.getDeviceId());
			event.setCommand(command);
			event.setExecutionResult(result.code);
			listener.onResponse(event);
			listener.onComplete();
			return result.code;
		} catch (RuntimeException e) {
			log.error("IdpCommModule command error.", e);
			listener.onError(e.toString());
			return RESULT_SYSTEM_ERROR;
		}
	}

	private Result exchange(Credential credential, String request) {
		// A missing address or port gives 04 without any network access.
		if (credential == null || credential.getIpAddress() == null || credential.getPort() == null) {
			return new Result(RESULT_NULL, null);
		}
		// try-with-resources closes the socket, and with it the reader and writer streams, on
		// every return path.
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(credential.getIpAddress(), credential.getPort()), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			BufferedReader in = new BufferedReader(
					new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			// A null or empty user or password is sent as "-", so the line always has three
			// space-separated fields.
			String login = send(in, out, "LOGIN " + nvl(credential.getUser()) + " " + nvl(credential.getPassword()));
			// null means the display closed the connection before answering.
			if (login == null) {
				return new Result(RESULT_NO_RESPONSE, null);
			}
			if (!login.startsWith("OK")) {
				return new Result(RESULT_LOGIN_ERROR, null);
			}
			String answer = send(in, out, request);
			// QUIT is sent without waiting for a reply.
			send(out, "QUIT");
			if (answer == null) {
				return new Result(RESULT_NO_RESPONSE, null);
			}
			if (answer.startsWith("OK")) {
				// The body is the text after "OK", trimmed: "OK {"device":{}}" gives
				// {"device":{}}, and a plain "OK" gives "".
				return new Result(RESULT_OK, answer.length() > 2 ? answer.substring(2).trim() : "");
			}
			return new Result(RESULT_NG, null);
		} catch (SocketTimeoutException e) {
			log.warn("No response from " + credential.getIpAddress() + ":" + credential.getPort());
			return new Result(RESULT_NO_RESPONSE, null);
		} catch (ConnectException e) {
			log.warn("Cannot connect to " + credential.getIpAddress() + ":" + credential.getPort() + " " + e);
			return new Result(RESULT_NO_RESPONSE, null);
		} catch (IOException e) {
			log.warn("Communication error with " + credential.getIpAddress() + " " + e);
			return new Result(RESULT_COMM_ERROR, null);
		}
	}

	/**
	 * Writes one line, then blocks for one reply line, bounded by READ_TIMEOUT.
	 */
	private static String send(BufferedReader in, Writer out, String line) throws IOException {
		send(out, line);
		return in.readLine();
	}

	private static void send(Writer out, String line) throws IOException {
		// Lines end with a single \n whatever the platform, and flushing puts each line on the
		// wire at once.
		out.write(line + "\n");
		out.flush();
	}

	private static String nvl(String s) {
		return s == null || s.isEmpty() ? "-" : s;
	}

	/**
	 * Code plus optional body; body is non-null only for 00.
	 */
	private static class Result {
		final String code;
		final String body;

		Result(String code, String body) {
			this.code = code;
			this.body = body;
		}
	}
}
