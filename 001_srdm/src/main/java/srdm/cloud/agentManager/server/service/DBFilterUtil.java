/*
 * Builds MongoDB-style query documents (DBDocument) that select device records for a filter id,
 * plus the list of built-in system filters shown to clients. getFilterSearchCondition routes ids
 * containing "FS" to getSystemFilterCondition, which loads the domain's statusCondition settings
 * and has createFilter group status flags by their display level. Other ids go to
 * getUserFilterCondition, which reads the saved filter from iPAUDomainExtensionCollection and
 * combines per-column conditions built by filterNamesCondition. Every path builder picks field
 * paths by collection: "iPAUBaseCollection" uses current-status paths, and any other name uses the
 * history paths. The static systemFilterList is filled once in a static block and afterwards only
 * read.
 */
package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.common.mib.constants.DeviceConstants;
import srdm.cloud.common.mib.exception.IPauDBErrorException;

public class DBFilterUtil {
	private static final Logger log = Logger.getLogger(DBFilterUtil.class);

	/**
	 * Id prefixes: system ids start with "FS" and generated user ids with "FU"; routing only
	 * checks whether the id contains "FS".
	 */
	public static final String FILTERID_SYSTEM = "FS";
	public static final String FILTERID_USER = "FU";

	/**
	 * Built-in system filter ids, compared case-insensitively in createFilter; an "FS" id not
	 * listed here makes createFilter return null, which createFilterStatusObject turns into
	 * "Invalid System FilterId".
	 */
	public static final String FILTERID_ERROR = "FS/1";
	public static final String FILTERID_WARNING = "FS/2";
	public static final String FILTERID_ERRORANDWARNING = "FS/3";
	public static final String FILTERID_NORESPONSE = "FS/4";
	public static final String FILTERID_PRINTER_ERROR = "FS/5";
	public static final String FILTERID_PAPER_NOT_AVAILABLE = "FS/6";
	public static final String FILTERID_TONER_LOW = "FS/7";
	public static final String FILTERID_TONER_NOT_AVAILABLE = "FS/8";
	public static final String FILTERID_NEAR_OVERDUE_PREV_MNTNCE = "FS/9";
	public static final String FILTERID_OVERDUE_PREV_MNTNCE = "FS/10";
	public static final String FILTERID_PAPER_JAM = "FS/11";
	public static final String FILTERID_NORMAL = "FS/12";
	public static final String FILTERID_DLTYPE_DISCOVERY = "FS/13";
	public static final String FILTERID_DLTYPE_STATUS = "FS/14";
	public static final String FILTERID_DLTYPE_DEVICE = "FS/15";
	public static final String FILTERID_DLTYPE_BASIC = "FS/16";
	public static final String FILTERID_DLTYPE_SUPPLY = "FS/17";
	public static final String FILTERID_DLTYPE_COUNTER = "FS/18";

	/**
	 * Written into the filterType element of each system filter produced by getSystemFilter.
	 */
	public static final String FILTERTYPE_SYSTEM = "system";
	public static final String FILTERTYPE_USER = "userDefine";

	/**
	 * Display names, paired with the ids above in systemFilterList; "Tray & Supply" needs XML
	 * escaping when output.
	 */
	public static final String FILTERNAME_ERROR = "Error";
	public static final String FILTERNAME_WARNING = "Warning";
	public static final String FILTERNAME_ERRORANDWARNING = "Error And Warning";
	public static final String FILTERNAME_NORESPONSE = "No Response";
	public static final String FILTERNAME_PRINTER_ERROR = "Printer Error";
	public static final String FILTERNAME_PAPER_NOT_AVAILABLE = "Paper Not Available";
	public static final String FILTERNAME_TONER_LOW = "Toner Low";
	public static final String FILTERNAME_TONER_NOT_AVAILABLE = "Toner Not Available";
	public static final String FILTERNAME_NEAR_OVERDUE_PREV_MNTNCE = "Near Overdue Service Maintenance";
	public static final String FILTERNAME_OVERDUE_PREV_MNTNCE = "Overdue Service Maintenance";
	public static final String FILTERNAME_PAPER_JAM = "Paper Jam";
	public static final String FILTERNAME_NORMAL = "Normal";
	public static final String FILTERNAME_DLTYPE_DISCOVERY = "Discovery";
	public static final String FILTERNAME_DLTYPE_STATUS = "Status";
	public static final String FILTERNAME_DLTYPE_DEVICE = "Device Information";
	public static final String FILTERNAME_DLTYPE_BASIC = "Basic Information";
	public static final String FILTERNAME_DLTYPE_SUPPLY = "Tray & Supply";
	public static final String FILTERNAME_DLTYPE_COUNTER = "Counter";

	public static final String OPERATOR_DOT = ".";

	/**
	 * BASE_* paths are used when the collection name is "iPAUBaseCollection" and HISTORY_* paths
	 * for every other collection name.
	 */
	public static final String BASE_STATUS_NODE_PATH = "device.y.devicesmsPropertyList.statusInfo.status.statusSet";
	public static final String HISTORY_STATUS_NODE_PATH = "device.y.devicesmsPropertyList.status.statusSet";
	public static final String BASE_NO_RESPONSE_NODE_PATH = "device.generalInfo.communicationResult";
	public static final String HISTORY_NO_RESPONSE_NODE_PATH = "device.y.devicesmsPropertyList.deviceLog.communicationResult";
	/**
	 * On the base collection the device-log type filters (FS/13 to FS/18 and the user "type"
	 * column) compare against the field named by this constant.
	 */
	public static final String BASE_DEVICE_LOG_TYPE_NODE_PATH = "typeIsUnsupported";
	public static final String HISTORY_DEVICE_LOG_TYPE_NODE_PATH = "device.y.devicesmsPropertyList.deviceLog.type";

	
	/**
	 * Synchronized static generator of user filter ids; the id comes only from a random UUID, with
	 * no database lookup.
	 */
	public static synchronized String getNewId(String domainId) throws IPauDBErrorException {
		String sFilterId=""; 
		
		// UUID.toString gives lowercase hex groups joined by dashes, so after the dash removal the
		// id is "FU/" followed by 32 lowercase hex digits, which never contains "FS" and so always
		// routes to the user-filter path.
		sFilterId = FILTERID_USER + "/" + UUID.randomUUID().toString();
	    sFilterId = sFilterId.replace("-", "");

	    log.info("Get New Id sFilterId : " + sFilterId );
	    
		return sFilterId;
	}
	
	/**
	 * Fetches the domain's stored status settings from "domainExtensionSysFilterStatus" as JSON
	 * strings; a null domainId fails on trim and the exception reaches getSystemFilterCondition,
	 * which wraps it.
	 */
	private static List<String> getSystemFilterList(String domainId) throws Exception{
		List<String> sysFilterResultList = null;
		
		sysFilterResultList = DBQuery
				.fetch("domainExtensionSysFilterStatus")
				.where(DBPropertyEntity.withName("domainExtensionDomainId").isEqualTo(
						String.valueOf(domainId.trim())))
				.getAsList();

		return sysFilterResultList;
	}

