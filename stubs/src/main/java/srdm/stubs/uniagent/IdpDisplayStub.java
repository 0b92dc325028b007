package srdm.stubs.uniagent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for an IDP display as jp.co.welrirel.idpCommModule.IdpCommModule reaches it over TCP: one line per
 * command, one line per answer ("LOGIN user password", "GET" answers "OK {json}", "POWER powerOn|standby",
 * "INPUT mode", "QUIT"). It keeps its power state and input mode, and answers the model name and serial number it
 * is given (idpManager tells displays apart by them).
 * Run: {@code java srdm.stubs.uniagent.IdpDisplayStub [port (10008)] [user] [password] [model (PN-STUB)]
 * [serial (the port, 7 digits)]}.
 */
public class IdpDisplayStub {

	private final ServerSocket server;
	private final String user;
	private final String password;
	private final String model;
	private final String serial;
	private volatile String powerStatus = "standby";
	private volatile String inputMode = "HDMI1";

	public IdpDisplayStub(int port, String user, String password, String model, String serial) throws IOException {
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.user = user;
		this.password = password;
		this.model = model;
		this.serial = serial;
		Thread thread = new Thread(this::accept, "IdpDisplayStub");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public String getPowerStatus() {
		return powerStatus;
	}

	public String getInputMode() {
		return inputMode;
	}

	public void stop() throws IOException {
		server.close();
	}

	private void accept() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				serve(socket);
			} catch (IOException e) {
				// next connection (or closed)
			}
		}
	}

	private void serve(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		boolean loggedIn = false;
		String line;
		while ((line = in.readLine()) != null) {
			String[] words = line.trim().split(" ");
			String answer;
			switch (words[0]) {
			case "LOGIN":
				loggedIn = words.length == 3 && words[1].equals(user) && words[2].equals(password);
				answer = loggedIn ? "OK" : "NG";
				break;
			case "GET":
				answer = loggedIn ? "OK {\"device\":{\"modelName\":\"" + model + "\",\"serialNumber\":\"" + serial + "\","
						+ "\"powerStatus\":\"" + powerStatus + "\",\"inputMode\":\"" + inputMode + "\"}}" : "NG";
				break;
			case "POWER":
				if (loggedIn && words.length == 2 && (words[1].equals("powerOn") || words[1].equals("standby"))) {
					powerStatus = words[1].equals("powerOn") ? "on" : "standby";
					answer = "OK";
				} else {
					answer = "NG";
				}
				break;
			case "INPUT":
				if (loggedIn && words.length == 2 && "on".equals(powerStatus)) {
					inputMode = words[1];
					answer = "OK";
				} else {
					answer = "NG";
				}
				break;
			case "QUIT":
				return;
			default:
				answer = "NG";
			}
			out.write(answer + "\n");
			out.flush();
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 10008;
		new IdpDisplayStub(port, args.length > 1 ? args[1] : "admin", args.length > 2 ? args[2] : "admin",
				args.length > 3 ? args[3] : "PN-STUB", args.length > 4 ? args[4] : String.format("%07d", port));
		System.out.println("IDP display stand-in on port " + port);
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			// end
		}
	}
}
