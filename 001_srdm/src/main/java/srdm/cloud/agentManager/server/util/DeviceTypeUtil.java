/*
 * Translates device type identifiers between the forms used by requests, the database and the
 * agent, and reads and writes custom device type definitions, custom counter names and per-device
 * type settings in MongoDB collections. Custom type ids are stored with a leading "#", while the
 * system types "$auto", "$generic" and "$sharp-generic" keep their own "$" names. The convert
 * methods apply that rule in Java, and the two expression builders apply it inside aggregation
 * pipelines. Definitions and counter lists live under serverLocalData.customDeviceType in
 * iPAUServerLocalCollection, while per-device settings are written into iPAUBaseCollection.
 * setCustomCounterList and setDeviceTypeSetting notify the agent through IotRequest after
 * successful writes.
 */
package srdm.cloud.agentManager.server.util;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.device.CreateDeviceTypeReqBean;
import srdm.cloud.agentManager.app.bean.device.SetCustomCounterListReqBean;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.shared.session.SessionService;

public class DeviceTypeUtil {

	private final static Logger log = Logger.getLogger(DeviceTypeUtil.class);

	/**
	 * Marks system device type names; convertFamilyIdToDbValue leaves any value with this prefix
	 * as it is.
	 */
	private static final String SYSTEM_DEVICE_TYPE_PREFIX = "$";
	/**
	 * Prepended to custom device type ids when stored, so "abc" becomes "#abc". Its length (1) is
	 * the start offset that the $substrBytes expressions use to strip it again.
	 */
	private static final String CUSTOM_DEVICE_TYPE_ID_PREFIX = "#";
	/**
	 * Byte count passed to $substrBytes when stripping the prefix, so pipeline results return at
	 * most 32 bytes after the "#".
	 */
	private static final int MAX_DEVICE_TYPE_ID_LEN = 32;

	public static final String AUTO_DETECTED_DEVICE = "$auto";
	public static final String GENERIC_DEVICE = "$generic";
	public static final String SHARP_GENERIC_DEVICE = "$sharp-generic";

	/**
	 * convertFamilyIdToUniAgent returns this null for "$auto" and for any setting it does not
	 * recognise.
	 */
	public static final String AUTO_DETECTED_DEVICE_ID = null;
	public static final String GENERIC_DEVICE_ID = "PM000";
	public static final String SHARP_GENERIC_DEVICE_ID = "SHARP-000";

	/**
	 * The leading "$" makes these field references inside an aggregation expression, pointing at
	 * the stored setting and at the detected family name of the current document.
	 */
	public static final String DEVICE_TYPE_SETTING_PATH = "$device.communicationSettings.familyID";
	public static final String DETECTED_DEVICE_TYPE_PATH = "$device.generalInfo.familyName";

	/**
	 * Used only for membership tests; contains(null) is false, so a null setting is not treated as
	 * a system type.
	 */
	private static final List<String> SystemDefinedDeviceTypeList = Arrays.asList(
			AUTO_DETECTED_DEVICE, GENERIC_DEVICE, SHARP_GENERIC_DEVICE
	);

	private static final String DOLLAR = "$";
	private static final String ID = "_id";

	private static final String PreConfigCounterIdName = "counterId";
	private static final String CustomCounterNameName = "counterName";
	private static final String ReferenceIdName = "referenceId";

	private static final String SnmpRequestName = "snmpRequest";
	private static final String OidName = "oid";
	private static final String DescriptionName = "description";

	/**
	 * Root of the custom device type data in iPAUServerLocalCollection. The paths below are dotted
	 * MongoDB paths built from it, without the "$" that callers add through DOLLAR when they need
	 * a field reference.
	 */
	private static final String DeviceTypePath = "serverLocalData.customDeviceType";

	private static final String DeviceTypeListName = "deviceTypeList";
	private static final String DeviceTypeListPath = DeviceTypePath + "." + DeviceTypeListName;

	private static final String DeviceTypeIdName = "deviceTypeId";
	private static final String DeviceTypeIdPath = DeviceTypeListPath + "." + DeviceTypeIdName;
	private static final String DeviceTypeIdListName = "deviceTypeIdList";

	private static final String ReferenceMIBInfoListName = "referenceMIBInfoList";
	private static final String ReferenceMIBInfoListPath = DeviceTypeListPath + "." + ReferenceMIBInfoListName;
	private static final String OutputDeviceUsageSettingListName = "outputDeviceUsageSettingList";
	private static final String OutputDeviceUsageSettingListPath = DeviceTypeListPath + "." + OutputDeviceUsageSettingListName;
	private static final String CustomCounterSettingListName = "customCounterSettingList";
	private static final String CustomCounterSettingListPath = DeviceTypeListPath + "." + CustomCounterSettingListName;

	/**
	 * Reaches into every customCounterSettingList of every deviceTypeList entry, so a match on it
	 * finds the device types that use a given counter name.
	 */
	private static final String CustomCounterSettingListCounterNamePath = CustomCounterSettingListPath + "." + CustomCounterNameName;

	private static final String OutputDeviceUsageListName = "outputDeviceUsageList";
	private static final String OutputDeviceUsageListPath = DeviceTypePath + "." + OutputDeviceUsageListName;
	private static final String OutputDeviceUsageListCounterIdPath = OutputDeviceUsageListPath + "." + PreConfigCounterIdName;
	private static final String CustomCounterListName = "customCounterList";
	private static final String CustomCounterListPath = DeviceTypePath + "." + CustomCounterListName;
	private static final String CustomCounterListCounterNamePath = CustomCounterListPath + "." + CustomCounterNameName;