	/**
	 * Returns the query document for a system filter id, or null for an unrecognised id. Status
	 * filters (FS/1, FS/2, FS/3, FS/12) depend on the domain's statusCondition.conditionSet, which
	 * assigns each status flag a dispErrorLevel of normal, warning or error; the other ids use
	 * fixed flags, the communication result or the device-log type.
	 */
	private static DBDocument createFilter(JSONObject jGroup,String filterId,String collectionName,boolean bForceUnknownAsNormal){
		String STATUS_SET_NODE = "";
		String NORES_NODE_PATH = "";
		String DEVICE_LOG_TYPE_NODE_PATH = "";
		
		// Only the exact collection name (ignoring case) selects the base paths; any other value,
		// including null, selects the history paths.
		if ( "iPAUBaseCollection".equalsIgnoreCase(collectionName)){
			STATUS_SET_NODE = BASE_STATUS_NODE_PATH;
			NORES_NODE_PATH = BASE_NO_RESPONSE_NODE_PATH;
			DEVICE_LOG_TYPE_NODE_PATH = BASE_DEVICE_LOG_TYPE_NODE_PATH;
		} else {
			STATUS_SET_NODE = HISTORY_STATUS_NODE_PATH;
			NORES_NODE_PATH = HISTORY_NO_RESPONSE_NODE_PATH;
			DEVICE_LOG_TYPE_NODE_PATH = HISTORY_DEVICE_LOG_TYPE_NODE_PATH;
		}
	
		// Status flag names tested, in this order; "unknown" is deliberately absent because it is
		// not a device flag and is handled separately after the loop.
		String[] conditionSetKey = { "noResponse", "printerError", "accountLimit", "overduePreventMaintenance", "paperJam", "markerSupplyMissing", "tonerEmpty", "coverOpen", "paperEmpty", "specifiedInputTrayEmpty", "specifiedInputTrayMissing", "specifiedOutputTrayMissing", "allOutputTrayFull", "stackerNotInstalled", "offline",
			"inputTrayMissing", "printerWarning", "tonerLow", "paperLow", "outputTrayFull", "outputTrayNearFull",
			"outputTrayMissing", "nearOverduePreventMaintenance", "standby", "warmUp", "printing", "online" };
		// Each pair of lists holds "flag is true" and "flag is false" tests for one display level;
		// warningAndErrorItemList merges warning and error items for FS/3.
		List<DBDocument> normalItemList = new ArrayList<DBDocument>();
		List<DBDocument> warningItemList = new ArrayList<DBDocument>();
		List<DBDocument> errorItemList = new ArrayList<DBDocument>();
		List<DBDocument> warningAndErrorItemList = new ArrayList<DBDocument>();
		List<DBDocument> unknownItemList = new ArrayList<DBDocument>();
		List<DBDocument> normalItemFalseList = new ArrayList<DBDocument>();
		List<DBDocument> errorItemFalseList = new ArrayList<DBDocument>();
		List<DBDocument> warningItemFalseList = new ArrayList<DBDocument>();
		List<DBDocument> unknownItemTrueList = new ArrayList<DBDocument>();
		
		
		JSONObject jDomainExtension;
		// Missing domainExtension or statusCondition falls back to the built-in defaults from
		// makeStatusCondition, which are written back into jDomainExtension so later lookups see
		// them.
		if (jGroup.has("domainExtension")) {
			jDomainExtension = jGroup.getJSONObject("domainExtension");
		} else {
			jDomainExtension = new JSONObject();
		}
		JSONObject jStatusCdn;
		if (jDomainExtension.has("statusCondition")) {
			jStatusCdn = jDomainExtension.getJSONObject("statusCondition");
		} else {
			// statusCondition が無ければ既定値を作成する。
			jStatusCdn = makeStatusCondition();
			jDomainExtension.put("statusCondition", jStatusCdn);
		}
		// statusCondition直下のconditionSetを取得
		JSONObject jCdnSet;
		// A statusCondition without conditionSet is replaced entirely by the defaults, discarding
		// any other settings it held such as remainingAmountSet.
		if (jStatusCdn.has("conditionSet")) {
			jCdnSet = jStatusCdn.getJSONObject("conditionSet");
		} else {
			// conditionSet が無ければ statusCondition を既定値で作り直す。
			jStatusCdn = makeStatusCondition();
			jDomainExtension.put("statusCondition", jStatusCdn);
			jCdnSet = jStatusCdn.getJSONObject("conditionSet");
		}
		int ItemMax = conditionSetKey.length;
		// Keys absent from the conditionSet, or present without dispErrorLevel, add nothing to any
		// list; for example the defaults have no "noResponse" entry, so that flag never affects
		// the status filters.
		for (int iCnt = 0; iCnt < ItemMax; iCnt++) {
			// conditionSetKey にあるKeyがJSON形式に含まれているか調べる。
			if (jCdnSet.has(conditionSetKey[iCnt])) {
				JSONObject jItem = jCdnSet.getJSONObject(conditionSetKey[iCnt]);
				if (jItem.has("dispErrorLevel")) {
					String sDispErrorLevel = jItem.getString("dispErrorLevel");
					if ("normal".equals(sDispErrorLevel)) {
						normalItemList.add(new DBDocument(STATUS_SET_NODE + "." + conditionSetKey[iCnt], true));
						normalItemFalseList.add(new DBDocument(STATUS_SET_NODE + "." + conditionSetKey[iCnt], false));
					} else if ("warning".equals(sDispErrorLevel)) {
						warningItemList.add(new DBDocument(STATUS_SET_NODE + "." + conditionSetKey[iCnt], true));
						warningAndErrorItemList.add(new DBDocument(STATUS_SET_NODE + "." + conditionSetKey[iCnt], true));
						warningItemFalseList.add(new DBDocument(STATUS_SET_NODE + "." + conditionSetKey[iCnt], false));
					} else if ("error".equals(sDispErrorLevel)) {
						errorItemList.add(new DBDocument(STATUS_SET_NODE + "." + conditionSetKey[iCnt], true));
						warningAndErrorItemList.add(new DBDocument(STATUS_SET_NODE + "." + conditionSetKey[iCnt], true));
						errorItemFalseList.add(new DBDocument(STATUS_SET_NODE + "." + conditionSetKey[iCnt], false));
					}

					// Every key with a dispErrorLevel, whatever its value, goes into the unknown
					// lists, so unknownItemList means "none of the configured flags is set".
					unknownItemList.add(new DBDocument(STATUS_SET_NODE + "." + conditionSetKey[iCnt], false));
					unknownItemTrueList.add(new DBDocument(STATUS_SET_NODE + "." + conditionSetKey[iCnt], true));
				}
			}
		}
		
		// Unknown-state level: forced to "normal" when called for device logs, otherwise read from
		// conditionSet.unknown; when unknown is missing and not forced it stays empty, so no
		// filter includes unknown devices.
		String unknowndispErrorLevel = "";
		if (jCdnSet.has("unknown")) {
			if (bForceUnknownAsNormal) {
				unknowndispErrorLevel = "normal";
			} else {
				JSONObject jItem = jCdnSet.getJSONObject("unknown");
				unknowndispErrorLevel = jItem.getString("dispErrorLevel");
			}
		} else {
			log.warn("createFilter: iPAUDomainExtensionCollection/domainExtension.statusCondition.conditionSet.unknown not found.");
			if (bForceUnknownAsNormal) {
				unknowndispErrorLevel = "normal";
			}
		}

		List<DBDocument> ConditionList = new ArrayList<DBDocument>();
		// Shared tests for the presence of the statusSet sub-document; a device without it is
		// treated as unknown.
		DBDocument statusSetNodeNotExists = new DBDocument(STATUS_SET_NODE, new DBDocument("$exists", false));
		DBDocument statusSetNodeExists = new DBDocument(STATUS_SET_NODE, new DBDocument("$exists", true));

		DBDocument orCondition;
		// Normal filter: some normal flag true AND every error flag false AND every warning flag
		// false. With the defaults that is (standby or warmUp or printing or online) with all 13
		// error and 8 warning flags false; since the default unknown level is "error", the else
		// branch then also requires statusSet to exist.
		if (FILTERID_NORMAL.equalsIgnoreCase(filterId)) {

			if (!normalItemList.isEmpty()) {
				ConditionList.add(new DBDocument("$or", normalItemList));
			}
			if (!errorItemFalseList.isEmpty()) {
				ConditionList.add(new DBDocument("$and", errorItemFalseList));
			}
			if (!warningItemFalseList.isEmpty()) {
				ConditionList.add(new DBDocument("$and", warningItemFalseList));
			}
			// When unknown counts as normal, a device also matches if none of the configured flags
			// is set or if statusSet is missing entirely, hence the three-way $or.
			if ("normal".equals(unknowndispErrorLevel)) {
				List<DBDocument> unknownConditionList = new ArrayList<DBDocument>();
				unknownConditionList.add(new DBDocument("$and", unknownItemList));
				unknownConditionList.add(new DBDocument("$and", ConditionList));
				unknownConditionList.add(statusSetNodeNotExists);
				orCondition = new DBDocument("$or", unknownConditionList);
			} else {
				// With no normal-level item, both the "absent" and "present" tests are added to
				// the same $and, which no document can satisfy, so the filter then matches
				// nothing.
				if (normalItemList.isEmpty()) {
					ConditionList.add(statusSetNodeNotExists);
				}
				ConditionList.add(statusSetNodeExists);
				orCondition = new DBDocument("$and", ConditionList);
			}
		} else if (FILTERID_ERROR.equalsIgnoreCase(filterId)) {
			if (!errorItemList.isEmpty()) {
				ConditionList.add(new DBDocument("$or", errorItemList));
			}
			if ("error".equals(unknowndispErrorLevel)) {
				List<DBDocument> unknownConditionList = new ArrayList<DBDocument>();
				unknownConditionList.add(new DBDocument("$and", unknownItemList));
				unknownConditionList.add(new DBDocument("$and", ConditionList));
				unknownConditionList.add(statusSetNodeNotExists);
				orCondition = new DBDocument("$or", unknownConditionList);
			} else {
				// Same construction as the normal filter: an empty error list makes the $and
				// unsatisfiable.
				if (errorItemList.isEmpty()) {
					ConditionList.add(statusSetNodeNotExists);
				}
				ConditionList.add(statusSetNodeExists);
				orCondition = new DBDocument("$and", ConditionList);
			}
		} else if (FILTERID_WARNING.equalsIgnoreCase(filterId)) {
			if (!warningItemList.isEmpty()) {
				ConditionList.add(new DBDocument("$or", warningItemList));
			}
			if (!errorItemFalseList.isEmpty()) {
				ConditionList.add(new DBDocument("$and", errorItemFalseList));
			}
			if ("warning".equals(unknowndispErrorLevel)) {
				List<DBDocument> unknownConditionList = new ArrayList<DBDocument>();
				unknownConditionList.add(new DBDocument("$and", unknownItemList));
				unknownConditionList.add(new DBDocument("$and", ConditionList));
				unknownConditionList.add(statusSetNodeNotExists);
				orCondition = new DBDocument("$or", unknownConditionList);
			} else {
				if (warningItemList.isEmpty()) {
					ConditionList.add(statusSetNodeNotExists);
				}
				ConditionList.add(statusSetNodeExists);
				orCondition = new DBDocument("$and", ConditionList);
			}
		} else if (FILTERID_ERRORANDWARNING.equalsIgnoreCase(filterId)) {
			if (!warningAndErrorItemList.isEmpty()) {
				ConditionList.add(new DBDocument("$or", warningAndErrorItemList));
			}

			if ("error".equals(unknowndispErrorLevel) || "warning".equals(unknowndispErrorLevel)) {
				List<DBDocument> unknownConditionList = new ArrayList<DBDocument>();
				unknownConditionList.add(new DBDocument("$and", unknownItemList));
				unknownConditionList.add(new DBDocument("$and", ConditionList));
				unknownConditionList.add(statusSetNodeNotExists);
				orCondition = new DBDocument("$or", unknownConditionList);
			} else {
				if (warningAndErrorItemList.isEmpty()) {
					ConditionList.add(statusSetNodeNotExists);
				}
				ConditionList.add(statusSetNodeExists);
				orCondition = new DBDocument("$and", ConditionList);
			}
		} else if (FILTERID_NORESPONSE.equalsIgnoreCase(filterId)) {
			orCondition = getNoResponseCondition(NORES_NODE_PATH);

		} else if (FILTERID_PRINTER_ERROR.equalsIgnoreCase(filterId)) {
			orCondition = getPrinterErrorCondition(STATUS_SET_NODE);

		} else if (FILTERID_PAPER_NOT_AVAILABLE.equalsIgnoreCase(filterId)) {
			orCondition = getPaperNotAvailableCondition(STATUS_SET_NODE);

		} else if (FILTERID_TONER_LOW.equalsIgnoreCase(filterId)) {
			// Single-flag filters ignore the domain's level settings and just require that one
			// flag to be true.
			orCondition = new DBDocument(STATUS_SET_NODE+".tonerLow", true);

		} else if (FILTERID_TONER_NOT_AVAILABLE.equalsIgnoreCase(filterId)) {
			orCondition = getTonerNotAvailableCondition(STATUS_SET_NODE);

		} else if (FILTERID_NEAR_OVERDUE_PREV_MNTNCE.equalsIgnoreCase(filterId)) {
			orCondition = new DBDocument(STATUS_SET_NODE+".nearOverduePreventMaintenance", true);

		} else if (FILTERID_OVERDUE_PREV_MNTNCE.equalsIgnoreCase(filterId)) {
			orCondition = new DBDocument(STATUS_SET_NODE+".overduePreventMaintenance", true);

		} else if (FILTERID_PAPER_JAM.equalsIgnoreCase(filterId)) {
			orCondition = new DBDocument(STATUS_SET_NODE+".paperJam", true);

		} else if (FILTERID_DLTYPE_DISCOVERY.equalsIgnoreCase(filterId)) {
			// Device-log type filters are plain equality tests on the type field; on the base
			// collection they use BASE_DEVICE_LOG_TYPE_NODE_PATH.
			orCondition = new DBDocument(DEVICE_LOG_TYPE_NODE_PATH, "discovery");

		} else if (FILTERID_DLTYPE_STATUS.equalsIgnoreCase(filterId)) {
			orCondition = new DBDocument(DEVICE_LOG_TYPE_NODE_PATH, "status");

		} else if (FILTERID_DLTYPE_DEVICE.equalsIgnoreCase(filterId)) {
			orCondition = new DBDocument(DEVICE_LOG_TYPE_NODE_PATH, "device");

		} else if (FILTERID_DLTYPE_BASIC.equalsIgnoreCase(filterId)) {
			orCondition = new DBDocument(DEVICE_LOG_TYPE_NODE_PATH, "basic");

		} else if (FILTERID_DLTYPE_SUPPLY.equalsIgnoreCase(filterId)) {
			orCondition = new DBDocument(DEVICE_LOG_TYPE_NODE_PATH, "supply");

		} else if (FILTERID_DLTYPE_COUNTER.equalsIgnoreCase(filterId)) {
			orCondition = new DBDocument(DEVICE_LOG_TYPE_NODE_PATH, "counter");

		} else {
			// Unrecognised id; createFilterStatusObject turns null into an IPauDBErrorException.
			orCondition = null;
		}
		
		return orCondition;
	}
	
