/*
 * Holds the fixed vocabulary shared by device and device-log handling: filter operator and column
 * names, status and error-level names with their integer codes, and lookup tables that the static
 * block builds once. The two path maps turn a field key into a dotted document path. One map
 * serves the current device record and the other serves its log history, so the same key, such as
 * "paperjam", resolves to a different node depending on which map is used. deviceStatusMap turns a
 * camelCase status name into its numeric code, and statusSetList holds the status flag names. All
 * of it is set up during class initialization, in textual order, before any reader can see it.
 */
package srdm.cloud.common.mib.constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Declares only static members; the static block at the end runs after every field initializer
 * above it, so the maps and the list can use any constant declared earlier.
 */
public class DeviceConstants {

	/**
	 * Captured once when the class loads, so this value and the string formatted from it reflect
	 * load time, not the time of any later read.
	 */
	static Date currentDate = new Date();
	/**
	 * Must stay declared above the field that formats currentDate, because static initializers run
	 * in textual order. The pattern gives a local time with a literal T separator, whole seconds
	 * and no zone offset, using the JVM default time zone.
	 */
	static SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	public static final Long DEVICE_TOTALCOUNT = 0L;
	public static final Long DEVICE_ERRORCOUNT = 0L;
	public static final Long DEVICE_WARNINGCOUNT = 0L;
	public static final int DEVICE_END_INDEX = 0;
	public static final int DEVICE_START_INDEX = 0;
	/**
	 * Formatted a single time at class initialization; every read returns that same string for as
	 * long as the class stays loaded.
	 */
	public static final String DEVICE_LASTSTATUSUPDATEDATETIME = sdf.format(currentDate);
	public static final int DEVICE_STATUSID = 26;
	public static final int CURRENT_PAGE = 0;
	public static final int LIMIT = -1;
	public static final Long BASE_DRIVER_ID = -1L;
	public static final String SEPARETED_DRIVER_ID = "0";
	public static final String DRIVER_NAME = "";
	public static final String VERSION = "0";
	public static final String LANGUAGE = "";
	public static final String PDL = "";
	public static final String DRIVER_VERSION = "0";
	public static final String CONNECT_TYPE = "";
	public static final String QUEUE_NAME = "";
	public static final Long AGENT_ID = 0L;
	public static final String CREDENTIAL_KEY = "";
	public static final Long GROUP_ID = 0L;
	public static final String ACCOUNT_TYPE = "10";
	public static final byte[] SEPARATED_DRIVER = {};
	public static final String FILE_NAME = "";
	public static final Long ADD_BASE_DRIVER_ID = -1L;
	/**
	 * String equality is case-sensitive, so any operator text matched against these values must
	 * use exactly this camelCase spelling.
	 */
	public static final String CONTAINS = "contains";
	public static final String NOTCONTAINS = "notContains";
	public static final String STARTSWITH = "startsWith";
	public static final String ENDSWITH = "endsWith";
	public static final String EQUAL = "equal";
	public static final String NOTEQUAL = "notEqual";
	public static final String ISNULL = "isNull";
	public static final String ISNOTNULL = "isNotNull";
	public static final String LE = "le";
	public static final String GE = "ge";
	public static final String BETWEEN = "between";
	/**
	 * The path maps below use the lower-cased form of several of these column names as keys; for
	 * example "ipAddress" appears there as "ipaddress".
	 */
	public static final String MODELNAME = "modelName";
	public static final String IPADDRESS = "ipAddress";
	public static final String CREATETIMESTAMP = "createTimestamp";
	public static final String DISCOVERYTIME = "discoveryTime";
	public static final String FRIENDLYNAME = "friendlyName";
	public static final String NAME = "name";
	public static final String LOCATION = "location";
	public static final String DESCRIPTION = "description";
	public static final String MACADDRESS = "macAddress";
	public static final String IMPRESSIONCOUNT = "impressionCount";
	public static final String LASTSTATUSUPDATE = "lastStatusUpdate";
	public static final String UPDATETIMESTAMP = "updateTimestamp";
	public static final String FIRMWAREVERSION = "firmwareVersion";
	/**
	 * The value is "type", and deviceLogFields uses it as the key for the log type path;
	 * deviceFields has no such key.
	 */
	public static final String DEVICELOGTYPE = "type";
	public static final String OR = "or";
	public static final String AND = "and";
	public static final String DISPERRORLEVEL = "dispErrorLevel";
	public static final String PRIORITY = "priority";
	/**
	 * The same texts are the entries of statusSetList and the keys of deviceStatusMap.
	 * Lower-cased, they are also the keys of the status-flag paths in both field maps.
	 */
	public static final String PRINTERERROR = "printerError";
	public static final String ACCOUNTLIMIT = "accountLimit";
	public static final String OVERDUEPREVENTMAINTENANCE = "overduePreventMaintenance";
	public static final String PAPERJAM = "paperJam";
	public static final String MARKERSUPPLYMISSING = "markerSupplyMissing";
	public static final String TONEREMPTY = "tonerEmpty";
	public static final String COVEROPEN = "coverOpen";
	public static final String PAPEREMPTY = "paperEmpty";
	public static final String SPECIFIEDINPUTTRAYEMPTY = "specifiedInputTrayEmpty";
	public static final String SPECIFIEDINPUTTRAYMISSING = "specifiedInputTrayMissing";
	public static final String SPECIFIEDOUTPUTTRAYMISSING = "specifiedOutputTrayMissing";
	public static final String ALLOUTPUTTRAYFULL = "allOutputTrayFull";
	public static final String STACKERNOTINSTALLED = "stackerNotInstalled";
	public static final String OFFLINE = "offline";
	public static final String INPUTTRAYMISSING = "inputTrayMissing";
	public static final String PRINTERWARNING = "printerWarning";
	public static final String TONERLOW = "tonerLow";
	public static final String PAPERLOW = "paperLow";
	public static final String OUTPUTTRAYFULL = "outputTrayFull";
	public static final String OUTPUTTRAYNEARFULL = "outputTrayNearFull";
	public static final String OUTPUTTRAYMISSING = "outputTrayMissing";
	public static final String NEAROVERDUEPREVENTMAINTENANCE = "nearOverduePreventMaintenance";
	public static final String STANDBY = "standby";
	public static final String WARMUP = "warmUp";
	public static final String PRINTING = "printing";
	public static final String ONLINE = "online";
	public static final String UNKNOWN = "unknown";
	public static final String EMPTYSTRING = "";
	public static final String CONDITIONSET = "conditionSet";
	public static final String LEVEL1 = "level1";
	public static final String LEVEL2 = "level2";
	public static final String LEVEL3 = "level3";
	public static final String LEVEL4 = "level4";
	public static final String LEVEL5 = "level5";
	public static final String PAPER = "paper";
	public static final String TONER = "toner";
	public static final String REMAININGAMOUNTSET = "remainingAmountSet";
	public static final String BLOCKOPERATION = "blockOperation";
	public static final String BLOCKCONDITIONLIST = "blockConditionList";
	public static final String BLOCKCONDITION = "blockCondition";
	public static final String DETAILOPERATION = "detailOperation";
	public static final String DETAILCONDITIONLIST = "detailConditionList";
	public static final String DETAILCONDITION = "detailCondition";
	public static final String OPERATIONID = "operationId";
	public static final String COLUMN = "column";
	public static final String VALUESTRING = "valueString";
	public static final String STATUS = "status";
	public static final String COMMUNICATIONRESULT = "communicationResult";
	public static final String NORESPONSE = "noResponse";
	public static final String DEVICESTATUS = "deviceStatus";
	public static final String ERRORLEVEL = "errorLevel";
	public static final String SUBNET = "subnet";
	public static final String DOMAINEXTENSIONSYSFILTERSTATUS = "domainExtensionSysFilterStatus";
	public static final String DOMAINEXTENSIONDOMAINID = "domainExtensionDomainId";
	public static final String DOMAINEXTENSION = "domainExtension";
	public static final String GROUPID = "groupId";
	public static final String FILTERLIST = "filterList";
	public static final String FILTER = "filter";
	public static final String STATUSCONDITION = "statusCondition";
	public static final String OK = "ok";
	/**
	 * A separate operator text from "between", so an equality check against one never matches the
	 * other.
	 */
	public static final String BETWEEN_IP = "between_IP";
	public static final String WARNING = "warning";
	public static final String NORMAL = "normal";
	public static final String ERROR = "error";
	public static final String RESULT = "result";
	public static final String SUCCEEDED = "succeeded";
	public static final String FAILED = "failed";
	