	public static final String OutputDeviceUsageCounterIdList = "outputDeviceUsageCounterIdList";

	private static final String DeviceId = "deviceId";
	/**
	 * Paths inside iPAUBaseCollection documents, used without "$" as query and update keys and
	 * with DOLLAR as a projection reference.
	 */
	private static final String DeviceIdPath = "device.generalInfo.deviceId";
	private static final String FamilyIdPath = "device.communicationSettings.familyID";

	/**
	 * True only for the three system names; the comparison is exact, so any difference in case or
	 * spacing counts as not system-defined.
	 */
	public static boolean isSystemDefinedDeviceType(String deviceTypeSetting) {
		return SystemDefinedDeviceTypeList.contains(deviceTypeSetting);
	}

	/**
	 * Null-safe; true for any value starting with "#", including "#" alone.
	 */
	public static boolean isCustomDeviceTypeId(String deviceTypeId) {
		return deviceTypeId != null && deviceTypeId.startsWith(CUSTOM_DEVICE_TYPE_ID_PREFIX);
	}

	/**
	 * Stored form of a custom id: "abc" gives "#abc" and null stays null. A value that already
	 * starts with "#" gets a second one, so "#abc" gives "##abc".
	 */
	public static String convertCustomDeviceTypeIdToDbValue(String deviceTypeId) {

		return (deviceTypeId != null) ? (CUSTOM_DEVICE_TYPE_ID_PREFIX + deviceTypeId) : null;
	}

	/**
	 * Inverse of convertCustomDeviceTypeIdToDbValue: "#abc" gives "abc", while null, "$generic"
	 * and other unprefixed values pass through unchanged.
	 */
	public static String convertCustomDeviceTypeIdFromDbValue(String deviceTypeId) {

		return isCustomDeviceTypeId(deviceTypeId) ? deviceTypeId.substring(CUSTOM_DEVICE_TYPE_ID_PREFIX.length()) : deviceTypeId;
	}

	/**
	 * Unlike convertCustomDeviceTypeIdToDbValue, this keeps any "$"-prefixed value as it is:
	 * "$generic" stays "$generic", while "abc" becomes "#abc".
	 */
	public static String convertFamilyIdToDbValue(String deviceType) {
		if (deviceType == null)
			return null;

		if (deviceType.startsWith(SYSTEM_DEVICE_TYPE_PREFIX))
			return deviceType;

		return CUSTOM_DEVICE_TYPE_ID_PREFIX + deviceType;
	}

	/**
	 * Maps a family name reported by a device to a setting value: "PM000" gives "$generic",
	 * "SHARP-000" gives "$sharp-generic" and "#abc" stays "#abc". Any other name, such as "XYZ",
	 * collapses to "$auto".
	 */
	public static String convertFamilyNameToFamilyId(String familyName) {
		if (familyName == null)
			return null;

		if (GENERIC_DEVICE_ID.equals(familyName))
			return GENERIC_DEVICE;

		if (SHARP_GENERIC_DEVICE_ID.equals(familyName))
			return SHARP_GENERIC_DEVICE;

		if (familyName.startsWith(CUSTOM_DEVICE_TYPE_ID_PREFIX))
			return familyName;

		return AUTO_DETECTED_DEVICE;
	}

	/**
	 * Same mapping as convertFamilyNameToFamilyId, except that an unrecognised name such as "XYZ"
	 * is returned unchanged instead of becoming "$auto". A prefixed name keeps its "#".
	 */
	public static String convertFamilyNameToDetectedDeviceTypeId(String familyName) {
		if (familyName == null)
			return null;

		if (GENERIC_DEVICE_ID.equals(familyName))
			return GENERIC_DEVICE;

		if (SHARP_GENERIC_DEVICE_ID.equals(familyName))
			return SHARP_GENERIC_DEVICE;

		if (familyName.startsWith(CUSTOM_DEVICE_TYPE_ID_PREFIX))
			return familyName;

		return familyName;
	}

	/**
	 * Maps a stored setting to the value sent to the agent: "#abc" is sent as it is, "$generic" as
	 * "PM000" and "$sharp-generic" as "SHARP-000". "$auto", null and any other value all give
	 * null.
	 */
	public static String convertFamilyIdToUniAgent(String familyId) {

		// Custom device type
		if (isCustomDeviceTypeId(familyId))
			return familyId;

		if (AUTO_DETECTED_DEVICE.equals(familyId))
			return AUTO_DETECTED_DEVICE_ID;

		if (GENERIC_DEVICE.equals(familyId))
			return GENERIC_DEVICE_ID;

		if (SHARP_GENERIC_DEVICE.equals(familyId))
			return SHARP_GENERIC_DEVICE_ID;

		// Unsupported DeviceTypeSetting
		// Send Auto detected only
		return AUTO_DETECTED_DEVICE_ID;
	}