	/**
	 * Toner not available means either markerSupplyMissing or tonerEmpty is true under the given
	 * statusSet path.
	 */
	public static DBDocument getTonerNotAvailableCondition(String STATUS_SET_NODE) {
		List<DBDocument> tonerNotAvailableList = new ArrayList<DBDocument>();
		tonerNotAvailableList.add(new DBDocument(STATUS_SET_NODE+".markerSupplyMissing", true));
		tonerNotAvailableList.add(new DBDocument(STATUS_SET_NODE+".tonerEmpty", true));
		return new DBDocument("$or", tonerNotAvailableList);
	}

	/**
	 * Printer error covers both printerError and accountLimit flags.
	 */
	public static DBDocument getPrinterErrorCondition(String STATUS_SET_NODE) {
		List<DBDocument> printerErrorList = new ArrayList<DBDocument>();
		printerErrorList.add(new DBDocument(STATUS_SET_NODE+".printerError", true));
		printerErrorList.add(new DBDocument(STATUS_SET_NODE+".accountLimit", true));

		return new DBDocument("$or", printerErrorList);
	}
	/**
	 * Paper not available means paperEmpty, specifiedInputTrayEmpty or specifiedInputTrayMissing
	 * is true.
	 */
	public static DBDocument getPaperNotAvailableCondition(String STATUS_SET_NODE) {
		List<DBDocument> paperNotAvailableList = new ArrayList<DBDocument>();
		paperNotAvailableList.add(new DBDocument(STATUS_SET_NODE+".paperEmpty", true));
		paperNotAvailableList.add(new DBDocument(STATUS_SET_NODE+".specifiedInputTrayEmpty", true));
		paperNotAvailableList.add(new DBDocument(STATUS_SET_NODE+".specifiedInputTrayMissing", true));
		
		return new DBDocument("$or", paperNotAvailableList);
	}


	/**
	 * Matches documents whose result field exists and differs from "0000"; the $exists test keeps
	 * documents without the field out, because $ne alone also matches a missing field.
	 */
	public static DBDocument getNoResponseCondition(String noResponseDevicesNodePath) {
		List<DBDocument> communicationResultList = new ArrayList<DBDocument>();
		communicationResultList.add(new DBDocument(noResponseDevicesNodePath,new DBDocument("$exists",true)));
		communicationResultList.add(new DBDocument(noResponseDevicesNodePath,new DBDocument("$ne" , "0000")));
		return new DBDocument("$and", communicationResultList);
	}
	

	
	