	/**
	 * These texts match deviceFields keys as written. KEY_DEVICE_STATUS ("status") resolves there
	 * to the bare name "deviceStatus" rather than to a dotted path.
	 */
	public static final String KEY_COMMUNICATION_RESULT = "communicationresult";
	public static final String KEY_DEVICE_STATUS = "status";
	public static final String KEY_IMPRESSION_COUNT = "impressioncount";
	public static final String KEY_ERROR_LEVEL = "errorlevel";
	/**
	 * Same text as DISPERRORLEVEL and, unlike most field keys, mixed-case, so a lookup with
	 * "disperrorlevel" finds nothing in either map.
	 */
	public static final String INTERNAL_KEY_DISP_ERROR_LEVEL = "dispErrorLevel";


	// Values of error level
	public static final int ERRORLEVEL_ERROR = 10;
	/**
	 * The gaps of ten mean an ascending sort puts error (10) first, then warning (20), then normal
	 * (30), and finally no response (90).
	 */
	public static final int ERRORLEVEL_WARNING = 20;
	public static final int ERRORLEVEL_NORMAL = 30;
	public static final int ERRORLEVEL_NORESPONSE = 90;

	// Values of Device status
	public static final int DEVICESTATUS_UNKNOWN = 0;
	/**
	 * Codes rise by 10 from printerError (10) to online (260) in declaration order;
	 * deviceStatusMap pairs each code with its name, plus unknown at 0.
	 */
	public static final int DEVICESTATUS_PRINTERERROR = 10;
	public static final int DEVICESTATUS_ACCOUNTLIMIT = 20;
	public static final int DEVICESTATUS_OVERDUEPREVENTMAINTENANCE = 30;
	public static final int DEVICESTATUS_PAPERJAM = 40;
	public static final int DEVICESTATUS_MARKERSUPPLYMISSING = 50;
	public static final int DEVICESTATUS_TONEREMPTY = 60;
	public static final int DEVICESTATUS_COVEROPEN = 70;
	public static final int DEVICESTATUS_PAPEREMPTY = 80;
	public static final int DEVICESTATUS_SPECIFIEDINPUTTRAYEMPTY = 90;
	public static final int DEVICESTATUS_SPECIFIEDINPUTTRAYMISSING = 100;
	public static final int DEVICESTATUS_ALLOUTPUTTRAYFULL = 110;
	public static final int DEVICESTATUS_SPECIFIEDOUTPUTTRAYMISSING = 120;
	public static final int DEVICESTATUS_OFFLINE = 130;
	public static final int DEVICESTATUS_PRINTERWARNING = 140;
	public static final int DEVICESTATUS_TONERLOW = 150;
	public static final int DEVICESTATUS_PAPERLOW = 160;
	public static final int DEVICESTATUS_INPUTTRAYMISSING = 170;
	public static final int DEVICESTATUS_OUTPUTTRAYFULL = 180;
	public static final int DEVICESTATUS_OUTPUTTRAYNEARFULL = 190;
	public static final int DEVICESTATUS_OUTPUTTRAYMISSING = 200;
	public static final int DEVICESTATUS_STACKERNOTINSTALLED = 210;
	public static final int DEVICESTATUS_NEAROVERDUEPREVENTMAINTENANCE = 220;
	public static final int DEVICESTATUS_STANDBY = 230;
	public static final int DEVICESTATUS_WARMUP = 240;
	public static final int DEVICESTATUS_PRINTING = 250;
	public static final int DEVICESTATUS_ONLINE = 260;
	/**
	 * Derived from the error level: 90 * 10 = 900, which is above every other status code. It has
	 * no entry in deviceStatusMap, so a name lookup there never yields it.
	 */
	public static final int DEVICESTATUS_NORESPONSE = ERRORLEVEL_NORESPONSE * 10;