	/**
	 * Builds a $cond expression that yields the stored familyID without its "#" when $indexOfBytes
	 * finds the prefix at byte 0, and yields the field unchanged otherwise. For example, "#abc"
	 * gives "abc", while "$generic" gives "$generic" because $indexOfBytes returns -1. The
	 * expression refers to $device..., so it must run in a stage whose documents still have the
	 * device subdocument at the root.
	 */
	public static DBDocument getDeviceTypeSettingDBDocument() {

		return new DBDocument("$cond", new DBDocument("if",
				new DBDocument("$eq", Arrays.asList(
						new DBDocument("$indexOfBytes", Arrays.asList(
								DEVICE_TYPE_SETTING_PATH,
								CUSTOM_DEVICE_TYPE_ID_PREFIX
						)),
						0    // prefix is at the head
				))
		)
				.append("then", new DBDocument(
						"$substrBytes",
						Arrays.asList(
								DEVICE_TYPE_SETTING_PATH,
								CUSTOM_DEVICE_TYPE_ID_PREFIX.length(),
								MAX_DEVICE_TYPE_ID_LEN      // max length
						)
				))
				.append("else", DEVICE_TYPE_SETTING_PATH));
	}

	/**
	 * Builds a $switch expression that mirrors the family-name mapping: "PM000" and "SHARP-000"
	 * become the system names, a "#"-prefixed name loses its prefix, and the default returns the
	 * name unchanged. The system names are wrapped in $literal because a plain string starting
	 * with "$" would be read as a field path.
	 */
	public static DBDocument getDetectedDeviceTypeDBDocument() {

		return new DBDocument(
				"$switch", new DBDocument(
				"branches", Arrays.asList(
						new DBDocument("case", new DBDocument(
								"$eq", Arrays.asList(
								DETECTED_DEVICE_TYPE_PATH,
								GENERIC_DEVICE_ID    // Generic device
						)))
								.append("then", new DBDocument("$literal", GENERIC_DEVICE)),
						new DBDocument("case", new DBDocument(
								"$eq", Arrays.asList(
								DETECTED_DEVICE_TYPE_PATH,
								SHARP_GENERIC_DEVICE_ID  // Sharp Generic device
						)))
								.append("then", new DBDocument("$literal", SHARP_GENERIC_DEVICE)),
						new DBDocument("case", new DBDocument(
								"$eq", Arrays.asList(
								new DBDocument("$indexOfBytes", Arrays.asList(
										DETECTED_DEVICE_TYPE_PATH,
										CUSTOM_DEVICE_TYPE_ID_PREFIX
								)),
								0    // prefix is at the head (custom device type ID)
						)))
								.append("then", new DBDocument(
										"$substrBytes",
										Arrays.asList(
												DETECTED_DEVICE_TYPE_PATH,
												CUSTOM_DEVICE_TYPE_ID_PREFIX.length(),
												MAX_DEVICE_TYPE_ID_LEN      // max length
										)
								))
				)
		)
				.append("default", DETECTED_DEVICE_TYPE_PATH)
		);
	}

	/**
	 * Takes the id in request form and prepends "#" itself before the lookup.
	 */
	public static boolean existsDeviceTypeId(String deviceTypeId) {

		return isDeviceTypeIdDuplicated(CUSTOM_DEVICE_TYPE_ID_PREFIX + deviceTypeId);    // search with prefix
	}

	/**
	 * Expects the id in stored form, prefix included. It matches any document with a
	 * deviceTypeList entry holding that id, projects only _id, and reports true when at least one
	 * result comes back.
	 */
	public static boolean isDeviceTypeIdDuplicated(String deviceTypeId) {

		DBDocument searchField = new DBDocument(DeviceTypeIdPath, deviceTypeId);
		DBDocument projectFields = new DBDocument(ID, 1);
		DBDocument sortField = new DBDocument();

		DBOperations dbRequest = new DBOperationsImpl();
		List<String> resultList = dbRequest.readFromDB(
				"iPAUServerLocalCollection",
				0,
				1,
				searchField,
				projectFields,
				sortField
		);

		return resultList.size() > 0;
	}

	/**
	 * True when some outputDeviceUsageList entry already has this counterId, found by the same
	 * lookup pattern as isDeviceTypeIdDuplicated.
	 */
	public static boolean existsPreConfigCounterId(String counterId) {

		DBDocument searchField = new DBDocument(OutputDeviceUsageListCounterIdPath, counterId);
		DBDocument projectFields = new DBDocument(ID, 1);
		DBDocument sortField = new DBDocument();

		DBOperations dbRequest = new DBOperationsImpl();
		List<String> resultList = dbRequest.readFromDB(
				"iPAUServerLocalCollection",
				0,
				1,
				searchField,
				projectFields,
				sortField
		);

		return resultList.size() > 0;
	}

	/**
	 * True when the shared customCounterList already holds an entry whose counterName equals this
	 * value exactly.
	 */
	public static boolean existsCustomCounterName(String counterName) {

		DBDocument searchField = new DBDocument(CustomCounterListCounterNamePath, counterName);
		DBDocument projectFields = new DBDocument(ID, 1);
		DBDocument sortField = new DBDocument();

		DBOperations dbRequest = new DBOperationsImpl();
		List<String> resultList = dbRequest.readFromDB(
				"iPAUServerLocalCollection",
				0,
				1,
				searchField,
				projectFields,
				sortField
		);

		return resultList.size() > 0;
	}