	/**
	 * Builds the default statusCondition used when the domain has none: 26 flags each with a
	 * dispErrorLevel and priority, an "unknown" entry, and remaining-amount thresholds for paper
	 * and toner.
	 */
	private static JSONObject makeStatusCondition() {
		JSONObject jStatusCdn = new JSONObject();

		// conditionSetを作成する。
		JSONObject jConditionSet = new JSONObject();

		// 印刷エラー
		JSONObject jPrinterError = new JSONObject();
		jPrinterError.put("dispErrorLevel", "error");
		jPrinterError.put("priority", 1);
		jConditionSet.put("printerError", jPrinterError);

		// アカウント制限
		JSONObject jAccountLimit = new JSONObject();
		jAccountLimit.put("dispErrorLevel", "error");
		jAccountLimit.put("priority", 2);
		jConditionSet.put("accountLimit", jAccountLimit);

		// 未保守
		JSONObject jOverduePreventMaintenance = new JSONObject();
		jOverduePreventMaintenance.put("dispErrorLevel", "error");
		jOverduePreventMaintenance.put("priority", 3);
		jConditionSet.put("overduePreventMaintenance", jOverduePreventMaintenance);

		// 紙詰まり
		JSONObject jPaperJam = new JSONObject();
		jPaperJam.put("dispErrorLevel", "error");
		jPaperJam.put("priority", 4);
		jConditionSet.put("paperJam", jPaperJam);

		// 消耗品なし
		JSONObject jMarkerSupplyMissing = new JSONObject();
		jMarkerSupplyMissing.put("dispErrorLevel", "error");
		jMarkerSupplyMissing.put("priority", 5);
		jConditionSet.put("markerSupplyMissing", jMarkerSupplyMissing);

		// トナー切れ
		JSONObject jTonerEmpty = new JSONObject();
		jTonerEmpty.put("dispErrorLevel", "error");
		jTonerEmpty.put("priority", 6);
		jConditionSet.put("tonerEmpty", jTonerEmpty);

		// カバーオープン
		JSONObject jCoverOpen = new JSONObject();
		jCoverOpen.put("dispErrorLevel", "error");
		jCoverOpen.put("priority", 7);
		jConditionSet.put("coverOpen", jCoverOpen);

		// 紙切れ
		JSONObject jPaperEmpty = new JSONObject();
		jPaperEmpty.put("dispErrorLevel", "error");
		jPaperEmpty.put("priority", 8);
		jConditionSet.put("paperEmpty", jPaperEmpty);

		// 指定入力トレイが空
		JSONObject jSpecifiedInputTrayEmpty = new JSONObject();
		jSpecifiedInputTrayEmpty.put("dispErrorLevel", "error");
		jSpecifiedInputTrayEmpty.put("priority", 9);
		jConditionSet.put("specifiedInputTrayEmpty", jSpecifiedInputTrayEmpty);

		// 指定入力トレイがない
		JSONObject jSpecifiedInputTrayMissing = new JSONObject();
		jSpecifiedInputTrayMissing.put("dispErrorLevel", "error");
		jSpecifiedInputTrayMissing.put("priority", 10);
		jConditionSet.put("specifiedInputTrayMissing", jSpecifiedInputTrayMissing);

		// 指定出力トレイがない
		JSONObject jSpecifiedOutputTrayMissing = new JSONObject();
		jSpecifiedOutputTrayMissing.put("dispErrorLevel", "error");
		// Priorities are stored as given and are not used in this class;
		// specifiedOutputTrayMissing has 12 while allOutputTrayFull, added after it, has 11.
		jSpecifiedOutputTrayMissing.put("priority", 12);
		jConditionSet.put("specifiedOutputTrayMissing", jSpecifiedOutputTrayMissing);

		// 全出力トレイが一杯
		JSONObject jAllOutputTrayFull = new JSONObject();
		jAllOutputTrayFull.put("dispErrorLevel", "error");
		jAllOutputTrayFull.put("priority", 11);
		jConditionSet.put("allOutputTrayFull", jAllOutputTrayFull);

		// スタッカー未接続
		JSONObject jStackerNotInstalled = new JSONObject();
		// stackerNotInstalled is classed as a warning, although it sits in conditionSetKey among
		// the error-level names.
		jStackerNotInstalled.put("dispErrorLevel", "warning");
		jStackerNotInstalled.put("priority", 21);
		jConditionSet.put("stackerNotInstalled", jStackerNotInstalled);

		// オフライン
		JSONObject jOffline = new JSONObject();
		jOffline.put("dispErrorLevel", "error");
		jOffline.put("priority", 13);
		jConditionSet.put("offline", jOffline);

		// 入力トレイなし
		JSONObject jInputTrayMissing = new JSONObject();
		jInputTrayMissing.put("dispErrorLevel", "warning");
		jInputTrayMissing.put("priority", 17);
		jConditionSet.put("inputTrayMissing", jInputTrayMissing);

		// プリンタ警告あり
		JSONObject jPrinterWarning = new JSONObject();
		jPrinterWarning.put("dispErrorLevel", "warning");
		jPrinterWarning.put("priority", 14);
		jConditionSet.put("printerWarning", jPrinterWarning);

		// トナー残量少
		JSONObject jTonerLow = new JSONObject();
		jTonerLow.put("dispErrorLevel", "warning");
		jTonerLow.put("priority", 15);
		jConditionSet.put("tonerLow", jTonerLow);

		// 用紙残量少
		JSONObject jPaperLow = new JSONObject();
		jPaperLow.put("dispErrorLevel", "warning");
		jPaperLow.put("priority", 16);
		jConditionSet.put("paperLow", jPaperLow);

		// 出力トレイいっぱい
		JSONObject jOutputTrayFull = new JSONObject();
		jOutputTrayFull.put("dispErrorLevel", "warning");
		jOutputTrayFull.put("priority", 18);
		jConditionSet.put("outputTrayFull", jOutputTrayFull);

		// 出力トレイもうすぐいっぱい
		JSONObject jOutputTrayNearFull = new JSONObject();
		jOutputTrayNearFull.put("dispErrorLevel", "warning");
		jOutputTrayNearFull.put("priority", 19);
		jConditionSet.put("outputTrayNearFull", jOutputTrayNearFull);

		// 出力トレイなし
		JSONObject jOutputTrayMissing = new JSONObject();
		jOutputTrayMissing.put("dispErrorLevel", "warning");
		jOutputTrayMissing.put("priority", 20);
		jConditionSet.put("outputTrayMissing", jOutputTrayMissing);

		// 保守もうすぐ
		JSONObject jNearOverduePreventMaintenance = new JSONObject();
		jNearOverduePreventMaintenance.put("dispErrorLevel", "warning");
		jNearOverduePreventMaintenance.put("priority", 22);
		jConditionSet.put("nearOverduePreventMaintenance", jNearOverduePreventMaintenance);

		// スタンバイ
		JSONObject jStandby = new JSONObject();
		jStandby.put("dispErrorLevel", "normal");
		jStandby.put("priority", 23);
		jConditionSet.put("standby", jStandby);

		// ウォームアップ中
		JSONObject jWarmUp = new JSONObject();
		jWarmUp.put("dispErrorLevel", "normal");
		jWarmUp.put("priority", 24);
		jConditionSet.put("warmUp", jWarmUp);

		// 印刷中
		JSONObject jPrinting = new JSONObject();
		jPrinting.put("dispErrorLevel", "normal");
		jPrinting.put("priority", 25);
		jConditionSet.put("printing", jPrinting);

		// オンライン
		JSONObject jOnline = new JSONObject();
		jOnline.put("dispErrorLevel", "normal");
		jOnline.put("priority", 26);
		jConditionSet.put("online", jOnline);

		// 不明
		JSONObject jUnknown = new JSONObject();
		// Unknown defaults to "error", so by default the Error and Error And Warning filters
		// include devices with no flag set or no statusSet.
		jUnknown.put("dispErrorLevel", "error");
		jUnknown.put("priority", 27);
		jConditionSet.put("unknown", jUnknown);

		// conditionSetをstatusConditionへ登録する。
		jStatusCdn.put("conditionSet", jConditionSet);

		// remainingAmountSetを作成する。
		JSONObject jRemainingAmountSet = new JSONObject();
		// paperを作成する。
		JSONObject jLevel = new JSONObject();
		// Five thresholds from 0 to 100 in steps of 25; the same object is put under both "paper"
		// and "toner".
		jLevel.put("level1", 0);
		jLevel.put("level2", 25);
		jLevel.put("level3", 50);
		jLevel.put("level4", 75);
		jLevel.put("level5", 100);
		jRemainingAmountSet.put("paper", jLevel);
		// tonerを作成する。
		jRemainingAmountSet.put("toner", jLevel);

		// remainingAmountSetをstatusConditionへ登録する。
		jStatusCdn.put("remainingAmountSet", jRemainingAmountSet);

		return jStatusCdn;
	}
	private static String strAdrToStrBin(String sValue){
		String sRet="";

		int iValue = 0;
		String sBin = "";

		// Each step takes the text before the next dot and drops it; an address with fewer than
		// three dots makes indexOf return -1 and substring throw.
		iValue = Integer.parseInt(sValue.substring(0, sValue.indexOf(".")));
		sValue = sValue.substring(sValue.indexOf(".") + 1);
		sBin = Integer.toBinaryString(iValue);

		// Left-pads to 8 bits; an octet over 255 yields more than 8 bits and shifts every later
		// bit, since nothing truncates it.
		while (sBin.length() < 8){
			sBin = "0" + sBin;
		}
		sRet += sBin;

		iValue = Integer.parseInt(sValue.substring(0, sValue.indexOf(".")));
		sValue = sValue.substring(sValue.indexOf(".") + 1);
		sBin = Integer.toBinaryString(iValue);

		while (sBin.length() < 8){
			sBin = "0" + sBin;
		}
		sRet += sBin;

		iValue = Integer.parseInt(sValue.substring(0, sValue.indexOf(".")));
		sValue = sValue.substring(sValue.indexOf(".") + 1);
		sBin = Integer.toBinaryString(iValue);

		while (sBin.length() < 8){
			sBin = "0" + sBin;
		}
		sRet += sBin;

		// The fourth octet has no trailing dot, so the whole remainder is parsed.
		iValue = Integer.parseInt(sValue);
		sBin = Integer.toBinaryString(iValue);

		while (sBin.length() < 8){
			sBin = "0" + sBin;
		}
		sRet += sBin;

		return sRet;
	}
	