	/**
	 * Each status flag of the current record is this path plus "." plus the camelCase flag name,
	 * for example "device.y.devicesmsPropertyList.statusInfo.status.statusSet.paperJam".
	 */
	public static final String BASE_STATUS_NODE_PATH = "device.y.devicesmsPropertyList.statusInfo.status.statusSet";
	/**
	 * The history counterpart used by deviceLogFields. It lacks the statusInfo segment, so
	 * "paperjam" resolves to "device.y.devicesmsPropertyList.status.statusSet.paperJam" in that
	 * map.
	 */
	public static final String HISTORY_STATUS_NODE_PATH = "device.y.devicesmsPropertyList.status.statusSet";

	/**
	 * final fixes only the reference; the list itself is an ordinary ArrayList that the static
	 * block fills and every reader shares.
	 */
	public static final List<String> statusSetList = new ArrayList<String>();
	// Lower-case field keys mapped to document paths
	public static final LinkedHashMap<String, String> deviceFields;
	/**
	 * Largely the same keys, pointing into the log's deviceLog node and the history status node.
	 * It adds "type" but has no description, impressioncount, discoverytime, troublecode,
	 * deviceinfoupdatedate or last-update keys.
	 */
	public static final LinkedHashMap<String, String> deviceLogFields;

	/**
	 * Unlike most values here, this field and the BC paths below are not final, so an assignment
	 * anywhere changes the value for every reader.
	 */
	public static String ATTRIBUTE_MANAGED = "managed";