	/**
	 * In this pipeline, $unwind turns each deviceTypeList entry into its own document, so $match
	 * can select the entry whose id equals the prefixed request id. $project then returns only
	 * that entry's three setting lists. An unknown id yields an empty list.
	 */
	public static List<DBDocument> getDeviceTypeDBDocument(String deviceTypeId) {

		List<DBDocument> pipeline = new ArrayList<>();

		DBDocument unwind = new DBDocument(
				DOLLAR + "unwind", DOLLAR + DeviceTypeListPath
		);

		DBDocument match = new DBDocument(
				DOLLAR + "match", new DBDocument(
				DeviceTypeIdPath, convertCustomDeviceTypeIdToDbValue(deviceTypeId)
		)
		);

		DBDocument project = new DBDocument(
				DOLLAR + "project", new DBDocument(
				ID, 0
		)
				.append(ReferenceMIBInfoListName, DOLLAR + ReferenceMIBInfoListPath)
				.append(OutputDeviceUsageSettingListName, DOLLAR + OutputDeviceUsageSettingListPath)
				.append(CustomCounterSettingListName, DOLLAR + CustomCounterSettingListPath)
		);

		pipeline.add(unwind);
		pipeline.add(match);
		pipeline.add(project);

		DBOperations dbRequest = new DBOperationsImpl();
		return dbRequest.readDatawithAggregate(
				"iPAUServerLocalCollection", pipeline
		);
	}

	/**
	 * Collects every custom device type id into one result. After $unwind, $group with _id null
	 * merges all entries and $addToSet drops duplicates. $substrBytes removes the one-byte "#", so
	 * "#abc" is listed as "abc". The resulting set has no guaranteed order.
	 */
	public static List<DBDocument> getDeviceTypeIdListDBDocument() {

		List<DBDocument> pipeline = new ArrayList<>();

		DBDocument unwind = new DBDocument(
				DOLLAR + "unwind", DOLLAR + DeviceTypeListPath
		);

		DBDocument group = new DBDocument(
				DOLLAR + "group", new DBDocument(
				ID, null
		)
				.append(DeviceTypeIdListName, new DBDocument(
						DOLLAR + "addToSet",
						new DBDocument(
								DOLLAR + "substrBytes",
								Arrays.asList(
										DOLLAR + DeviceTypeIdPath,
										CUSTOM_DEVICE_TYPE_ID_PREFIX.length(),
										MAX_DEVICE_TYPE_ID_LEN      // max length
								)
						)
				))
		);

		DBDocument project = new DBDocument(
				DOLLAR + "project", new DBDocument(
				ID, 0
		)
				.append(DeviceTypeIdListName, 1)
		);

		pipeline.add(unwind);
		pipeline.add(group);
		pipeline.add(project);

		DBOperations dbRequest = new DBOperationsImpl();
		List<DBDocument> resultList = dbRequest.readDatawithAggregate(
				"iPAUServerLocalCollection", pipeline
		);

		// With no device types the aggregation returns nothing, so a document holding an empty
		// list is added and callers can always read the first element.
		if (resultList.size() == 0) {
			resultList.add(new DBDocument(
					DeviceTypeIdListName, new ArrayList<String>()
			));
		}

		return resultList;
	}

	/**
	 * Returns null, not an empty list, for a null or empty input. Otherwise it returns, in request
	 * form, the id of every deviceTypeList entry whose customCounterSettingList names any of the
	 * given counters. Example: with entry "#a" using "X" and entry "#b" using "Y", the input ["X"]
	 * gives ["a"].
	 */
	private static List<String> getDeviceTypeIdListByCounterName(List<String> counterNameList) {

		if (counterNameList == null || counterNameList.size() == 0) {
			log.error("getDeviceTypeIdListByCounterName: invalid parameter. counterNameList=" + counterNameList);
			return null;
		}

		List<String> deviceTypeIdList = new ArrayList<>();
		List<DBDocument> pipeline = new ArrayList<>();

		DBDocument unwind = new DBDocument(
				DOLLAR + "unwind", DOLLAR + DeviceTypeListPath
		);

		DBDocument match = new DBDocument(
				DOLLAR + "match", new DBDocument(
				CustomCounterSettingListCounterNamePath, new DBDocument(
				DOLLAR + "in", counterNameList
		)
		)
		);

		DBDocument project = new DBDocument(
				DOLLAR + "project", new DBDocument(
				ID, 0
		)
				.append(DeviceTypeIdName, DOLLAR + DeviceTypeIdPath)
		);

		pipeline.add(unwind);
		pipeline.add(match);
		pipeline.add(project);

		DBOperations dbRequest = new DBOperationsImpl();
		List<DBDocument> resultList = dbRequest.readDatawithAggregate(
				"iPAUServerLocalCollection", pipeline
		);

		if (resultList.size() > 0) {
			for (DBDocument result : resultList) {
				// Entries without a deviceTypeId are skipped instead of being added as null.
				if (!result.isEmpty() && result.containsKey(DeviceTypeIdName)) {
					String deviceTypeId = (String) result.get(DeviceTypeIdName);
					deviceTypeIdList.add(convertCustomDeviceTypeIdFromDbValue(deviceTypeId));
				}
			}
		}

		return deviceTypeIdList;
	}

	/**
	 * Matches documents that have at least one outputDeviceUsageList counterId. Projecting the
	 * path through the array gives each document's counterIds as one array under
	 * outputDeviceUsageCounterIdList.
	 */
	public static List<DBDocument> getPreConfigCounterIdListDBDocument() {

		DBDocument match = new DBDocument(
				DOLLAR + "match", new DBDocument(
				OutputDeviceUsageListCounterIdPath, new DBDocument(
				DOLLAR + "exists", true
		)
		)
		);

		DBDocument project = new DBDocument(
				DOLLAR + "project", new DBDocument(
				ID, 0
		)
				.append(OutputDeviceUsageCounterIdList, DOLLAR + OutputDeviceUsageListCounterIdPath)
		);

		List<DBDocument> pipeline = new ArrayList<>();
		pipeline.add(match);
		pipeline.add(project);

		DBOperations dbRequest = new DBOperationsImpl();
		List<DBDocument> resultList = dbRequest.readDatawithAggregate(
				"iPAUServerLocalCollection", pipeline
		);

		// Same fallback as in getDeviceTypeIdListDBDocument: an empty result becomes one document
		// holding an empty list.
		if (resultList.size() == 0) {
			resultList.add(new DBDocument(
					OutputDeviceUsageCounterIdList,
					new ArrayList<String>()
			));
		}

		return resultList;
	}