	/**
	 * Insertion-ordered map of system filter id to display name; the LinkedHashMap keeps the order
	 * of the XML list from getSystemFilter, starting with Normal.
	 */
	private static final Map<String, String> systemFilterList = new LinkedHashMap<String, String>();

	static{
		systemFilterList.put(FILTERID_NORMAL, FILTERNAME_NORMAL);
		systemFilterList.put(FILTERID_ERROR, FILTERNAME_ERROR);
		systemFilterList.put(FILTERID_WARNING, FILTERNAME_WARNING);
		systemFilterList.put(FILTERID_ERRORANDWARNING, FILTERNAME_ERRORANDWARNING);
		systemFilterList.put(FILTERID_NORESPONSE, FILTERNAME_NORESPONSE);
		systemFilterList.put(FILTERID_PRINTER_ERROR, FILTERNAME_PRINTER_ERROR);
		systemFilterList.put(FILTERID_PAPER_NOT_AVAILABLE, FILTERNAME_PAPER_NOT_AVAILABLE);
		systemFilterList.put(FILTERID_TONER_LOW, FILTERNAME_TONER_LOW);
		systemFilterList.put(FILTERID_TONER_NOT_AVAILABLE, FILTERNAME_TONER_NOT_AVAILABLE);
		systemFilterList.put(FILTERID_NEAR_OVERDUE_PREV_MNTNCE, FILTERNAME_NEAR_OVERDUE_PREV_MNTNCE);
		systemFilterList.put(FILTERID_OVERDUE_PREV_MNTNCE, FILTERNAME_OVERDUE_PREV_MNTNCE);
		systemFilterList.put(FILTERID_PAPER_JAM, FILTERNAME_PAPER_JAM);
		systemFilterList.put(FILTERID_DLTYPE_DISCOVERY, FILTERNAME_DLTYPE_DISCOVERY);
		systemFilterList.put(FILTERID_DLTYPE_STATUS, FILTERNAME_DLTYPE_STATUS);
		systemFilterList.put(FILTERID_DLTYPE_DEVICE, FILTERNAME_DLTYPE_DEVICE);
		systemFilterList.put(FILTERID_DLTYPE_BASIC, FILTERNAME_DLTYPE_BASIC);
		systemFilterList.put(FILTERID_DLTYPE_SUPPLY, FILTERNAME_DLTYPE_SUPPLY);
		systemFilterList.put(FILTERID_DLTYPE_COUNTER, FILTERNAME_DLTYPE_COUNTER);

	}
	
	/**
	 * Pairs of regex metacharacter and its escaped form, applied in order by escape; the backslash
	 * must come first, otherwise the backslashes inserted for later characters would be escaped
	 * again.
	 */
	private final static String[][] constSpecialCharsForRegEx = {
		{"\\", "\\\\"},
		{"*", "\\*"},
		{"^", "\\^"},
		{"$", "\\$"},
		{".", "\\."},
		{"?", "\\?"},
		{"(", "\\("},
		{")", "\\)"},
		{"[", "\\["},
		{"]", "\\]"},
		{"|", "\\|"},
		{"+", "\\+"},
		{"{", "\\{"},
		{"}", "\\}"},
		{"\"" , "\\\""}
	};

	/**
	 * Names are written into the XML with "&" escaped, so "Tray & Supply" is output as
	 * "Tray &amp; Supply".
	 */
	public static List<String> getSystemFilter(){
		// One XML fragment per system filter, in systemFilterList order; the id and type are
		// appended without escaping.
		List<String> listXml = new ArrayList<String>();
		StringBuilder sb;

		Iterator<Map.Entry<String, String>> it = systemFilterList.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, String> filter = it.next();
			String filterId = filter.getKey();
			String filterName = filter.getValue();

			sb = new StringBuilder();
			sb.append("<e><filter>");
			sb.append("<filterId>").append(filterId).append("</filterId>");
			sb.append("<filterType>").append(FILTERTYPE_SYSTEM).append("</filterType>");
			// System filters always report "or" as their block operation.
			sb.append("<blockOperation>").append("or").append("</blockOperation>");
			sb.append("<filterName>").append(filterName.replace("&", "&amp;")).append("</filterName>");
			sb.append("</filter></e>");
			listXml.add(sb.toString());
		}

