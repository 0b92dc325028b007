package srdm.stubs.fss;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for an FSS device (an MFP with the Field Support System client): it speaks the SOAP protocol of the
 * device-facing servlets of srdm.cloud.fss (/fssServer/&lt;ServletName&gt;): initial connection, HTTP and HTTPS
 * polling, data access, result notification, alerts, remote maintenance (SIM) and firmware update. Each step is
 * one method; {@link #main} runs a whole cycle against a started program.
 * <p>
 * Binary commands ("Attachment", hex): header 96 bytes (magic code 16, model 16, serial 16, password 32,
 * reserved 16), body 16 bytes (type, code, detail, reserved, command id 4, result, data count, reserved 6),
 * then data blocks (type, detail, reserved 2, size 2 for FSSCmdIF_Ver0100 else 4, date 8, time 6, payload).
 * The stand-in has no TLS: the HTTPS URLs the server hands out (srdm.port.https) are sent to the plain HTTP
 * port it was given.
 */
public class FssDeviceStandIn {

	/** AES key and zero IV of the encrypted PollingHTTP headers */
	private static final String POLLING_KEY = "mfp0000000000000";

	private static final Pattern FIELD = Pattern.compile("<(data\\d{3}_\\w+)[^>]*?(?:/>|>([^<]*)</\\1>)");

	private final String httpBase;
	private final String model;
	private final String serial;
	private final String magicCode;
	private int commandId = 1;

	/**
	 * @param httpBase http://host:port/fssServer
	 * @param magicCode FSSCmdIF_Ver0100, FSSCmdIF_Ver0101 or FSSCmdIF_Ver0102
	 */
	public FssDeviceStandIn(String httpBase, String model, String serial, String magicCode) {
		this.httpBase = httpBase;
		this.model = model;
		this.serial = serial;
		this.magicCode = magicCode;
	}

	public String getModel() {
		return model;
	}

	public String getSerial() {
		return serial;
	}

	// ---- protocol steps ----

	/** Initial-1A: registers the device in a group; answers data041_PollingUrl / data042_AlertUrl / data050 */
	public Map<String, String> initialConnection(String groupId) throws IOException {
		byte[] payload = new byte[114];
		payload[0] = 1; // fssMode
		put(payload, 4, httpBase, 64); // URL
		put(payload, 68, groupId, 16); // FAX (group when no gid)
		byte[] att = command(0xFF, 0x81, 0, block(0x01, 0, payload));
		return post(httpBase + "/InitialConnection?gid=" + groupId, "Initial-1A", att, false);
	}

	/** Polling-1A (encrypted headers): data020_PolingResult "1" and data040_ReferenceUrl when work waits */
	public Map<String, String> pollingHttp() throws IOException {
		return post(httpBase + "/PollingHTTP", "Polling-1A", null, true);
	}

	/** Polling-2A: data030_TypeResult (0101, 1001, 2001..2004) and data040_ReferenceUrl */
	public Map<String, String> pollingHttps(String url) throws IOException {
		return post(url, "Polling-2A", null, false);
	}

	/** DataAccess-1A / Remote-1A / FirmData-1A,4A,8A: the server's command (data070_Attachment) */
	public Map<String, String> request(String url, String command) throws IOException {
		return post(url, command, null, false);
	}

	/** DataAccess-2A: data of the given group types, each one record (dataId 1) of the given bytes */
	public Map<String, String> dataResult(String url, int requestId, Map<Integer, byte[]> groups) throws IOException {
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		for (Map.Entry<Integer, byte[]> g : groups.entrySet()) {
			byte[] rec = new byte[4 + g.getValue().length];
			rec[1] = 1; // dataId 1
			rec[2] = (byte) (g.getValue().length >> 8);
			rec[3] = (byte) g.getValue().length;
			System.arraycopy(g.getValue(), 0, rec, 4, g.getValue().length);
			blocks.write(block(g.getKey(), 0, rec));
		}
		byte[] att = command(0x01, 0x81, requestId, groups.size(), 0, blocks.toByteArray());
		return post(url, "DataAccess-2A", att, false);
	}

	/** Remote-2A: the SIM result (0xC1 set / 0xA1 exec) for one sim with one data no (result 0 = OK) */
	public Map<String, String> remoteResult(String url, int requestId, boolean set, int simNo, int dataNo, int result)
			throws IOException {
		byte[] rec = { (byte) (simNo >> 8), (byte) simNo, 0, 2, (byte) dataNo, (byte) result };
		byte[] att = command(0x10, 0x81, requestId, 1, 0, block(set ? 0xC1 : 0xA1, 0, rec));
		return post(url, "Remote-2A", att, false);
	}

	/** Alert-1A: one alert (0x81 trouble, 0x82 jam, 0x88 toner, ...) with a short payload */
	public Map<String, String> alert(int alertType, byte[] data) throws IOException {
		byte[] att = command(0x05, 0x81, 0, block(alertType, 0, data));
		return post(httpBase + "/AlertNotify", "Alert-1A", att, false);
	}

	/**
	 * A firmware notice: code 0x81 store (FirmData-2A to SPNDataNotify), 0x82 cancel (3A), 0x83 send (5A),
	 * 0x86 time change (9A) to SPNDataResult, 0x85 start (6A) / 0x84 end (7A) to FirmUpdateStart.
	 */
	public Map<String, String> firmware(String url, String command, int code, int requestId, byte[] payload)
			throws IOException {
		byte[] att = payload == null ? command(0x20, code, requestId, 0, 0, new byte[0])
				: command(0x20, code, requestId, 1, 0, block(0xE0, 0, payload));
		return post(url, command, att, false);
	}

	/** payload of store / start / cancel notices: the management id (20 bytes) */
	public static byte[] managementId(String id) {
		byte[] b = new byte[20];
		put(b, 0, id, 20);
		return b;
	}

	/** payload of a send result: file count, file number, size 4, management id 20 */
	public static byte[] sendResult(int fileCount, int fileNumber, long size, String id) {
		byte[] b = new byte[26];
		b[0] = (byte) fileCount;
		b[1] = (byte) fileNumber;
		for (int i = 0; i < 4; i++) {
			b[2 + i] = (byte) (size >> (24 - 8 * i));
		}
		put(b, 6, id, 20);
		return b;
	}

	/** payload of an end notice: management id 20, version 20 */
	public static byte[] endResult(String id, String version) {
		byte[] b = new byte[40];
		put(b, 0, id, 20);
		put(b, 20, version, 20);
		return b;
	}

	/** an HTTPS URL the server handed out, sent to the plain HTTP port of this stand-in */
	public String plain(String url) {
		return url.replaceFirst("^https://[^/]+/fssServer", httpBase);
	}

	/** the command id of a server command (data070_Attachment), to answer with */
	public static int commandIdOf(String hexAttachment) {
		return Integer.parseInt(hexAttachment.substring(2 * 100, 2 * 104), 16);
	}

	// ---- encoding ----

	private byte[] command(int type, int code, int id, byte[] oneBlock) {
		return command(type, code, id == 0 ? commandId++ : id, 1, 0, oneBlock);
	}

	private byte[] command(int type, int code, int id, int count, int result, byte[] blocks) {
		byte[] head = new byte[96 + 16];
		put(head, 0, magicCode, 16);
		put(head, 16, model, 16);
		put(head, 32, serial, 16);
		put(head, 48, "fss_service", 32);
		head[96] = (byte) type;
		head[97] = (byte) code;
		for (int i = 0; i < 4; i++) {
			head[100 + i] = (byte) (id >> (24 - 8 * i));
		}
		head[104] = (byte) result;
		head[105] = (byte) count;
		byte[] all = new byte[head.length + blocks.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(blocks, 0, all, head.length, blocks.length);
		return all;
	}

	private byte[] block(int type, int detail, byte[] payload) {
		boolean small = "FSSCmdIF_Ver0100".equals(magicCode);
		int sizeLen = small ? 2 : 4;
		byte[] b = new byte[4 + sizeLen + 14 + payload.length];
		b[0] = (byte) type;
		b[1] = (byte) detail;
		int size = 14 + payload.length;
		for (int i = 0; i < sizeLen; i++) {
			b[4 + i] = (byte) (size >> (8 * (sizeLen - 1 - i)));
		}
		put(b, 4 + sizeLen, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), 14);
		System.arraycopy(payload, 0, b, 4 + sizeLen + 14, payload.length);
		return b;
	}

	private static void put(byte[] dst, int off, String s, int max) {
		byte[] src = s.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(src, 0, dst, off, Math.min(src.length, max));
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}

	private static String encrypt(String plain) {
		try {
			byte[] src = plain.getBytes(StandardCharsets.UTF_8);
			byte[] padded = new byte[(src.length + 15) / 16 * 16];
			java.util.Arrays.fill(padded, (byte) ' ');
			System.arraycopy(src, 0, padded, 0, src.length);
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(POLLING_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(new byte[16]));
			return Base64.getEncoder().encodeToString(cipher.doFinal(padded));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String envelope(String command, byte[] attachment, boolean encrypted) {
		String m = encrypted ? encrypt(model) : model;
		String s = encrypted ? encrypt(serial) : serial;
		String op = command.replace("-", "");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soapenv:Header><ModelCode xsi:type=\"ns:string\">" + m + "</ModelCode>"
				+ "<SerialNumber xsi:type=\"ns:string\">" + s + "</SerialNumber></soapenv:Header>"
				+ "<soapenv:Body><" + op + "><Command>" + command + "</Command>"
				+ (attachment == null ? "" : "<Attachment>" + hex(attachment) + "</Attachment>")
				+ "</" + op + "></soapenv:Body></soapenv:Envelope>";
	}

	/** POSTs one SOAP request; answers the data0NN_* fields of the response */
	private Map<String, String> post(String url, String command, byte[] attachment, boolean encrypted)
			throws IOException {
		// the body is URL-decoded by the server: '+' (Base64) must travel as %2B
		byte[] body = envelope(command, attachment, encrypted).replace("+", "%2B").getBytes(StandardCharsets.US_ASCII);
		HttpURLConnection con = (HttpURLConnection) new URL(plain(url)).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setFixedLengthStreamingMode(body.length);
		con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		con.setRequestProperty("SOAPAction", "\"\"");
		try (OutputStream out = con.getOutputStream()) {
			out.write(body);
		}
		Map<String, String> fields = new LinkedHashMap<>();
		fields.put("httpStatus", String.valueOf(con.getResponseCode()));
		try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()) {
			String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			Matcher matcher = FIELD.matcher(text);
			while (matcher.find()) {
				fields.put(matcher.group(1), matcher.group(2) == null ? "" : matcher.group(2));
			}
		}
		return fields;
	}

	/**
	 * Runs one cycle: initial connection to a group, then polls and answers whatever the server asks.
	 * Arguments: http://host:port/fssServer groupId [model serial]
	 */
	public static void main(String[] args) throws Exception {
		FssDeviceStandIn dev = new FssDeviceStandIn(args[0], args.length > 2 ? args[2] : "MX-FSS1",
				args.length > 3 ? args[3] : "0000000001", "FSSCmdIF_Ver0101");
		System.out.println("InitialConnection: " + dev.initialConnection(args[1]));
		System.out.println("AlertNotify: " + dev.alert(0x81, new byte[] { 0x12, 0x34 }));
		Map<String, String> poll = dev.pollingHttp();
		System.out.println("PollingHTTP: " + poll);
		if ("1".equals(poll.get("data020_PolingResult"))) {
			Map<String, String> work = dev.pollingHttps(poll.get("data040_ReferenceUrl"));
			System.out.println("PollingHTTPS: " + work);
			String type = work.get("data030_TypeResult");
			if ("0101".equals(type)) {
				Map<String, String> req = dev.request(work.get("data040_ReferenceUrl"), "DataAccess-1A");
				System.out.println("DataAccessRequest: " + req);
				Map<Integer, byte[]> groups = new LinkedHashMap<>();
				groups.put(2, new byte[] { 0, 1 });
				System.out.println("ResultNotify: " + dev.dataResult(req.get("data040_ReferenceUrl"),
						commandIdOf(req.get("data070_Attachment")), groups));
			}
		}
	}
}