	/**
	 * Counts the names in the first result document only. The fallback document makes the count 0
	 * when no counters exist, and a value that is not a list also leaves it at 0.
	 */
	public static long getCustomCounterListCount() {

		long count = 0;

		List<DBDocument> listResult = getCustomCounterNameListDBDocument();
		if (listResult.size() > 0) {

			DBDocument result = listResult.get(0);
			if (result != null && !result.isEmpty()) {

				Object customCounterListObject = result.get(CustomCounterListName);
				if (customCounterListObject instanceof List<?> list) {

					count = list.size();
				}
			}
		}

		return count;

	}

	/**
	 * Returns the counter names as one array under customCounterList, built by projecting
	 * counterName through the array, or one document with an empty list when none exist.
	 */
	public static List<DBDocument> getCustomCounterNameListDBDocument() {

		List<DBDocument> pipeline = new ArrayList<>();

		DBDocument match = new DBDocument(
				DOLLAR + "match", new DBDocument(
				CustomCounterListCounterNamePath, new DBDocument(
				DOLLAR + "exists", true
		)
		)
		);

		DBDocument project = new DBDocument(
				DOLLAR + "project", new DBDocument(
				ID, 0
		)
				.append(CustomCounterListName, DOLLAR + CustomCounterListCounterNamePath)
		);

		pipeline.add(match);
		pipeline.add(project);

		DBOperations dbRequest = new DBOperationsImpl();
		List<DBDocument> resultList = dbRequest.readDatawithAggregate(
				"iPAUServerLocalCollection", pipeline
		);

		if (resultList.size() == 0) {
			resultList.add(new DBDocument(
					CustomCounterListName,
					new ArrayList<String>()
			));
		}

		return resultList;
	}

	/**
	 * Applies each requested change as its own update on the shared customCounterList. The action
	 * depends on which names are non-empty: only a new name inserts, both names rename, and only
	 * an old name deletes. Equal names, or two empty names, are skipped. Returns 0 when every
	 * update succeeded, otherwise the code of the last failing one; earlier successes stay in
	 * place.
	 */
	public static int setCustomCounterList(
			List<SetCustomCounterListReqBean.CustomCounter> customCounterList
	) {

		DBOperations dbRequest = new DBOperationsImpl();
		// Reused in every condition below, so each update only touches the document that holds the
		// customDeviceType subtree.
		DBDocument exists = new DBDocument(
				DeviceTypePath, new DBDocument(DOLLAR + "exists", true)
		);

		int result = 0;

		// Collects each name touched by a successful change; the HashSet keeps a name once even
		// when several entries mention it.
		HashSet<String> targetCounterNameSet = new HashSet<>();

		for (SetCustomCounterListReqBean.CustomCounter counter : customCounterList) {
			if (counter == null) {
				continue;
			}

			String oldCounterName = counter.getOldCounterName();
			String newCounterName = counter.getNewCounterName();

			boolean bOldCounterName = (oldCounterName != null) && !oldCounterName.isEmpty();
			boolean bNewCounterName = (newCounterName != null) && !newCounterName.isEmpty();

			DBDocument condition;
			DBDocument update;
			if (!bOldCounterName && bNewCounterName) {        // insert

				// Applying $ne to an array path matches only when no element has that name, so an
				// insert cannot add a second counter with an existing name.
				condition = new DBDocument(
						DOLLAR + "and", Arrays.asList(exists,
						new DBDocument(CustomCounterListCounterNamePath, new DBDocument(DOLLAR + "ne", newCounterName))
				)
				);

				update = new DBDocument(
						DOLLAR + "push", new DBDocument(
						CustomCounterListPath, new DBDocument(CustomCounterNameName, newCounterName)
				)
				);

				log.info("setCustomCounterList: insert. newCounterName=[" + newCounterName + "]");

			} else if (bOldCounterName && bNewCounterName) {            // update

				if (oldCounterName.equals(newCounterName)) {

					log.info("setCustomCounterList: not updated. oldCounterName[" + oldCounterName
							+ "] newCounterNames=[" + newCounterName + "]");

					continue;    // does not need to update
				}

				// Requires the old name to be present and the new one absent, so a rename onto a
				// name that already exists does not match.
				condition = new DBDocument(
						DOLLAR + "and", Arrays.asList(exists,
						new DBDocument(CustomCounterListCounterNamePath, new DBDocument(DOLLAR + "eq", oldCounterName)),
						new DBDocument(CustomCounterListCounterNamePath, new DBDocument(DOLLAR + "ne", newCounterName))
				)
				);

				// The positional "$" targets the array element matched by the query and replaces
				// it with an element holding only the new name.
				update = new DBDocument(
						DOLLAR + "set", new DBDocument(
						CustomCounterListPath + "." + DOLLAR, new DBDocument(CustomCounterNameName, newCounterName)
				)
				);

				log.info("setCustomCounterList: update. oldCounterName[" + oldCounterName
						+ "] newCounterNames=[" + newCounterName + "]");

			} else if (bOldCounterName && !bNewCounterName) {            // delete

				condition = new DBDocument(
						DOLLAR + "and", Arrays.asList(exists,
						new DBDocument(CustomCounterListCounterNamePath, new DBDocument(DOLLAR + "eq", oldCounterName))
				)
				);

				// $pull removes every element whose counterName equals the old name.
				update = new DBDocument(
						DOLLAR + "pull", new DBDocument(
						CustomCounterListPath, new DBDocument(CustomCounterNameName, new DBDocument(DOLLAR + "eq", oldCounterName))
				)
				);

				log.info("setCustomCounterList: delete. oldCounterName[" + oldCounterName + "]");

			} else {    // old == null && new == null
				continue;
			}

			Map<String, DBDocument> collections = new HashMap<>();
			collections.put("iPAUServerLocalCollection", update);

			int tmpResult = dbRequest.updateDB(condition, collections, false, false);
			// The code treats 0 from updateDB as success. Example: entries (null,"A"), ("B","C")
			// and ("D",null) that all succeed leave {A, B, C, D} in the set.
			if (tmpResult == 0) {
				if (!bOldCounterName && bNewCounterName) {                // Insert
					targetCounterNameSet.add(newCounterName);

				} else if (bOldCounterName && bNewCounterName) {        // Update
					targetCounterNameSet.add(oldCounterName);
					targetCounterNameSet.add(newCounterName);

				} else if (bOldCounterName && !bNewCounterName) {        // Delete
					targetCounterNameSet.add(oldCounterName);
				}
			} else {
				log.error("setCustomCounterList: result=" + tmpResult
						+ " oldCounterName=[" + oldCounterName + "] newCounterName=[" + newCounterName + "]");
				result = tmpResult;
			}

		}

		// Both old and new names are looked up, so device types still referring to either one are
		// found. The agent is told only when at least one such device type exists.
		if (targetCounterNameSet.size() > 0) {
			List<String> targetCounterNameList = new ArrayList<>(targetCounterNameSet);

			log.info("setCustomCounterList: targetCounterNameList=" + targetCounterNameList);

			List<String> targetDeviceTypeIdList = getDeviceTypeIdListByCounterName(targetCounterNameList);

			log.info("setCustomCounterList: targetDeviceTypeList=" + targetDeviceTypeIdList);

			if (targetDeviceTypeIdList != null && targetDeviceTypeIdList.size() > 0) {
				new IotRequest().deviceTypeUpdated(
						targetDeviceTypeIdList
				);
			}
		}

		log.info("setCustomCounterList: result=" + result);

		return result;
	}