		return listXml;

	}

	/**
	 * Routes by substring: any id containing "FS" anywhere is handled as a system filter, and the
	 * unknown status level comes from the domain's settings.
	 */
	public static DBDocument getFilterSearchCondition(String domainId, String filterId,String collectionName) throws IPauDBErrorException{
		DBDocument filterObject;
		
		if (filterId.contains("FS")) {
			filterObject = getSystemFilterCondition(domainId, filterId, collectionName,false);
		} else {
			filterObject = getUserFilterCondition(domainId,filterId,collectionName);
		}
		return filterObject;
	}
	

	/**
	 * Same routing, but system status filters treat the unknown state as normal regardless of the
	 * domain's setting.
	 */
	public static DBDocument getFilterSearchConditionForDeviceLog(String domainId, String filterId,String collectionName) throws IPauDBErrorException{
		DBDocument filterObject;
		
		if (filterId.contains("FS")) {
			filterObject = getSystemFilterCondition(domainId, filterId, collectionName,true);
		} else {
			filterObject = getUserFilterCondition(domainId,filterId,collectionName);
		}
		return filterObject;
	}
	
	/**
	 * Any exception, including an empty result list and the IPauDBErrorException that
	 * createFilterStatusObject throws for an invalid system id, is logged and rethrown as an
	 * IPauDBErrorException, so the search fails instead of matching every device.
	 */
	private static DBDocument getSystemFilterCondition(String domainId, String filterId,String collectionName,boolean bForceUnknownAsNormal) throws IPauDBErrorException{
		// Starts as an empty document; on success it is replaced by the one built from the
		// domain's settings.
		DBDocument filterStatusObject = new DBDocument();
		try {
			List<String> sysFilterResultList = null;
			sysFilterResultList = DBFilterUtil.getSystemFilterList(domainId);
			filterStatusObject = createFilterStatusObject(sysFilterResultList, filterId,collectionName,filterStatusObject,bForceUnknownAsNormal);
		} catch (Exception e) {
			log.error("getSystemFilterCondition: domainId=[" + domainId + "] filterId=[" + filterId + "] Fluent API Read error during domainExtensionSysFilterStatus request", e );
			throw new IPauDBErrorException("getSystemFilterCondition failed for filterId=" + filterId, e);
		}
		
		return filterStatusObject;

	}

	
	/**
	 * Builds the system filter from the first stored settings document. An empty list throws
	 * IndexOutOfBoundsException, which the caller wraps; when that document lacks domainExtension,
	 * the caller's empty DBDocument is returned unchanged.
	 */
	private static DBDocument createFilterStatusObject(List<String> sysFilterResultList,String filterId,String collectionName,DBDocument filterStatusObject,boolean bForceUnknownAsNormal) throws IPauDBErrorException{
		String response = sysFilterResultList.get(0);

		JSONObject responseObj = JSONObject.fromObject(response);
		if(responseObj.has("domainExtension")){
			JSONObject jDomainExtensionObj = responseObj.getJSONObject("domainExtension");
			JSONObject jGroup = new JSONObject();
			// createFilter expects the settings wrapped under "domainExtension", so a fresh
			// wrapper holding only that object is built.
			jGroup.put("domainExtension", jDomainExtensionObj);
			filterStatusObject = createFilter(jGroup,filterId,collectionName,bForceUnknownAsNormal);
			if(filterStatusObject == null){
				throw new IPauDBErrorException("Invalid System FilterId");
			}
		}
		return filterStatusObject;
	}
	
	
	/***
	 * ユーザフィルタ検索条件取得
	 * @param domainId
	 * @param filterId
	 * @param collectionName
	 * @return DBDocument
	 * @throws IPauDBErrorException
	 */
	private static DBDocument getUserFilterCondition(String domainId, String filterId,String collectionName) throws IPauDBErrorException {
		
		// Field paths used for user-filter columns; each is set per collection below, and a column
		// whose path differs between the two branches finds different data for the same saved
		// filter.
		String STATUS_SET_NODE = "";
		String COMM_RESULT_NODE_PATH = "";
		String NORES_NODE_PATH = "";

		String MODEL_NAME_NODE_PATH = "";
		String IP_ADDRESS_NODE_PATH = "";
		String CREATE_TIMESTAMP_NODE_PATH = "";
		String FRIENDLY_NAME_NODE_PATH = "";
		String LOCATION_NODE_PATH = "";
		String DESCRIPTION_NODE_PATH = "";
		String MACADDRESS_NODE_PATH = "";
		String IMPRESSION_COUNT_NODE_PATH = "";
		String LAST_STATUS_UPDATE_NODE_PATH = "";
		String UPDATE_TIMESTAMP_NODE_PATH = "";
		String FIRMWARE_VERSION_NODE_PATH = "";
		String DEVICE_LOG_TYPE_NODE_PATH = "";
		
		

		// Base paths read the current-status structure (statusInfo, generalInfo); the history
		// branch reads deviceLog and status entries, and maps both lastStatusUpdate and
		// updateTimestamp to status.timestamp.
		if ( "iPAUBaseCollection".equalsIgnoreCase(collectionName)){
			STATUS_SET_NODE = "device.y.devicesmsPropertyList.statusInfo.status.statusSet";
			
			NORES_NODE_PATH = "device.generalInfo.noResponse";
			COMM_RESULT_NODE_PATH="device.generalInfo.communicationResult";
			
			MODEL_NAME_NODE_PATH = "device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName";
			IP_ADDRESS_NODE_PATH = "device.y.devicesmsPropertyList.statusInfo.deviceLog.ipAddress";
			CREATE_TIMESTAMP_NODE_PATH = "device.generalInfo.createTimestamp";
			FRIENDLY_NAME_NODE_PATH =  "device.y.devicesmsPropertyList.statusInfo.deviceLog.friendlyName";
			LOCATION_NODE_PATH = "device.y.devicesmsPropertyList.statusInfo.deviceLog.location";
			DESCRIPTION_NODE_PATH = "device.y.devicesmsPropertyList.statusInfo.deviceLog.description";
			MACADDRESS_NODE_PATH = "device.generalInfo.macAddress";
			IMPRESSION_COUNT_NODE_PATH = "device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.lifeCount.value";
			LAST_STATUS_UPDATE_NODE_PATH = "device.generalInfo.lastStatusUpdate";
			UPDATE_TIMESTAMP_NODE_PATH = "device.generalInfo.updateTimestamp";
			FIRMWARE_VERSION_NODE_PATH = "device.y.devicesmsPropertyList.statusInfo.deviceLog.firmwareVersion";
			DEVICE_LOG_TYPE_NODE_PATH = BASE_DEVICE_LOG_TYPE_NODE_PATH;
		} else {

			STATUS_SET_NODE = "device.y.devicesmsPropertyList.status.statusSet";
			
			NORES_NODE_PATH = "device.y.devicesmsPropertyList.deviceLog.noResponse";
			COMM_RESULT_NODE_PATH = "device.y.devicesmsPropertyList.deviceLog.communicationResult";
			MODEL_NAME_NODE_PATH = "device.y.devicesmsPropertyList.deviceLog.modelName";
			IP_ADDRESS_NODE_PATH = "device.y.devicesmsPropertyList.deviceLog.ipAddress";
			CREATE_TIMESTAMP_NODE_PATH = "device.y.devicesmsPropertyList.deviceLog.timestamp";
			FRIENDLY_NAME_NODE_PATH =  "device.y.devicesmsPropertyList.deviceLog.friendlyName";
			LOCATION_NODE_PATH = "device.y.devicesmsPropertyList.deviceLog.location";
			DESCRIPTION_NODE_PATH = "device.y.devicesmsPropertyList.deviceLog.description";
			LAST_STATUS_UPDATE_NODE_PATH = "device.y.devicesmsPropertyList.status.timestamp";
			UPDATE_TIMESTAMP_NODE_PATH = "device.y.devicesmsPropertyList.status.timestamp";
			FIRMWARE_VERSION_NODE_PATH = "device.y.devicesmsPropertyList.deviceLog.firmwareVersion";
			DEVICE_LOG_TYPE_NODE_PATH = HISTORY_DEVICE_LOG_TYPE_NODE_PATH;

			MACADDRESS_NODE_PATH = "device.y.devicesmsPropertyList.deviceLog.macAddress";
			IMPRESSION_COUNT_NODE_PATH = "device.y.devicesmsPropertyList.deviceLog.lifeCount";

		
		}

		DBDocument filterObject = new DBDocument();
		// A user id must contain "/" (as "FU/..." does) or it is rejected before any database
		// read.
		if(filterId.indexOf("/") == -1){
			log.warn("invalid filterId: " + filterId);
			throw new IPauDBErrorException("Invalid FilterId");
		}
	
		DBOperations dbRequest = new DBOperationsImpl();
		List<DBDocument> readConditionList = new ArrayList<DBDocument>();
		DBDocument domainIdObj = new DBDocument("domainExtension.domainId",domainId);
		// $elemMatch finds the domain document whose filterList holds an entry with this filterId,
		// and the "$" projection below returns only that matching entry.
		DBDocument filterCondObj = new DBDocument("domainExtension.filterList", new DBDocument("$elemMatch", new DBDocument("filter.filterId", filterId)));
		readConditionList.add(domainIdObj);
		readConditionList.add(filterCondObj);

		DBDocument searchField = new DBDocument("$and", readConditionList);
		// Because of the positional projection, filterList in the response holds just the matched
		// filter, which is why element 0 is read.
		DBDocument projectionFields = new DBDocument("_id", 0).append("domainExtension.filterList.$", 1);
		DBDocument sortFields = new DBDocument();
		
		List<String> responseList = dbRequest.readFromDB("iPAUDomainExtensionCollection", 0, 0, searchField, projectionFields, sortFields);
		// No domain document holds this filterId, for example when it was deleted or belongs to
		// another domain.
		if(responseList.size() == 0){
			// No match filterId found in domainExtensionCollection
			log.warn("unknown filterId: " + filterId);
			throw new IPauDBErrorException("Unknown FilterId");
		}
		
		String response = responseList.get(0);
		JSONObject responseObj = JSONObject.fromObject(response);
		// Saved filter shape: filter.blockOperation and blockConditionList[].blockCondition, each
		// block holding detailOperation and detailConditionList[].detailCondition with column,
		// operationId and valueString.
		JSONObject filterObj = responseObj.getJSONObject("domainExtension").getJSONArray("filterList").getJSONObject(0).getJSONObject("filter");

		String blockOperation = filterObj.getString("blockOperation");
		JSONArray blockConditionListArray = filterObj.getJSONArray("blockConditionList");

		// Maps each supported column name to its field path; several aliases share a path
		// ("discoveryTime" and "createTimestamp", "name" and "friendlyName").
		HashMap<String, String> condition_map = new HashMap<String, String>();
		condition_map.put("modelName", MODEL_NAME_NODE_PATH);
		condition_map.put("ipAddress", IP_ADDRESS_NODE_PATH);
		condition_map.put("createTimestamp", CREATE_TIMESTAMP_NODE_PATH);
		condition_map.put("discoveryTime", CREATE_TIMESTAMP_NODE_PATH);
		condition_map.put("friendlyName", FRIENDLY_NAME_NODE_PATH);
		condition_map.put("name", FRIENDLY_NAME_NODE_PATH);
		condition_map.put("location", LOCATION_NODE_PATH);
		condition_map.put("description", DESCRIPTION_NODE_PATH);
		condition_map.put("macAddress", MACADDRESS_NODE_PATH);
		condition_map.put("impressionCount", IMPRESSION_COUNT_NODE_PATH);
		condition_map.put("lastStatusUpdate", LAST_STATUS_UPDATE_NODE_PATH);
		condition_map.put("updateTimestamp", UPDATE_TIMESTAMP_NODE_PATH);
		condition_map.put("firmwareVersion", FIRMWARE_VERSION_NODE_PATH);

		List<DBDocument> detailConditionList = null;
		DBDocument valueDBObject = null;


		

		// Each block becomes one $or or $and over its detail conditions, and the blocks are then
		// joined by blockOperation. Example: two blocks "A or B" and "C", joined by "and", give
		// $and[ $or[A, B], $and[C] ].
		if (blockConditionListArray != null && !blockConditionListArray.isEmpty()) {
			detailConditionList = new ArrayList<DBDocument>();
			for (int blockIdx = 0; blockIdx < blockConditionListArray.size(); blockIdx++) {

				JSONObject blockConditionObj = blockConditionListArray.getJSONObject(blockIdx).getJSONObject("blockCondition");
				String detailOperation = blockConditionObj.getString("detailOperation");
				JSONArray detailConditionListArray = blockConditionObj.getJSONArray("detailConditionList");

				if (detailConditionListArray != null && !detailConditionListArray.isEmpty()) {
					List<DBDocument> filterBDBList = new ArrayList<DBDocument>();
					for (int detailIdx = 0; detailIdx < detailConditionListArray.size(); detailIdx++) {

						JSONObject detailConditionObj = detailConditionListArray.getJSONObject(detailIdx).getJSONObject("detailCondition");
						String filterKey = detailConditionObj.getString("column");
						String filterOperationId = detailConditionObj.getString("operationId");
						String filterValue = detailConditionObj.getString("valueString");
						valueDBObject = null;

						// Status columns: valueString is either "noResponse", "unknown", or a
						// status path such as "device/statusSet/paperJam".
						if ("deviceStatus".equalsIgnoreCase(filterKey) || "status".equalsIgnoreCase(filterKey)) {
							
							if ("noResponse".equalsIgnoreCase(filterValue)){
								filterValue=filterValue.replace("noResponse","");
								valueDBObject = new DBDocument(NORES_NODE_PATH+"."+filterValue, true);
								
							} else if ("unknown".equals(filterValue)) {
								List<DBDocument> unknownList = new ArrayList<DBDocument>();
								for (String item : DeviceConstants.statusSetList) {
									unknownList.add(new DBDocument(STATUS_SET_NODE+"."+item, false));
								}
								DBDocument unknownDBObject = new DBDocument("$and", unknownList);
								DBDocument stautsSetNodeNotExists = new DBDocument(STATUS_SET_NODE, new DBDocument("$exists", false));
								List<DBDocument> unknownConditionList = new ArrayList<DBDocument>();
								unknownConditionList.add(unknownDBObject);
								unknownConditionList.add(stautsSetNodeNotExists);
								valueDBObject = new DBDocument("$or", unknownConditionList);
							} else {
								// Strips the path prefix so "device/statusSet/paperJam" becomes a
								// test that STATUS_SET_NODE + ".paperJam" is true.
								filterValue=filterValue.replace("device/statusSet/", "");
								valueDBObject = new DBDocument(STATUS_SET_NODE+"."+filterValue, true);
							}
						} else if ("communicationResult".equalsIgnoreCase(filterKey) || "result".equalsIgnoreCase(filterKey)) {
							if ("ok".equalsIgnoreCase(filterValue) || "succeeded".equalsIgnoreCase(filterValue)) {
								valueDBObject = new DBDocument(COMM_RESULT_NODE_PATH, "0000");
							} else {
								List<DBDocument> communicationResultList = new ArrayList<DBDocument>();
								communicationResultList.add(new DBDocument(COMM_RESULT_NODE_PATH,new DBDocument("$exists",true)));
								communicationResultList.add(new DBDocument(COMM_RESULT_NODE_PATH,new DBDocument("$ne" , "0000")));

								valueDBObject = new DBDocument("$and", communicationResultList);
								
							}
						} else if ("type".equalsIgnoreCase(filterKey)) {
							if ("isNull".equalsIgnoreCase(filterOperationId)){								
								valueDBObject = new DBDocument(DEVICE_LOG_TYPE_NODE_PATH, new DBDocument("$exists", false));
							}
							else{
								valueDBObject = filterNamesCondition(filterKey, filterValue, filterOperationId,
										DEVICE_LOG_TYPE_NODE_PATH, collectionName);
							}
						} else if(condition_map.containsKey(filterKey)) {
							valueDBObject = filterNamesCondition(filterKey, filterValue, filterOperationId, condition_map.get(filterKey), collectionName);
							
						}

						// Null conditions (unknown column or unsupported operation) are dropped,
						// so a block may end up with fewer tests than it stored, or none.
						if(valueDBObject != null){
							filterBDBList.add(valueDBObject);
						}
					}
					// and or
					if ("or".equalsIgnoreCase(detailOperation)) {
						DBDocument detailObject = new DBDocument("$or", filterBDBList);
						if(detailObject != null){
							detailConditionList.add(detailObject);
						}
					} else if("and".equalsIgnoreCase(detailOperation)) {
						DBDocument detailObject = new DBDocument("$and", filterBDBList);
						if(detailObject != null){
							detailConditionList.add(detailObject);
						}
					}
				}

			}
			// If no block survived, or blockOperation is neither "or" nor "and", the empty
			// DBDocument from the start is returned.
			if(detailConditionList != null && !detailConditionList.isEmpty()){
				if ("or".equalsIgnoreCase(blockOperation)) {
					filterObject = new DBDocument("$or", detailConditionList);
				} else if ("and".equalsIgnoreCase(blockOperation)) {
					filterObject = new DBDocument("$and", detailConditionList);
				}
			}


		}

		return filterObject;
	}
	

	/**
	 * 項目ごとの検索条件を作成する。
	 * @param filterKey
	 * @param filterValue
	 * @param filterOperationId
	 * @param KEY_NODE_PATH
	 * @param collectionName
	 * @return 検索条件。未対応の操作の場合は null
	 */
	private static DBDocument filterNamesCondition(String filterKey, String filterValue, String filterOperationId,
			String KEY_NODE_PATH,String collectionName) {
		// Builds one column test from the operation id; text operations use case-insensitive
		// regexes on the escaped value, numeric and IP ranges parse the value and throw
		// NumberFormatException on bad input, and an unsupported operation returns null.
		DBDocument dbObject = null;

		/*LIKE*/
		if ("contains".equalsIgnoreCase(filterOperationId)) {
			// Substring match anywhere in the field.
			DBDocument regexObj = new DBDocument("$regex", ".*" + escape(filterValue) + ".*").append("$options", "i");
			dbObject = new DBDocument(KEY_NODE_PATH, regexObj);

		} else if ("notContains".equalsIgnoreCase(filterOperationId)) {
			// The tempered pattern checks at every position that the value does not start there,
			// so "^((?!abc).)*$" matches "xabyc" but not "xabcy".
			DBDocument regexObj = new DBDocument("$regex", "^((?!" + escape(filterValue) + ").)*$").append("$options", "i");
			dbObject = new DBDocument(KEY_NODE_PATH, regexObj);

		} else if ("startsWith".equalsIgnoreCase(filterOperationId)) {
			// Anchored prefix and suffix matches; only the anchored end is tested, the other side
			// is unrestricted.
			DBDocument regexObj = new DBDocument("$regex", "^" + escape(filterValue)).append("$options", "i");
			dbObject = new DBDocument(KEY_NODE_PATH, regexObj);

		} else if ("endsWith".equalsIgnoreCase(filterOperationId)) {
			DBDocument regexObj = new DBDocument("$regex", escape(filterValue) + "$").append("$options", "i");
			dbObject = new DBDocument(KEY_NODE_PATH, regexObj);

			/*EQUAL*/
		} else if ("equal".equalsIgnoreCase(filterOperationId)) {
			// Exact string equality, case-sensitive and without regex escaping, unlike the text
			// operations above.
			DBDocument equalObj = new DBDocument("$eq", filterValue);
			dbObject = new DBDocument(KEY_NODE_PATH, equalObj);

		} else if ("notEqual".equalsIgnoreCase(filterOperationId)) {

			DBDocument notEqualObj = new DBDocument("$ne", filterValue);
			dbObject = new DBDocument(KEY_NODE_PATH, notEqualObj);

		} else if ("isNull".equalsIgnoreCase(filterOperationId)) {
			// Requires the field to exist and equal the empty string; a document lacking the field
			// does not match.
			DBDocument isNullObj = new DBDocument();
			isNullObj.put("$exists", true);
			isNullObj.put("$eq", "");

			dbObject = new DBDocument(KEY_NODE_PATH,isNullObj);

		} else if ("isNotNull".equalsIgnoreCase(filterOperationId)) {

			// Requires the field to exist and not equal the empty string.
			DBDocument isNotNullObj = new DBDocument();
			isNotNullObj.put("$exists", true);
			isNotNullObj.put("$ne", "");

			dbObject = new DBDocument(KEY_NODE_PATH, isNotNullObj);
			/*RANGE*/
		} else if ("le".equalsIgnoreCase(filterOperationId)) {
			// Inclusive bounds compared as long numbers; a non-numeric value throws
			// NumberFormatException to the caller.
			DBDocument toObj = new DBDocument("$lte", Long.parseLong(filterValue));
			dbObject = new DBDocument(KEY_NODE_PATH, toObj);

		} else if ("ge".equalsIgnoreCase(filterOperationId)) {
			DBDocument fromObj = new DBDocument("$gte", Long.parseLong(filterValue));
			dbObject = new DBDocument(KEY_NODE_PATH, fromObj);

		} else if ("between".equalsIgnoreCase(filterOperationId)) {
			if (!filterValue.contains("/")) {
				throw new NumberFormatException();
			}
			String filterValLow = filterValue.substring(0, filterValue.indexOf("/"));
			String filterValHigh = filterValue.substring(filterValue.indexOf("/") + 1);

			long low = 0;
			long high = 0;
			if ("ipAddress".equalsIgnoreCase(filterKey)) {
				low = ipToLong(filterValLow);
				high = ipToLong(filterValHigh);
				if ( "iPAUBaseCollection".equalsIgnoreCase(collectionName)) {
					KEY_NODE_PATH ="device.y.devicesmsPropertyList.statusInfo.deviceLog.ipToLong";
				} else {
					KEY_NODE_PATH ="device.y.devicesmsPropertyList.deviceLog.ipToLong";
				}
			} else {
				low = Long.parseLong(filterValLow);
				high = Long.parseLong(filterValHigh);
			}
			DBDocument betweenObj = new DBDocument().append("$gte", low).append("$lte", high);
			dbObject = new DBDocument(KEY_NODE_PATH, betweenObj);
		} else if ("between_IP".equals(filterOperationId)) {

			if (!filterValue.contains("/")) {
				throw new NumberFormatException();
			}
			if ( "iPAUBaseCollection".equalsIgnoreCase(collectionName)) {
				KEY_NODE_PATH ="device.y.devicesmsPropertyList.statusInfo.deviceLog.ipToLong";
			} else {
				KEY_NODE_PATH ="device.y.devicesmsPropertyList.deviceLog.ipToLong";
			}
			String filterValIPLow = filterValue.substring(0, filterValue.indexOf("/"));
			String filterValIPHigh = filterValue.substring(filterValue.indexOf("/") + 1);

			long ipLow = ipToLong(filterValIPLow);
			long ipHigh = ipToLong(filterValIPHigh);
			DBDocument betweenIPObj = new DBDocument().append("$gte", ipLow).append("$lte", ipHigh);
			dbObject = new DBDocument(KEY_NODE_PATH, betweenIPObj);
						
		} else if ("subnet".equalsIgnoreCase(filterOperationId)) {

			if (!filterValue.contains("/")) {
				throw new NumberFormatException();
			}
			if ( "iPAUBaseCollection".equalsIgnoreCase(collectionName)) {
				KEY_NODE_PATH ="device.y.devicesmsPropertyList.statusInfo.deviceLog.ipToLong";
			} else {
				KEY_NODE_PATH ="device.y.devicesmsPropertyList.deviceLog.ipToLong";
			}
			
			
			String sValueIpAddress =
					filterValue.substring(0, filterValue.indexOf("/"));
			String sValueMask =
					filterValue.substring(filterValue.indexOf("/") + 1);

			long lIPMin=0;
			long lIPMax=0;
			
			
			// Masks above 32 are clamped to 32; a negative mask makes substring throw.
			int iMask = Integer.parseInt(sValueMask);
			if (iMask >32) iMask=32;
			

			String sBinIPAddress = strAdrToStrBin(sValueIpAddress);
			// With mask 0 the prefix is empty, giving a range from 0 to 4294967295.
			sBinIPAddress=sBinIPAddress.substring(0, iMask); 
			
			String sBinIPMin = sBinIPAddress;
			StringBuilder buf = new StringBuilder();
			
			buf.append(sBinIPMin);
			while (buf.length() < 32) {
				buf.append("0");
			}
			sBinIPMin = buf.toString();
			lIPMin =  Long.parseLong(sBinIPMin, 2);
			

			
			String sBinIPMax = sBinIPAddress;
			
			buf = new StringBuilder();			
			buf.append(sBinIPMax);
			while (buf.length() < 32) {
				buf.append("1");
			}
			sBinIPMax = buf.toString();
			lIPMax =  Long.parseLong(sBinIPMax, 2);

			DBDocument subnetObj = new DBDocument().append("$gte", lIPMin).append("$lt", lIPMax);
			dbObject = new DBDocument(KEY_NODE_PATH, subnetObj);

		}

		// Null means an unsupported operation id; the caller skips it.
		return dbObject;
	}
	
	/**
	 * Returns the JSON of the domain document holding a filter with exactly this name, projected
	 * to the matching filterList entry, or "" when none matches.
	 */
	public static String checkIfFilterAlreadyExists(String domainId, String filterName){
		String response = "";
		
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		DBDocument domainIdCondition = new DBDocument("domainExtension.domainId", domainId);
		DBDocument filterNameCondition = new DBDocument("domainExtension.filterList", new DBDocument("$elemMatch", new DBDocument("filter.filterName", filterName)));
		conditionList.add(domainIdCondition);
		conditionList.add(filterNameCondition);
		DBDocument searchFields = new DBDocument("$and", conditionList);
		DBDocument projectionFields = new DBDocument();
		projectionFields.append("_id", 0).append("domainExtension.filterList.$", 1);
		DBDocument sortFields = new DBDocument();
		DBOperations req = new DBOperationsImpl();
		List<String> responseList = req.readFromDB("iPAUDomainExtensionCollection", 0, 0, searchFields, projectionFields, sortFields);
		if(responseList != null && !responseList.isEmpty()){
			response =  responseList.get(0);
		}
		
		return response;
		
	}
	
	public static long ipToLong(String ipAddress) {
	      String[] ipAddressInArray = ipAddress.split("\\.");

	      long result = 0;
	      for (int i = 0; i < ipAddressInArray.length; i++) {

	          int power = 3 - i;
	          int ip = Integer.parseInt(ipAddressInArray[i]);
	          // Math.pow returns a double; the compound assignment converts the sum back to long.
	          result += (ip * Math.pow(256, power));

	      }
	      return result;
	}
	
	public static long ipNumber(String ipAddress) {
		String ipAddressStr = ipAddress.trim().replaceAll("\\.", "");
		return Long.parseLong(ipAddressStr);
		      
	  }
	

	/**
	 * Parses the trimmed string as a JSON query document; the collection name does not affect the
	 * result.
	 */
	public static DBDocument getSimpleFilterCondition(String filterCondition, String collectionName){
		
		filterCondition = filterCondition.trim();
		DBDocument simpleFilterCondObj = DBDocument.parse(filterCondition);

		return simpleFilterCondObj;
	}
	
	/**
	 * Converts a string to the boxed type named by an upper-case type name, or to a DBDocument for
	 * "JSON"; parse failures throw, and a null type throws NullPointerException from the switch.
	 */
	public static  Object toObject(String type, String value) {
	    
	       switch (type) {
	           case "BOOLEAN":
	               return Boolean.parseBoolean(value);
	           case "BYTE":
	               return Byte.parseByte(value);
	           case "SHORT":
	               return Short.parseShort(value);
	           case "INTEGER":
	               return Integer.parseInt(value);
	           case "LONG":
	               return Long.parseLong(value);
	           case "FLOAT":
	               return Float.parseFloat(value);
	           case "DOUBLE":
	               return Double.parseDouble(value);
	           case "JSON":
	        	   return DBDocument.parse(value);
	       }
	       
	       // Any type name not listed, including lower-case spellings, yields an empty String
	       // rather than null.
	       return "";
	   }
	/**
	 * Escapes regex metacharacters and double quotes, for example "a.b(c)" becomes "a\.b\(c\)", so
	 * user text is matched literally inside the regex operations.
	 */
	public static String escape(String str){

			String buf = str;
			for (String []sc : constSpecialCharsForRegEx) {
				buf = buf.replace(sc[0], sc[1]);
			}
			return buf;
	}
}