	/**
	 * Plain dotted paths, not keys of the maps below; the device ones share the generalInfo prefix
	 * seen in deviceFields values.
	 */
	public static String BC_DEVICE_DEVICEID = "device.generalInfo.deviceId";
	public static String BC_GROUP_GROUPID = "group.groupId";
	public static String BC_GROUP_GROUPATTRIBUTE = "group.groupAttribute";
	public static String BC_GROUP_DEVICEATTRIBUTE = "group.deviceAttribute";
	public static String DEVICE_AGENTID = "device.generalInfo.agentId";
	
	/**
	 * Maps a camelCase status name to its code, for example "paperJam" -> 40. Its keys are not
	 * lower-cased like those of the field maps.
	 */
	public static final LinkedHashMap<String, Integer> deviceStatusMap;

	/**
	 * DEVICE_LOG_TYPE_STATUS has the same text, "status", as STATUS and KEY_DEVICE_STATUS, so an
	 * equality check cannot tell these three apart.
	 */
	public static final String DEVICE_LOG_TYPE_DISCOVERY = "discovery";
	public static final String DEVICE_LOG_TYPE_STATUS = "status";
	public static final String DEVICE_LOG_TYPE_BASIC = "basic";
	public static final String DEVICE_LOG_TYPE_COUNTER = "counter";
	public static final String DEVICE_LOG_TYPE_DEVICE = "device";
	public static final String DEVICE_LOG_TYPE_SUPPLY = "supply";
	
	/**
	 * Held as a four-character string, so a match needs string equality including the leading
	 * zeros; "0" or a numeric 0 would not match.
	 */
	public static final String COMMUNICATIONRESULT_OK = "0000";