	/**
	 * Pushes a new entry onto deviceTypeList only if no entry already has the prefixed id, because
	 * $ne on the array path fails as soon as any element matches. Returns the code from updateDB.
	 */
	public static int createDeviceType(CreateDeviceTypeReqBean reqDto) {

		/* condition */
		DBDocument condition = new DBDocument(
				DOLLAR + "and", Arrays.asList(
				new DBDocument(
						DeviceTypePath, new DBDocument(DOLLAR + "exists", true)
				),
				new DBDocument(
						DeviceTypeIdPath, new DBDocument(DOLLAR + "ne", CUSTOM_DEVICE_TYPE_ID_PREFIX + reqDto.getDeviceTypeId())
				)
		)
		);

		DBDocument deviceTypeObj = makeCreateDeviceTypeDBDocument(reqDto, true);

		/* update */
		DBDocument push = new DBDocument(
				DOLLAR + "push", new DBDocument(
				DeviceTypeListPath, deviceTypeObj
		)
		);

		Map<String, DBDocument> collections = new HashMap<>();
		collections.put("iPAUServerLocalCollection", push);

		DBOperations dbRequest = new DBOperationsImpl();
		int result = dbRequest.updateDB(condition, collections, false, false);

		log.info("createDeviceType: result=" + result + " deviceTypeId=[" + reqDto.getDeviceTypeId() + "]");

		return result;
	}

	/**
	 * Finds the document containing the entry with the prefixed id and replaces that whole entry
	 * through the positional "$". Lists left out of the request therefore become empty instead of
	 * keeping their old values.
	 */
	public static int updateDeviceType(CreateDeviceTypeReqBean reqDto) {

		/* condition */
		DBDocument condition = new DBDocument(
				new DBDocument(
						DeviceTypeIdPath, convertCustomDeviceTypeIdToDbValue(reqDto.getDeviceTypeId())
				)
		);

		DBDocument deviceTypeObj = makeCreateDeviceTypeDBDocument(reqDto, false);

		/* update */
		DBDocument set = new DBDocument(
				DOLLAR + "set", new DBDocument(
				DeviceTypeListPath + "." + DOLLAR, deviceTypeObj
		)
		);

		Map<String, DBDocument> collections = new HashMap<>();
		collections.put("iPAUServerLocalCollection", set);

		DBOperations dbRequest = new DBOperationsImpl();
		int result = dbRequest.updateDB(condition, collections, false, false);

		log.info("updateDeviceType: result=" + result + " deviceTypeId=[" + reqDto.getDeviceTypeId() + "]");

		return result;
	}

