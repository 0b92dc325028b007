/*
 * Turns SNMP replies into nested property maps. run goes through each DiscoverySetting with its
 * own session; targets builds the address list, and read queries each new address and builds the
 * tree, which is copied into an SmsPropertiesAny. Values are requested only through get, walk and
 * readCounters, while inTrays, markers and alerts turn walked rows into list items. wanted filters
 * every branch by the requested paths. Discovery and fetch share run and differ only in the error
 * codes reported and in whether family counters are read.
 */
package jp.co.welrirel.personalityModule;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.welrirel.personalityModule.event.DiscoverEvent;
import jp.co.welrirel.personalityModule.event.DiscoverListener;
import jp.co.welrirel.personalityModule.sms.SmsPropertiesAny;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.snmp4j.PDU;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Finds printers and reads their properties over SNMP (v1 community / v3 user), and maps the MIB values to the SMS
 * property tree ({"device":{"modelName","serialId","address","familyName","statusSet",...},"interface":{"ipList":...}}),
 * limited to the requested slash paths. Lists are {"LIST":[{"<item>":{...}}]}, flags "true"/"false" texts, statusSet
 * flags booleans. Standard MIBs give the printer values (host resources: status and detected errors; printer MIB:
 * input trays, supplies, alerts, life count); what only a vendor MIB knows (device family, MFP functions, installed
 * options) is read under {@link #VENDOR}. A printer without them is of the generic family {@link #GENERIC_FAMILY}.
 * Requests run in the background: onFound per device, onError per failure (result -1 no response, -2 authentication
 * error, -3 address without a printer), then onComplete once.
 */
public class PersonalityModule {

	private static final Logger log = LogManager.getLogger(PersonalityModule.class);

	/** result of an address that answers but is no printer (not reported). */
	static final int NOT_A_PRINTER = -3;

	/** most addresses one IP range may hold. */
	private static final int MAX_RANGE = 4096;

	/**
	 * Scalar objects end in .0; table columns are read at row .1, the first row. read fetches all
	 * of these in one GET.
	 */
	static final OID SYS_DESCR = new OID("1.3.6.1.2.1.1.1.0");
	static final OID SYS_UPTIME = new OID("1.3.6.1.2.1.1.3.0");
	static final OID SYS_NAME = new OID("1.3.6.1.2.1.1.5.0");
	static final OID SYS_LOCATION = new OID("1.3.6.1.2.1.1.6.0");
	static final OID HR_DEVICE_DESCR = new OID("1.3.6.1.2.1.25.3.2.1.3.1");
	static final OID HR_PRINTER_STATUS = new OID("1.3.6.1.2.1.25.3.5.1.1.1");
	static final OID PRT_SERIAL = new OID("1.3.6.1.2.1.43.5.1.1.17.1");
	static final OID PRT_LIFE_COUNT = new OID("1.3.6.1.2.1.43.10.2.1.4.1.1");
	static final OID IF_PHYS_ADDRESS = new OID("1.3.6.1.2.1.2.2.1.6.1");
	static final OID HR_DEVICE_STATUS = new OID("1.3.6.1.2.1.25.3.2.1.5.1");
	static final OID HR_PRINTER_ERRORS = new OID("1.3.6.1.2.1.25.3.5.1.2.1");
	static final OID HR_DEVICE_ENTRY = new OID("1.3.6.1.2.1.25.3.2.1");
	static final OID PRT_INPUT_ENTRY = new OID("1.3.6.1.2.1.43.8.2.1");
	static final OID PRT_SUPPLIES_ENTRY = new OID("1.3.6.1.2.1.43.11.1.1");
	static final OID PRT_COLORANT_ENTRY = new OID("1.3.6.1.2.1.43.12.1.1");
	static final OID PRT_ALERT_ENTRY = new OID("1.3.6.1.2.1.43.18.1.1");

	/**
	 * Vendor values, no vendor MIB being at hand: the documentation enterprise number of RFC 5612. .1.0 family name,
	 * .2.n.0 functions ({@link #FUNCTIONS}, TruthValue 1 true / 2 false), .3.1.0 data security kit installed.
	 */
	static final OID VENDOR = new OID("1.3.6.1.4.1.32473.1");
	/**
	 * Built from copies via new OID(VENDOR), because SNMP4J's append changes the OID it is called
	 * on.
	 */
	static final OID VENDOR_FAMILY = new OID(VENDOR).append("1.0");
	static final OID VENDOR_DSK = new OID(VENDOR).append("3.1.0");
	static final String[] FUNCTIONS = { "security", "deviceCloning", "serviceReport", "powerManagement", "poweroff" };

	/** prtMarkerSuppliesType (RFC 3805) of the supplies reported as markers. */
	static final Map<Integer, String> SUPPLY_TYPES = Map.of(3, "toner", 9, "opc", 10, "developer");

	/** family of a printer that only answers the standard MIBs. */
	static final String GENERIC_FAMILY = "PM000";

	/** statusSet flags of hrPrinterDetectedErrorState, bit 0 (first octet's high bit) first (RFC 3805). */
	static final String[] ERROR_FLAGS = { "paperLow", "paperEmpty", "tonerLow", "tonerEmpty", "coverOpen", "paperJam",
			"offline", "printerError", "inputTrayMissing", "outputTrayMissing", "markerSupplyMissing",
			"outputTrayNearFull", "outputTrayFull", "specifiedInputTrayEmpty", "overduePreventMaintenance" };

	/** statusSet flags that the standard MIBs have nothing for: always false. */
	static final String[] UNREPORTED_FLAGS = { "accountLimit", "specifiedInputTrayMissing", "allOutputTrayFull",
			"specifiedOutputTrayMissing", "stackerNotInstalled", "nearOverduePreventMaintenance" };

	/**
	 * A cached pool of daemon threads shared by all instances; each request runs on its own
	 * worker.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger n = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "PersonalityModule-" + n.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * requestFetchDeviceInformation reads this at call time, so a later registration does not
	 * change a request already queued.
	 */
	private CounterSettingInfo counterSettingInfo;

	/** counters of the device family read by the next requestFetchDeviceInformation (null: none). */
	public void registCounterSettingInfo(CounterSettingInfo counterSettingInfo) {
		this.counterSettingInfo = counterSettingInfo;
	}

	/** discovers the devices of every setting. */
	public void requestDiscovery(DiscoverySettings settings, DiscoverListener listener)
			throws PersonalityModuleException {
		check(settings, listener);
		// Discovery mode passes null counters, so family counters are never read, and most
		// per-address failures are reported as -3.
		executor.execute(() -> run(settings, listener, false, null));
	}

	/** reads the properties of the device(s) named in the settings (specifiedTarget). */
	public void requestFetchDeviceInformation(DiscoverySettings settings, String familyId, DiscoverListener listener)
			throws PersonalityModuleException {
		check(settings, listener);
		// Captured before the hand-off, so the worker uses the counters registered at call time.
		final CounterSettingInfo counters = counterSettingInfo;
		log.debug("fetch device information. familyId[" + familyId + "]");
		executor.execute(() -> run(settings, listener, true, counters));
	}

	/**
	 * Runs on the caller's thread, so bad input throws here instead of reaching the listener.
	 * Every setting needs an SnmpSetting with getSnmp set before any work starts.
	 */
	private static void check(DiscoverySettings settings, DiscoverListener listener)
			throws PersonalityModuleException {
		if (settings == null || listener == null || settings.getDiscoverSettingList() == null) {
			throw new PersonalityModuleException("settings and listener are required.");
		}
		for (DiscoverySetting setting : settings.getDiscoverSettingList()) {
			if (setting.getSnmpSetting() == null || setting.getSnmpSetting().getSnmp() == null) {
				throw new PersonalityModuleException("snmpSetting is required.");
			}
		}
	}

	private static void run(DiscoverySettings settings, DiscoverListener listener, boolean fetch,
			CounterSettingInfo counters) {
		// Addresses already handled across all settings of this request. The first setting that
		// names an address is the one whose SNMP settings query it.
		Set<String> done = new LinkedHashSet<>();
		try {
			for (DiscoverySetting setting : settings.getDiscoverSettingList()) {
				// One session per setting, closed after its addresses. An IOException, e.g. while
				// broadcasting, reports -1 once and moves on to the next setting.
				try (SnmpSession session = new SnmpSession(setting.getSnmpSetting())) {
					for (String address : targets(setting, session)) {
						if (!done.add(address)) {
							continue;
						}
						DiscoverEvent event = new DiscoverEvent();
						event.setSnmpSetting(setting.getSnmpSetting());
						try {
							SmsPropertiesAny properties = read(session, address, settings.getTargetSmsProperties(),
									counters);
							// null means the device answered but lacks a model name or serial
							// number.
							if (properties == null) {
								event.setResult(NOT_A_PRINTER);
								listener.onError(event);
							} else {
								event.setResult(SnmpSession.OK);
								event.setSmsProperties(properties);
								listener.onFound(event);
							}
						} catch (SnmpFailure e) {
							// Fetch passes the real code on. Discovery keeps only -2
							// (authentication error) and reports everything else as -3, so a
							// silent address in a range gives -3.
							event.setResult(fetch || e.result == SnmpSession.AUTH_ERROR ? e.result : NOT_A_PRINTER);
							listener.onError(event);
						}
					}
				} catch (IOException e) {
					log.error("SNMP error.", e);
					DiscoverEvent event = new DiscoverEvent();
					event.setResult(SnmpSession.NO_RESPONSE);
					listener.onError(event);
				}
			}
		} catch (RuntimeException e) {
			// A runtime error ends the request without onError; the finally block still sends
			// onComplete.
			log.error("PersonalityModule request error.", e);
		} finally {
			// Runs whatever happened above, so each request ends with one onComplete.
			DiscoverEvent event = new DiscoverEvent();
			event.setResult(SnmpSession.OK);
			listener.onComplete(event);
		}
	}

	/** the addresses of a setting: specified ones, ranges and broadcast answers, less the ignore list. */
	private static List<String> targets(DiscoverySetting setting, SnmpSession session) throws IOException {
		// Keeps first-seen order and drops duplicates across the sources.
		Set<String> targets = new LinkedHashSet<>();
		if (setting.getSpecifiedTarget() != null) {
			targets.addAll(setting.getSpecifiedTarget());
		}
		if (setting.getIpRangeList() != null) {
			for (IpAddrRangeCondition range : setting.getIpRangeList()) {
				long start = toLong(range.getStartIpAddress());
				long end = toLong(range.getEndIpAddress());
				if (start < 0 || end < start || end - start >= MAX_RANGE) {
					log.warn("IP range skipped: " + range);
					continue;
				}
				for (long ip = start; ip <= end; ip++) {
					targets.add(toAddress(ip));
				}
			}
		}
		List<String> broadcasts = new ArrayList<>();
		if (Boolean.TRUE.equals(setting.getLocalBroadcast())) {
			// Limited broadcast. Each broadcast address is sent a sysDescr GET, and every address
			// that answers is added.
			broadcasts.add("255.255.255.255");
		}
		if (setting.getBroadcastIpList() != null) {
			broadcasts.addAll(setting.getBroadcastIpList());
		}
		for (String broadcast : broadcasts) {
			targets.addAll(session.broadcast(broadcast, SYS_DESCR));
		}
		if (setting.getIgnoreList() != null) {
			// Applied last, so an ignored address is dropped even if a range or broadcast found
			// it; entries are matched as exact strings.
			targets.removeAll(setting.getIgnoreList());
		}
		return new ArrayList<>(targets);
	}

	private static long toLong(String address) {
		try {
			byte[] b = InetAddress.getByName(address).getAddress();
			if (b.length != 4) {
				return -1;
			}
			return ((b[0] & 0xffL) << 24) | ((b[1] & 0xffL) << 16) | ((b[2] & 0xffL) << 8) | (b[3] & 0xffL);
		} catch (UnknownHostException | NullPointerException e) {
			return -1;
		}
	}

	private static String toAddress(long ip) {
		return ((ip >> 24) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 8) & 0xff) + "." + (ip & 0xff);
	}

	/** reads one device; null when it is no printer (no model name or serial number). */
	private static SmsPropertiesAny read(SnmpSession session, String address, List<String> targetProperties,
			CounterSettingInfo counters) throws IOException, SnmpFailure {
		Map<OID, String> values = new LinkedHashMap<>();
		// One GET for all scalar values. get falls back to one request per OID, so OIDs the device
		// lacks are simply absent from the map.
		Map<OID, Variable> raw = get(session, address, List.of(SYS_DESCR, SYS_UPTIME, SYS_NAME, SYS_LOCATION,
				HR_DEVICE_DESCR, HR_PRINTER_STATUS, PRT_SERIAL, PRT_LIFE_COUNT, IF_PHYS_ADDRESS, HR_DEVICE_STATUS,
				HR_PRINTER_ERRORS, VENDOR_FAMILY, VENDOR_DSK));
		raw.forEach((oid, value) -> values.put(oid, value.toString()));
		String model = values.get(HR_DEVICE_DESCR);
		String serial = values.get(PRT_SERIAL);
		// An address counts as a printer only if both hrDeviceDescr and the serial number are
		// non-blank.
		if (model == null || model.isBlank() || serial == null || serial.isBlank()) {
			return null;
		}
		String family = values.get(VENDOR_FAMILY);
		Map<String, Object> device = new LinkedHashMap<>();
		Map<String, Object> tree = new LinkedHashMap<>();
		tree.put("device", device);
		put(device, "modelName", model, "device/modelName", targetProperties);
		put(device, "serialId", serial, "device/serialId", targetProperties);
		// every report names the address the device answered on, whatever paths were asked (the receiver keys on it)
		device.put("address", address);
		// Without a vendor family value the generic family is reported, and the capability and
		// configuration branches below are skipped.
		put(device, "familyName", family == null ? GENERIC_FAMILY : family, "device/familyName", targetProperties);
		put(device, "description", values.get(SYS_DESCR), "device/description", targetProperties);
		put(device, "friendlyName", values.get(SYS_NAME), "device/friendlyName", targetProperties);
		put(device, "upTime", values.get(SYS_UPTIME), "device/upTime", targetProperties);
		put(device, "statusRawValue", values.get(HR_PRINTER_STATUS), "device/statusRawValue", targetProperties);
		// Nested as device/location/address, so asking for "device/location" or "device" also
		// includes it through parent matching.
		if (values.get(SYS_LOCATION) != null && wanted("device/location/address", targetProperties)) {
			device.put("location", Map.of("address", values.get(SYS_LOCATION)));
		}
		if (wanted("device/statusSet", targetProperties)) {
			device.put("statusSet", statusSet(raw));
		}
		if (wanted("device/alertList", targetProperties)) {
			device.put("alertList", Map.of("LIST", alerts(session, address)));
		}
		if (wanted("device/inTrayList", targetProperties)) {
			device.put("inTrayList", Map.of("LIST", inTrays(session, address)));
		}
		if (wanted("device/markerList", targetProperties)) {
			device.put("markerList", Map.of("LIST", markers(session, address)));
		}
		if (wanted("device/deviceEntryList", targetProperties)) {
			List<Object> entries = new ArrayList<>();
			// Columns 2, 3 and 5 of each row give type, description and status; missing cells
			// become "".
			walk(session, address, HR_DEVICE_ENTRY).forEach((index, c) -> entries.add(Map.of("deviceEntry",
					Map.of("index", index.toString(), "type", text(c.get(2)), "description", text(c.get(3)),
							"status", text(c.get(5))))));
			device.put("deviceEntryList", Map.of("LIST", entries));
		}
		if (family != null && wanted("device/capability", targetProperties)) {
			List<OID> oids = new ArrayList<>();
			// Function i, counted from 1, is read from VENDOR.2.i.0, so the third name in
			// FUNCTIONS comes from VENDOR.2.3.0. A value is "true" only for TruthValue 1.
			for (int i = 1; i <= FUNCTIONS.length; i++) {
				oids.add(new OID(VENDOR).append(2).append(i).append(0));
			}
			Map<OID, Variable> answers = get(session, address, oids);
			Map<String, Object> function = new LinkedHashMap<>();
			for (int i = 0; i < FUNCTIONS.length; i++) {
				function.put(FUNCTIONS[i], String.valueOf(truth(answers.get(oids.get(i)))));
			}
			device.put("capability", Map.of("function", function));
		}
		if (family != null && wanted("device/configuration", targetProperties)) {
			device.put("configuration", Map.of("installedOptions", Map.of("dsk", String.valueOf(truth(raw.get(VENDOR_DSK))))));
		}
		// counter is added only when it holds at least one entry.
		Map<String, Object> counter = counters(session, address, values, targetProperties, counters);
		if (!counter.isEmpty()) {
			device.put("counter", counter);
		}
		if (wanted("interface/ipList", targetProperties)) {
			Map<String, Object> ip = new LinkedHashMap<>();
			ip.put("address", address);
			// One interface with id 1 for the answering address; its MAC comes from ifPhysAddress
			// of interface 1.
			ip.put("ethernetId", "1");
			Map<String, Object> iface = new LinkedHashMap<>();
			iface.put("ipList", Map.of("LIST", List.of(Map.of("ip", ip))));
			// ethernetList is built only inside the ipList branch, so asking only for
			// interface/ethernetList yields no interface data.
			if (values.get(IF_PHYS_ADDRESS) != null && wanted("interface/ethernetList", targetProperties)) {
				Map<String, Object> ethernet = new LinkedHashMap<>();
				ethernet.put("id", "1");
				ethernet.put("address", values.get(IF_PHYS_ADDRESS));
				iface.put("ethernetList", Map.of("LIST", List.of(Map.of("ethernet", ethernet))));
			}
			tree.put("interface", iface);
		}
		SmsPropertiesAny properties = new SmsPropertiesAny();
		// The top-level keys device and interface become the properties, in that order.
		tree.forEach(properties::setProperty);
		return properties;
	}

	/** the values of a GET (one by one when the device refuses the whole request: SNMPv1 fails it on one unknown OID). */
	private static Map<OID, Variable> get(SnmpSession session, String address, List<OID> oids)
			throws IOException, SnmpFailure {
		// A failed request (no answer or an authentication error) aborts the device through
		// SnmpFailure; an SNMP error status only triggers the retry below.
		SnmpSession.Reply reply = session.request(address, PDU.GET, oids);
		if (reply.result != SnmpSession.OK) {
			throw new SnmpFailure(reply.result);
		}
		Map<OID, Variable> values = new LinkedHashMap<>();
		// Retries each OID alone and drops the failing ones. With 13 OIDs and one unknown, that
		// costs 14 requests and leaves 12 values.
		if (reply.errorStatus != 0) {
			for (OID oid : oids) {
				SnmpSession.Reply one = session.request(address, PDU.GET, List.of(oid));
				if (one.result == SnmpSession.OK && one.errorStatus == 0) {
					addValues(one.bindings, values);
				}
			}
		} else {
			addValues(reply.bindings, values);
		}
		return values;
	}

	/** the rows of a table (GETNEXT below its entry OID): row index to column number to value. */
	private static Map<OID, Map<Integer, Variable>> walk(SnmpSession session, String address, OID entry)
			throws IOException {
		// TreeMap orders rows by index OID, so lists come out in table order whatever the reply
		// order.
		Map<OID, Map<Integer, Variable>> rows = new TreeMap<>();
		OID next = entry;
		while (true) {
			SnmpSession.Reply reply = session.request(address, PDU.GETNEXT, List.of(next));
			if (reply.result != SnmpSession.OK || reply.errorStatus != 0 || reply.bindings.isEmpty()) {
				return rows;
			}
			VariableBinding vb = reply.bindings.get(0);
			next = vb.getOid();
			// Stops at the end of the MIB view, when the walk leaves the table, or at an OID too
			// short to carry both a column and an index.
			if (vb.isException() || !next.startsWith(entry) || next.size() < entry.size() + 2) {
				return rows;
			}
			// next is entry.column.index. For example, 1.3.6.1.2.1.43.8.2.1.9.1.2 under
			// PRT_INPUT_ENTRY gives column 9 and row index 1.2.
			OID index = new OID(next.getValue(), entry.size() + 1, next.size() - entry.size() - 1);
			rows.computeIfAbsent(index, i -> new TreeMap<>()).put(next.get(entry.size()), vb.getVariable());
		}
	}

	/** statusSet: the detected error bits, the printer and device status. */
	private static Map<String, Object> statusSet(Map<OID, Variable> values) {
		Map<String, Object> set = new LinkedHashMap<>();
		Variable errors = values.get(HR_PRINTER_ERRORS);
		byte[] bits = errors instanceof OctetString ? ((OctetString) errors).getValue() : new byte[0];
		for (int i = 0; i < ERROR_FLAGS.length; i++) {
			// Bit i is in octet i/8 under mask 0x80 >> i%8. coverOpen (i=4) tests 0x08 of the
			// first octet, and inputTrayMissing (i=8) tests 0x80 of the second; bits past the
			// value's length read false.
			set.put(ERROR_FLAGS[i], i / 8 < bits.length && (bits[i / 8] & (0x80 >> (i % 8))) != 0);
		}
		for (String flag : UNREPORTED_FLAGS) {
			set.put(flag, false);
		}
		// number gives -1 when a value is absent, so a missing hrPrinterStatus sets unknown and
		// clears standby, printing and warmUp.
		int printer = number(values.get(HR_PRINTER_STATUS));
		int deviceStatus = number(values.get(HR_DEVICE_STATUS));
		// printerError also turns true on hrDeviceStatus 5, and printerWarning on status 3.
		set.put("printerError", (Boolean) set.get("printerError") || deviceStatus == 5);
		set.put("printerWarning", deviceStatus == 3);
		set.put("standby", printer == 3);
		set.put("printing", printer == 4);
		set.put("warmUp", printer == 5);
		set.put("unknown", printer < 3);
		// online is the inverse of the offline bit.
		set.put("online", !(Boolean) set.get("offline"));
		return set;
	}

	/** the printer MIB's input trays (level, capacity, media and name). */
	private static List<Object> inTrays(SnmpSession session, String address) throws IOException {
		List<Object> list = new ArrayList<>();
		walk(session, address, PRT_INPUT_ENTRY).forEach((index, c) -> {
			Map<String, Object> amount = new LinkedHashMap<>();
			amount.put("unit", "sheets");
			// Column 9 gives typical and the empty test, 8 the capacity, 12 the media name, and 13
			// both name and description; the unit is always sheets.
			amount.put("typical", text(c.get(9)));
			amount.put("capacity", text(c.get(8)));
			if (number(c.get(9)) == 0) {
				amount.put("state", "empty");
			}
			Map<String, Object> tray = new LinkedHashMap<>();
			// The tray id is the last index part: row 1.2 gives "2".
			tray.put("id", String.valueOf(index.last()));
			tray.put("name", text(c.get(13)));
			tray.put("description", text(c.get(13)));
			tray.put("mediaName", text(c.get(12)));
			tray.put("virtual", "false");
			tray.put("amount", amount);
			list.add(Map.of("inTray", tray));
		});
		return list;
	}

	/** the printer MIB's toner, drum (opc) and developer supplies: percent left, colour from the colorant table. */
	private static List<Object> markers(SnmpSession session, String address) throws IOException {
		Map<OID, Map<Integer, Variable>> colorants = walk(session, address, PRT_COLORANT_ENTRY);
		List<Object> list = new ArrayList<>();
		walk(session, address, PRT_SUPPLIES_ENTRY).forEach((index, c) -> {
			// Only supply types 3, 9 and 10 from SUPPLY_TYPES are listed; other rows are skipped.
			String type = SUPPLY_TYPES.get(number(c.get(5)));
			if (type == null) {
				return;
			}
			// The colorant row key is the supply's first index part plus its column 3 value;
			// device 1 with colorant 2 looks up row 1.2.
			Map<Integer, Variable> colorant = colorants.get(new OID(new int[] { index.get(0), number(c.get(3)) }));
			int max = number(c.get(8));
			int level = number(c.get(9));
			Map<String, Object> amount = new LinkedHashMap<>();
			amount.put("unit", "percent");
			amount.put("capacity", "100");
			if (max > 0 && level >= 0) {
				// Percent by integer division: level 37 of max 50 gives "74". typical is left out
				// when max is 0 or unknown, or when level is negative.
				amount.put("typical", String.valueOf(level * 100 / max));
			}
			// Only a level of exactly 0 reports empty.
			amount.put("state", level == 0 ? "empty" : "ok");
			Map<String, Object> marker = new LinkedHashMap<>();
			marker.put("type", type);
			marker.put("color", colorant == null ? "" : text(colorant.get(4)));
			marker.put("description", text(c.get(6)));
			marker.put("amount", amount);
			list.add(Map.of("marker", marker));
		});
		return list;
	}

	/** the printer MIB's alert table. */
	private static List<Object> alerts(SnmpSession session, String address) throws IOException {
		List<Object> list = new ArrayList<>();
		// The index comes from the last index part; severity is column 2, group 4, code 7 and
		// description 8.
		walk(session, address, PRT_ALERT_ENTRY).forEach((index, c) -> list.add(Map.of("alert", Map.of("index",
				String.valueOf(index.last()), "severityLevel", text(c.get(2)), "group", text(c.get(4)), "code",
				text(c.get(7)), "description", text(c.get(8))))));
		return list;
	}

	private static String text(Variable value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * -1 for absent values and for variable types without an integer form, such as OctetString.
	 */
	private static int number(Variable value) {
		try {
			return value == null ? -1 : value.toInt();
		} catch (UnsupportedOperationException e) {
			return -1;
		}
	}

	/** TruthValue (SNMPv2-TC): 1 true. */
	private static boolean truth(Variable value) {
		return number(value) == 1;
	}

	/** the life count and the counters of the device family (get and getNext OIDs, by name). */
	private static Map<String, Object> counters(SnmpSession session, String address, Map<OID, String> values,
			List<String> targetProperties, CounterSettingInfo info) throws IOException {
		Map<String, Object> counter = new LinkedHashMap<>();
		// Reported whenever the life count path or a parent of it is asked, even with no counter
		// settings registered.
		if (values.get(PRT_LIFE_COUNT) != null && wanted("device/counter/TYPE/lifeCount", targetProperties)) {
			counter.put("TYPE", Map.of("lifeCount", Map.of("value", values.get(PRT_LIFE_COUNT))));
		}
		// Family counters need registered settings and either device/counter itself, a parent path
		// or no filter; asking only for device/counter/TYPE/lifeCount skips them.
		if (info == null || !wanted("device/counter", targetProperties)) {
			return counter;
		}
		// All four groups write into one map, so a later group overwrites an earlier one that uses
		// the same name.
		readCounters(session, address, PDU.GET, info.getOutputUsageDeviceCounterGetNameSetting(),
				info.getOutputUsageDeviceCounterGetOidSetting(), counter);
		readCounters(session, address, PDU.GETNEXT, info.getOutputUsageDeviceCounterGetNextNameSetting(),
				info.getOutputUsageDeviceCounterGetNextOidSetting(), counter);
		readCounters(session, address, PDU.GET, info.getCustomCounterGetNameSetting(),
				info.getCustomCounterGetOidSetting(), counter);
		readCounters(session, address, PDU.GETNEXT, info.getCustomCounterGetNextNameSetting(),
				info.getCustomCounterGetNextOidSetting(), counter);
		return counter;
	}

	private static void readCounters(SnmpSession session, String address, int type, List<String> names,
			List<String> oids, Map<String, Object> counter) throws IOException {
		if (names == null || oids == null) {
			return;
		}
		// Names and OIDs pair by position, and extra entries on the longer list are ignored. With
		// GETNEXT, the value is the first one after the given OID.
		for (int i = 0; i < names.size() && i < oids.size(); i++) {
			SnmpSession.Reply reply = session.request(address, type, List.of(new OID(oids.get(i))));
			if (reply.result == SnmpSession.OK && reply.errorStatus == 0 && !reply.bindings.isEmpty()) {
				VariableBinding vb = reply.bindings.get(0);
				if (!vb.isException() && !(vb.getVariable() instanceof Null)) {
					counter.put(names.get(i), vb.getVariable().toString());
				}
			}
		}
	}

	private static void addValues(List<? extends VariableBinding> bindings, Map<OID, Variable> values) {
		for (VariableBinding vb : bindings) {
			// Null values and exception values such as noSuchObject are left out, so callers see
			// only real values.
			if (!(vb.getVariable() instanceof Null) && !vb.isException()) {
				values.put(vb.getOid(), vb.getVariable());
			}
		}
	}

	private static void put(Map<String, Object> map, String key, String value, String path, List<String> targets) {
		if (value != null && wanted(path, targets)) {
			map.put(key, value);
		}
	}

	/** a path is wanted when no paths are given or one of them is the path or a parent of it. */
	static boolean wanted(String path, List<String> targets) {
		if (targets == null || targets.isEmpty()) {
			return true;
		}
		for (String target : targets) {
			if (path.equals(target) || path.startsWith(target + "/")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Carries the session's failure code from get up to run, where it is reported for that
	 * address.
	 */
	private static class SnmpFailure extends Exception {
		private static final long serialVersionUID = 1L;
		final int result;

		SnmpFailure(int result) {
			this.result = result;
		}
	}
}