	static {

		// Holds 26 names: every status name in deviceStatusMap except unknown. The order is not
		// the code order: specifiedOutputTrayMissing (120) precedes allOutputTrayFull (110), and
		// stackerNotInstalled (210) follows it directly.
		statusSetList.add(PRINTERERROR);
		statusSetList.add(ACCOUNTLIMIT);
		statusSetList.add(OVERDUEPREVENTMAINTENANCE);
		statusSetList.add(PAPERJAM);
		statusSetList.add(MARKERSUPPLYMISSING);
		statusSetList.add(TONEREMPTY);
		statusSetList.add(COVEROPEN);
		statusSetList.add(PAPEREMPTY);
		statusSetList.add(SPECIFIEDINPUTTRAYEMPTY);
		statusSetList.add(SPECIFIEDINPUTTRAYMISSING);
		statusSetList.add(SPECIFIEDOUTPUTTRAYMISSING);
		statusSetList.add(ALLOUTPUTTRAYFULL);
		statusSetList.add(STACKERNOTINSTALLED);
		statusSetList.add(OFFLINE);
		statusSetList.add(INPUTTRAYMISSING);
		statusSetList.add(PRINTERWARNING);
		statusSetList.add(TONERLOW);
		statusSetList.add(PAPERLOW);
		statusSetList.add(OUTPUTTRAYFULL);
		statusSetList.add(OUTPUTTRAYNEARFULL);
		statusSetList.add(OUTPUTTRAYMISSING);
		statusSetList.add(NEAROVERDUEPREVENTMAINTENANCE);
		statusSetList.add(STANDBY);
		statusSetList.add(WARMUP);
		statusSetList.add(PRINTING);
		statusSetList.add(ONLINE);
		
		// Created here rather than at the declaration; the final fields allow this because each is
		// assigned exactly once, in this block.
		deviceFields = new LinkedHashMap<String, String>();
		deviceLogFields = new LinkedHashMap<String, String>();
		
		// communicationstatus reads the statusCode node while communicationresult reads
		// generalInfo; in deviceLogFields both keys share one path.
		deviceFields.put("communicationstatus", "device.y.devicesmsPropertyList.statusInfo.statusCode.communicationStatus");
		deviceFields.put("communicationresult", "device.generalInfo.communicationResult");
		deviceFields.put("modelname", "device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName");
		// Both "status" and "deviceStatus" map to the bare name "deviceStatus", not to a path
		// under device., so resolving either key gives that top-level name.
		deviceFields.put(STATUS, DEVICESTATUS);
		deviceFields.put(DEVICESTATUS, DEVICESTATUS);
		// "devicename" reads friendlyName directly under devicesmsPropertyList, while
		// "friendlyname" reads the copy under statusInfo.deviceLog; in the log map both keys share
		// one path.
		deviceFields.put("devicename", "device.y.devicesmsPropertyList.friendlyName");
		deviceFields.put("friendlyname", "device.y.devicesmsPropertyList.statusInfo.deviceLog.friendlyName");
		// "ipaddress" resolves to the ipToLong node, while "ipaddressstring" further down resolves
		// to the ipAddress node.
		deviceFields.put("ipaddress", "device.y.devicesmsPropertyList.statusInfo.deviceLog.ipToLong");
		deviceFields.put(LOCATION, "device.y.devicesmsPropertyList.statusInfo.deviceLog.location");
		deviceFields.put(DESCRIPTION, "device.y.devicesmsPropertyList.statusInfo.deviceLog.description");
		deviceFields.put("macaddress", "device.generalInfo.macAddress");
		// TYPE is literal text in this path; nothing in this class substitutes it.
		deviceFields.put("impressioncount", "device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.lifeCount.value");
		deviceFields.put("serialnumber", "device.y.devicesmsPropertyList.statusInfo.deviceLog.serialNumber");
		deviceFields.put("firmwareversion", "device.y.devicesmsPropertyList.statusInfo.deviceLog.firmwareVersion");
		// discoverytime resolves to the createTimestamp field, so the DISCOVERYTIME and
		// CREATETIMESTAMP column names reach one node through this key.
		deviceFields.put("discoverytime", "device.generalInfo.createTimestamp");
		deviceFields.put("laststatusupdate", "device.generalInfo.lastStatusUpdate");
		deviceFields.put("lastbasicupdate", "device.generalInfo.lastBasicUpdate");
		deviceFields.put("lastcounterupdate", "device.generalInfo.lastCounterUpdate");
		deviceFields.put("lastsuppliesupdate", "device.generalInfo.lastSuppliesUpdate");
		deviceFields.put("deviceinfoupdatedate", "device.y.devicesmsPropertyList.deviceInfoUpdateDate");
		deviceFields.put("timestamp", "device.y.devicesmsPropertyList.smsProperty.timestamp");
		deviceFields.put("troublecode", "device.y.devicesmsPropertyList.statusInfo.statusCode.troubleCode");
		// Shares the modelName path with "modelname", so both keys return the identical string.
		deviceFields.put("maker", "device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName");

		deviceFields.put("ipaddressstring", "device.y.devicesmsPropertyList.statusInfo.deviceLog.ipAddress");

		// Maps to the bare name "errorLevel", the same text as ERRORLEVEL, rather than to a dotted
		// path.
		deviceFields.put("errorlevel", "errorLevel");
		// The key is mixed-case. Here the value sits under device., while deviceLogFields maps the
		// same key to the bare "dispErrorLevel".
		deviceFields.put(INTERNAL_KEY_DISP_ERROR_LEVEL, "device.dispErrorLevel");

		// Each flag key is the lower-cased flag name, and each value is BASE_STATUS_NODE_PATH plus
		// "." plus the camelCase name. Offline, standby, online and printing use their constants
		// as keys because those names are already lower-case.
		deviceFields.put("printererror", BASE_STATUS_NODE_PATH+"."+PRINTERERROR);
		deviceFields.put("accountlimit", BASE_STATUS_NODE_PATH+"."+ACCOUNTLIMIT);
		deviceFields.put("overduepreventmaintenance", BASE_STATUS_NODE_PATH+"."+OVERDUEPREVENTMAINTENANCE);
		deviceFields.put("paperjam", BASE_STATUS_NODE_PATH+"."+PAPERJAM);
		deviceFields.put("markersupplymissing", BASE_STATUS_NODE_PATH+"."+MARKERSUPPLYMISSING);
		deviceFields.put("tonerempty", BASE_STATUS_NODE_PATH+"."+TONEREMPTY);
		deviceFields.put("coveropen", BASE_STATUS_NODE_PATH+"."+COVEROPEN);
		deviceFields.put("paperempty", BASE_STATUS_NODE_PATH+"."+PAPEREMPTY);
		deviceFields.put("specifiedinputtrayempty", BASE_STATUS_NODE_PATH+"."+SPECIFIEDINPUTTRAYEMPTY);
		deviceFields.put("specifiedinputtraymissing", BASE_STATUS_NODE_PATH+"."+SPECIFIEDINPUTTRAYMISSING);
		deviceFields.put("alloutputtrayfull", BASE_STATUS_NODE_PATH+"."+ALLOUTPUTTRAYFULL);
		deviceFields.put("specifiedoutputtraymissing", BASE_STATUS_NODE_PATH+"."+SPECIFIEDOUTPUTTRAYMISSING);
		deviceFields.put(OFFLINE, BASE_STATUS_NODE_PATH+"."+OFFLINE);
		deviceFields.put("printerwarning", BASE_STATUS_NODE_PATH+"."+PRINTERWARNING);
		deviceFields.put("tonerlow", BASE_STATUS_NODE_PATH+"."+TONERLOW);
		deviceFields.put("paperlow", BASE_STATUS_NODE_PATH+"."+PAPERLOW);
		deviceFields.put("inputtraymissing", BASE_STATUS_NODE_PATH+"."+INPUTTRAYMISSING);
		deviceFields.put("outputtrayfull", BASE_STATUS_NODE_PATH+"."+OUTPUTTRAYFULL);
		deviceFields.put("outputtraynearfull", BASE_STATUS_NODE_PATH+"."+OUTPUTTRAYNEARFULL);
		deviceFields.put("outputtraymissing", BASE_STATUS_NODE_PATH+"."+OUTPUTTRAYMISSING);
		deviceFields.put("stackernotinstalled", BASE_STATUS_NODE_PATH+"."+STACKERNOTINSTALLED);
		deviceFields.put("nearoverduepreventmaintenance", BASE_STATUS_NODE_PATH+"."+NEAROVERDUEPREVENTMAINTENANCE);
		deviceFields.put(STANDBY, BASE_STATUS_NODE_PATH+"."+STANDBY);
		deviceFields.put("warmup", BASE_STATUS_NODE_PATH+"."+WARMUP);
		deviceFields.put(ONLINE, BASE_STATUS_NODE_PATH+"."+ONLINE);
		deviceFields.put(PRINTING, BASE_STATUS_NODE_PATH+"."+PRINTING);

		// The only key with no counterpart in deviceFields. Every path in this map sits under
		// devicesmsPropertyList.deviceLog rather than statusInfo.deviceLog.
		deviceLogFields.put(DEVICELOGTYPE, "device.y.devicesmsPropertyList.deviceLog.type");
		deviceLogFields.put("timestamp", "device.y.devicesmsPropertyList.deviceLog.timestamp");
		deviceLogFields.put("communicationresult", "device.y.devicesmsPropertyList.deviceLog.communicationResult");
		// Resolves to the same communicationResult node as the key above, unlike in deviceFields,
		// where the two keys differ.
		deviceLogFields.put("communicationstatus", "device.y.devicesmsPropertyList.deviceLog.communicationResult");
		deviceLogFields.put("firmwareversion", "device.y.devicesmsPropertyList.deviceLog.firmwareVersion");
		deviceLogFields.put("serialnumber", "device.y.devicesmsPropertyList.deviceLog.serialNumber");
		deviceLogFields.put(LOCATION, "device.y.devicesmsPropertyList.deviceLog.location");
		deviceLogFields.put("ipaddress", "device.y.devicesmsPropertyList.deviceLog.ipToLong");
		deviceLogFields.put("devicename", "device.y.devicesmsPropertyList.deviceLog.friendlyName");
		deviceLogFields.put("modelname", "device.y.devicesmsPropertyList.deviceLog.modelName");
		deviceLogFields.put(STATUS, DEVICESTATUS);
		deviceLogFields.put(DEVICESTATUS, DEVICESTATUS);
		deviceLogFields.put("friendlyname", "device.y.devicesmsPropertyList.deviceLog.friendlyName");
		deviceLogFields.put("maker", "device.y.devicesmsPropertyList.deviceLog.modelName");

		// Reads the log's own macAddress copy, while deviceFields reads generalInfo.macAddress.
		deviceLogFields.put("macaddress", "device.y.devicesmsPropertyList.deviceLog.macAddress");
		deviceLogFields.put("ipaddressstring", "device.y.devicesmsPropertyList.deviceLog.ipAddress");

		deviceLogFields.put("errorlevel", "errorLevel");
		// Key and value are both "dispErrorLevel", a bare name rather than the
		// device.dispErrorLevel path that deviceFields uses.
		deviceLogFields.put(INTERNAL_KEY_DISP_ERROR_LEVEL, INTERNAL_KEY_DISP_ERROR_LEVEL);

		// The same 26 flag keys as in deviceFields, built on HISTORY_STATUS_NODE_PATH; for example
		// "tonerlow" -> "device.y.devicesmsPropertyList.status.statusSet.tonerLow".
		deviceLogFields.put("printererror", HISTORY_STATUS_NODE_PATH+"."+PRINTERERROR);
		deviceLogFields.put("accountlimit", HISTORY_STATUS_NODE_PATH+"."+ACCOUNTLIMIT);
		deviceLogFields.put("overduepreventmaintenance", HISTORY_STATUS_NODE_PATH+"."+OVERDUEPREVENTMAINTENANCE);
		deviceLogFields.put("paperjam", HISTORY_STATUS_NODE_PATH+"."+PAPERJAM);
		deviceLogFields.put("markersupplymissing", HISTORY_STATUS_NODE_PATH+"."+MARKERSUPPLYMISSING);
		deviceLogFields.put("tonerempty", HISTORY_STATUS_NODE_PATH+"."+TONEREMPTY);
		deviceLogFields.put("coveropen", HISTORY_STATUS_NODE_PATH+"."+COVEROPEN);
		deviceLogFields.put("paperempty", HISTORY_STATUS_NODE_PATH+"."+PAPEREMPTY);
		deviceLogFields.put("specifiedinputtrayempty", HISTORY_STATUS_NODE_PATH+"."+SPECIFIEDINPUTTRAYEMPTY);
		deviceLogFields.put("specifiedinputtraymissing", HISTORY_STATUS_NODE_PATH+"."+SPECIFIEDINPUTTRAYMISSING);
		deviceLogFields.put("alloutputtrayfull", HISTORY_STATUS_NODE_PATH+"."+ALLOUTPUTTRAYFULL);
		deviceLogFields.put("specifiedoutputtraymissing", HISTORY_STATUS_NODE_PATH+"."+SPECIFIEDOUTPUTTRAYMISSING);
		deviceLogFields.put(OFFLINE, HISTORY_STATUS_NODE_PATH+"."+OFFLINE);
		deviceLogFields.put("printerwarning", HISTORY_STATUS_NODE_PATH+"."+PRINTERWARNING);
		deviceLogFields.put("tonerlow", HISTORY_STATUS_NODE_PATH+"."+TONERLOW);
		deviceLogFields.put("paperlow", HISTORY_STATUS_NODE_PATH+"."+PAPERLOW);
		deviceLogFields.put("inputtraymissing", HISTORY_STATUS_NODE_PATH+"."+INPUTTRAYMISSING);
		deviceLogFields.put("outputtrayfull", HISTORY_STATUS_NODE_PATH+"."+OUTPUTTRAYFULL);
		deviceLogFields.put("outputtraynearfull", HISTORY_STATUS_NODE_PATH+"."+OUTPUTTRAYNEARFULL);
		deviceLogFields.put("outputtraymissing", HISTORY_STATUS_NODE_PATH+"."+OUTPUTTRAYMISSING);
		deviceLogFields.put("stackernotinstalled", HISTORY_STATUS_NODE_PATH+"."+STACKERNOTINSTALLED);
		deviceLogFields.put("nearoverduepreventmaintenance", HISTORY_STATUS_NODE_PATH+"."+NEAROVERDUEPREVENTMAINTENANCE);
		deviceLogFields.put(STANDBY, HISTORY_STATUS_NODE_PATH+"."+STANDBY);
		deviceLogFields.put("warmup", HISTORY_STATUS_NODE_PATH+"."+WARMUP);
		deviceLogFields.put(ONLINE, HISTORY_STATUS_NODE_PATH+"."+ONLINE);
		deviceLogFields.put(PRINTING, HISTORY_STATUS_NODE_PATH+"."+PRINTING);
	
		// A get for a name not put below, such as "noResponse", returns null, and unboxing that
		// null into an int throws NullPointerException.
		deviceStatusMap = new LinkedHashMap<String, Integer>();

		// Unknown goes in first at 0, then the other names in ascending code order up to online at
		// 260, so iteration runs from the lowest code to the highest.
		deviceStatusMap.put(UNKNOWN, DEVICESTATUS_UNKNOWN);
		deviceStatusMap.put(PRINTERERROR, DEVICESTATUS_PRINTERERROR);
		deviceStatusMap.put(ACCOUNTLIMIT, DEVICESTATUS_ACCOUNTLIMIT);
		deviceStatusMap.put(OVERDUEPREVENTMAINTENANCE, DEVICESTATUS_OVERDUEPREVENTMAINTENANCE);
		deviceStatusMap.put(PAPERJAM, DEVICESTATUS_PAPERJAM);
		deviceStatusMap.put(MARKERSUPPLYMISSING, DEVICESTATUS_MARKERSUPPLYMISSING);
		deviceStatusMap.put(TONEREMPTY, DEVICESTATUS_TONEREMPTY);
		deviceStatusMap.put(COVEROPEN, DEVICESTATUS_COVEROPEN);
		deviceStatusMap.put(PAPEREMPTY, DEVICESTATUS_PAPEREMPTY);
		deviceStatusMap.put(SPECIFIEDINPUTTRAYEMPTY, DEVICESTATUS_SPECIFIEDINPUTTRAYEMPTY);
		deviceStatusMap.put(SPECIFIEDINPUTTRAYMISSING, DEVICESTATUS_SPECIFIEDINPUTTRAYMISSING);
		deviceStatusMap.put(ALLOUTPUTTRAYFULL, DEVICESTATUS_ALLOUTPUTTRAYFULL);
		deviceStatusMap.put(SPECIFIEDOUTPUTTRAYMISSING, DEVICESTATUS_SPECIFIEDOUTPUTTRAYMISSING);
		deviceStatusMap.put(OFFLINE, DEVICESTATUS_OFFLINE);
		deviceStatusMap.put(PRINTERWARNING, DEVICESTATUS_PRINTERWARNING);
		deviceStatusMap.put(TONERLOW, DEVICESTATUS_TONERLOW);
		deviceStatusMap.put(PAPERLOW, DEVICESTATUS_PAPERLOW);
		deviceStatusMap.put(INPUTTRAYMISSING, DEVICESTATUS_INPUTTRAYMISSING);
		deviceStatusMap.put(OUTPUTTRAYFULL, DEVICESTATUS_OUTPUTTRAYFULL);
		deviceStatusMap.put(OUTPUTTRAYNEARFULL, DEVICESTATUS_OUTPUTTRAYNEARFULL);
		deviceStatusMap.put(OUTPUTTRAYMISSING, DEVICESTATUS_OUTPUTTRAYMISSING);
		deviceStatusMap.put(STACKERNOTINSTALLED, DEVICESTATUS_STACKERNOTINSTALLED);
		deviceStatusMap.put(NEAROVERDUEPREVENTMAINTENANCE, DEVICESTATUS_NEAROVERDUEPREVENTMAINTENANCE);
		deviceStatusMap.put(STANDBY, DEVICESTATUS_STANDBY);
		deviceStatusMap.put(WARMUP, DEVICESTATUS_WARMUP);
		deviceStatusMap.put(PRINTING, DEVICESTATUS_PRINTING);
		deviceStatusMap.put(ONLINE, DEVICESTATUS_ONLINE);
	}

}