	/**
	 * Builds a deviceTypeList entry from the request. The id gains its "#" prefix, null lists
	 * become empty arrays and null items are skipped, so the entry always carries all three list
	 * fields.
	 */
	private static DBDocument makeCreateDeviceTypeDBDocument(CreateDeviceTypeReqBean reqDto, boolean bCreate) {

		List<DBDocument> referenceMIBInfoListObj = new ArrayList<>();
		if (reqDto.getReferenceMIBInfoList() != null) {

			for (CreateDeviceTypeReqBean.ReferenceMIBInfo info : reqDto.getReferenceMIBInfoList()) {
				if (info == null) {
					continue;
				}

				referenceMIBInfoListObj.add(
						new DBDocument(
								ReferenceIdName, info.getReferenceId()
						)
								.append(SnmpRequestName, info.getSnmpRequest())
								.append(OidName, info.getOid())
								.append(DescriptionName, info.getDescription())
				);
			}
		}

		List<DBDocument> outputDeviceUsageSettingListObj = new ArrayList<>();
		if (reqDto.getOutputDeviceUsageSettingList() != null) {
			for (CreateDeviceTypeReqBean.OutputDeviceUsageSetting output : reqDto.getOutputDeviceUsageSettingList()) {
				if (output == null) {
					continue;
				}

				outputDeviceUsageSettingListObj.add(
						new DBDocument(PreConfigCounterIdName, output.getCounterId())
								.append(ReferenceIdName, output.getReferenceId())
				);
			}
		}

		List<DBDocument> customCounterSettingListObj = new ArrayList<>();
		if (reqDto.getCustomCounterSettingList() != null) {
			for (CreateDeviceTypeReqBean.CustomCounterSetting custom : reqDto.getCustomCounterSettingList()) {
				if (custom == null) {
					continue;
				}

				customCounterSettingListObj.add(
						new DBDocument()
								.append(CustomCounterNameName, custom.getCounterName())
								.append(ReferenceIdName, custom.getReferenceId())
				);
			}
		}

		DBDocument deviceTypeObj = new DBDocument();
		deviceTypeObj.append(DeviceTypeIdName, convertCustomDeviceTypeIdToDbValue(reqDto.getDeviceTypeId()));    // set prefix

		deviceTypeObj.append(ReferenceMIBInfoListName, referenceMIBInfoListObj);
		deviceTypeObj.append(OutputDeviceUsageSettingListName, outputDeviceUsageSettingListObj);
		deviceTypeObj.append(CustomCounterSettingListName, customCounterSettingListObj);

		return deviceTypeObj;
	}

	/**
	 * Returns -999 without touching the database when the list is null or empty. Otherwise $pull
	 * removes every deviceTypeList entry whose deviceTypeId equals one of the given values,
	 * compared exactly as passed with no prefix added.
	 */
	public static int deleteDeviceType(List<String> deviceTypeIdList) {

		if (deviceTypeIdList == null || deviceTypeIdList.size() == 0) {
			log.error("deleteDeviceType: invalid parameter. deviceTypeIdList=" + deviceTypeIdList);
			return -999;
		}

		/* condition */
		DBDocument condition = new DBDocument(
				DeviceTypeListPath, new DBDocument(DOLLAR + "exists", true)
		);

		/* update */
		DBDocument pull = new DBDocument(
				DOLLAR + "pull", new DBDocument(
				DeviceTypeListPath, new DBDocument(DeviceTypeIdName, new DBDocument(DOLLAR + "in", deviceTypeIdList))
		)
		);

		Map<String, DBDocument> collections = new HashMap<>();
		collections.put("iPAUServerLocalCollection", pull);

		DBOperations dbRequest = new DBOperationsImpl();
		int result = dbRequest.updateDB(condition, collections, false, false);

		log.info("deleteDeviceType: result=" + result + " target deviceTypeIdList=" + deviceTypeIdList);

		return result;
	}

	/**
	 * Sets the stored familyID for devices in one managed group. With isExclude false the given
	 * ids are the targets; with true, every managed device in the group except those ids is a
	 * target. Devices are first resolved from iPAUBaseCollection, then updated, logged per device
	 * and per login group, and reported to the agent. Returns -999 for invalid input, 0 when no
	 * device matches, and otherwise the updateDB code.
	 */
	public static int setDeviceTypeSetting(List<String> deviceIdList, boolean isExclude, String targetGroupId, String deviceTypeSetting, String sessionId) {

		// Check deviceId list
		if (deviceIdList == null) {
			log.error("setDeviceTypeSetting: invalid parameter. setDeviceTypeSetting is null.");
			return -999;
		}

		// Check group ID
		if (targetGroupId == null || targetGroupId.trim().length() == 0) {
			log.error("setDeviceTypeSetting: invalid parameter. targetGroupId=" + targetGroupId);
			return -999;
		}

		DBOperations dbRequest = new DBOperationsImpl();
		List<String> actualTargetDeviceIdList = new ArrayList<>();
		List<String> targetDeviceIdList = new ArrayList<>();

		// inspection of targetDeviceIdList
		for (String deviceId : deviceIdList) {

			// A single null or blank id rejects the whole request instead of being skipped.
			if (deviceId != null && deviceId.trim().length() != 0) {
				targetDeviceIdList.add(deviceId);
			} else {
				log.error("setDeviceTypeSetting: invalid deviceIdList=" + deviceIdList);
				return -999;
			}
		}

		// Empty case
		if (targetDeviceIdList.isEmpty()) {
			// An empty include list would select nothing, so it is rejected; an empty exclude list
			// means the whole group.
			if (!isExclude) {
				log.error("setDeviceTypeSetting: invalid Parameter. deviceIdList=" + deviceIdList + " isExclude=" + isExclude);
				return -999;
			}
			// When targetDeviceIdList is empty, must search all device in targetGroup
			// Fix non-empty list to search all document as a condition of "$nin".
			targetDeviceIdList.add("dummy");
		}

		// Get Target Device List from iPAUBaseCollection
		String workOperation = "$in";
		if (isExclude) {
			workOperation = "$nin";
		}

		// Condition of search(extract only target devices)
		DBDocument workCondition = new DBDocument(DOLLAR + "and", Arrays.asList(
				new DBDocument(DeviceIdPath, new DBDocument(DOLLAR + "exists", true)),
				new DBDocument(DeviceIdPath, new DBDocument(workOperation, targetDeviceIdList)),
				new DBDocument("device.groupTreeList.e.groupTree.groupList.e"
						, new DBDocument("$elemMatch"
						, new DBDocument("group.groupId", targetGroupId)
						.append("group.deviceAttribute", "managed")
						.append("group.groupAttribute", "managed")))
		));

		// Build search pipeline
		DBDocument workMatch = new DBDocument(DOLLAR + "match", workCondition);
		DBDocument workProject = new DBDocument(DOLLAR + "project"
				, new DBDocument().append("_id", 0)
				.append(DeviceId, DOLLAR + DeviceIdPath));

		List<DBDocument> workPipeline = new LinkedList<>();
		workPipeline.add(workMatch);
		workPipeline.add(workProject);

		// Execute search pipeline
		List<DBDocument> tmpDeviceIdList = dbRequest.readDatawithAggregate("iPAUBaseCollection", workPipeline);

		// Results whose deviceId is null are dropped.
		for (DBDocument tmpDeviceId : tmpDeviceIdList) {
			String deviceId = tmpDeviceId.getString(DeviceId);
			if (deviceId != null) {
				actualTargetDeviceIdList.add(deviceId);
			}
		}

		// Check target devices
		if (actualTargetDeviceIdList.size() == 0) {
			log.info("setDeviceTypeSetting: no target devices found."
					+ " deivceIdList=" + deviceIdList
					+ " isExclude=" + isExclude
					+ " targetGroupId=" + targetGroupId
					+ " deviceTypeSetting=[" + deviceTypeSetting + "]"
			);

			return 0;
		}

		// condition for setting device type
		DBDocument condition = new DBDocument(DOLLAR + "and", Arrays.asList(
				new DBDocument(DeviceIdPath, new DBDocument(DOLLAR + "exists", true)),
				new DBDocument(DeviceIdPath, new DBDocument(DOLLAR + "in", actualTargetDeviceIdList)),
				new DBDocument("device.groupTreeList.e.groupTree.groupList.e"
						, new DBDocument("$elemMatch"
						, new DBDocument("group.groupId", targetGroupId)
						.append("group.deviceAttribute", "managed")
						.append("group.groupAttribute", "managed")))
		));

		// System names are stored as they are and anything else gets the "#" prefix: "$generic"
		// stays "$generic", while "abc" becomes "#abc".
		String familyID = deviceTypeSetting;
		if (!isSystemDefinedDeviceType(familyID)) {
			familyID = convertCustomDeviceTypeIdToDbValue(deviceTypeSetting);
		}

		/* update */
		DBDocument set = new DBDocument(
				DOLLAR + "set", new DBDocument(
				FamilyIdPath, familyID
		)
		);

		Map<String, DBDocument> collections = new HashMap<>();
		collections.put("iPAUBaseCollection", set);

		int result = dbRequest.updateDB(condition, collections, false, true);

		log.info("setDeviceTypeSetting: result=" + result + " actualTargetDeviceIdList=" + actualTargetDeviceIdList);

		// Logging and notification happen only when the update returned 0. A failure in one log
		// insert is logged and does not stop the others.
		if (result == 0) {

			// write op-log
			for (String deviceId : actualTargetDeviceIdList) {
				try {
					OpeLogDB.insert(
							2, "Infomation",
							sessionId, "setDeviceTypeSetting",
							deviceId, "normal",
							deviceTypeSetting, "-", false, ""
					);

				} catch (IPauDBErrorException e) {
					log.error("setDeviceTypeSetting: DeviceOpeLog Insertion Error. deviceId=[" + deviceId + "]", e);
				}
			}

			// The group-level entry is written under the session's login group, with the number of
			// changed devices as its value.
			String loginGroupId = Long.toString(new SessionService().getLoginGroupId(sessionId));
			try {
				OpeLogDB.insert(
						1, "Infomation",
						sessionId, "setDeviceTypeSetting",
						loginGroupId, "normal",
						deviceTypeSetting, Long.toString(actualTargetDeviceIdList.size()), false, ""
				);

			} catch (IPauDBErrorException e) {
				log.error("setDeviceTypeSetting: GroupOpeLog Insertion Error. groupId=" + loginGroupId, e);
			}

			if (!actualTargetDeviceIdList.isEmpty()) {

				// A non-numeric targetGroupId throws NumberFormatException here; it is logged and
				// the agent is not notified, while the database change made above remains.
				try {
					new IotRequest().deviceTypeSettingChanged(
							Long.parseLong(targetGroupId),
							actualTargetDeviceIdList
					);
				} catch (NumberFormatException e) {

					// abnormal path
					log.error("setDeviceTypeSetting: failed to request to the UniAnget. targetGroupId=" + targetGroupId);
				}
			}

		}

		return result;
	}

}
