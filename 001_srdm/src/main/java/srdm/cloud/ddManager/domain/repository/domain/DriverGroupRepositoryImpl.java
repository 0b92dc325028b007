/*
 * Keeps one driver group record per domain in the ddDriverGroup collection and maps between domain
 * IDs and driver group IDs. Creation builds a default DriverConfig, encrypts its install password,
 * assigns a "DDG-" plus random UUID identifier, serializes the whole DdDriverGroup with Jackson
 * and inserts it. createDriverGroup and checkDriverGroup first look up an existing ID through
 * getDriverGroupIdByDomainId so that a domain is not given a second group. Every lookup skips
 * documents that carry a version field and parses each result string as JSON. Deletion removes the
 * group's folder before the record; DB failures surface as SrdmDataAccessException, and missing
 * records in the public getters as SrdmDataNotFoundException.
 */
package srdm.cloud.ddManager.domain.repository.domain;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import srdm.cloud.ddManager.domain.model.DdDriverGroup;
import srdm.cloud.ddManager.domain.model.DriverConfig;
import srdm.cloud.ddManager.domain.model.DriverConfigCustomFeature;
import srdm.cloud.ddManager.domain.model.DriverConfigDefaultValue;
import srdm.cloud.ddManager.domain.model.DriverConfigSilentInstall;
import srdm.cloud.ddManager.domain.model.DriverConfigSilentInstallPort;
import srdm.cloud.ddManager.domain.model.DriverConfigSilentInstallPrintServer;
import srdm.cloud.ddManager.domain.model.DriverConfigUserInstall;
import srdm.cloud.ddManager.domain.model.DriverGroupInfo;
import srdm.cloud.ddManager.domain.repository.file.DriverFileRepository;
import srdm.cloud.ddManager.util.ConfigUtil;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

@Repository
public class DriverGroupRepositoryImpl implements DriverGroupRepository {
	private static final Logger logger = LoggerFactory.getLogger(DriverGroupRepositoryImpl.class);
	/* Field name */
	private static final String DOMAIN_ID = "domainId";
	/**
	 * Keys read from each returned JSON document. The DB_ constants below are the dotted paths
	 * into the same nested driverGroupInfo object, used in filters and projections.
	 */
	private static final String DRIVER_GROUP_INFO = "driverGroupInfo";
	private static final String DRIVER_GROUP_ID = "driverGroupId";
	/* DB Field name */
	private static final String DB_ID = "_id";
	private static final String DB_VERSION = "version";
	private static final String DB_DRIVER_GROUP_INFO = "driverGroupInfo";
	private static final String DB_DOMAIN_ID = "driverGroupInfo.domainId";
	private static final String DB_DRIVER_GROUP_ID = "driverGroupInfo.driverGroupId";

	/**
	 * Used by deleteDriverGroup together with configUtil, which turns a driver group ID into its
	 * folder path.
	 */
	@Autowired
	DriverFileRepository driverFileRepository;

	@Autowired
	ConfigUtil configUtil;

	/**
	 * Returns false without inserting when the domain already has a group. Otherwise it returns
	 * true only when addDriverGroup returns an ID, meaning the insert reported code 0.
	 */
	@Override
	public boolean createDriverGroup(String domainId) throws SrdmDataAccessException {
		
		/* check if driver group already exists */
		String driverGroupId = getDriverGroupIdByDomainId(domainId);
		if (driverGroupId != null) {
			logger.error("createDriverGroup: driver group already exists. domainId=[" + domainId + "] driverGroupId=[" + driverGroupId + "]");
			return false;
		}

		/* Add driver group to DB */
		if (addDriverGroup(domainId) == null) {
			// addDriverGroup returns null when the insert reports a non-zero code. The ID is read
			// again only for the log message and may be null.
			driverGroupId = getDriverGroupIdByDomainId(domainId);
			logger.error("createDriverGroup: driver group already exists: domainId=[" + domainId + "] driverGroupId=[" + driverGroupId + "]");
			return false;
		}
		return true;
	}

	/**
	 * Get-or-create: an existing ID is returned unchanged; otherwise a new group is added. If the
	 * insert fails, the DB is queried once more, so the result can still be null.
	 */
	@Override
	public String checkDriverGroup(String domainId) throws SrdmDataAccessException {

		/* get driver group id from DB using domain id */
		String driverGroupId = getDriverGroupIdByDomainId(domainId);
		if (driverGroupId == null) {
			/* Add driver group to DB */
			driverGroupId = addDriverGroup(domainId);
			if (driverGroupId == null) {
				driverGroupId = getDriverGroupIdByDomainId(domainId);
				logger.warn("checkDriverGroup: driver group already exists: domainId=[" + domainId + "] driverGroupId=[" + driverGroupId + "]");
			}
		}
		return driverGroupId;
	}

	/**
	 * Builds the default configuration, inserts a new DdDriverGroup document and returns its
	 * generated ID, or null on a non-zero insert code. Driver access failures and JSON
	 * serialization failures are thrown as SrdmDataAccessException.
	 */
	private String addDriverGroup(String domainId) throws SrdmDataAccessException {

		DriverConfig driverConfig = null;

		// Each section below is filled only when its getter returns null. The port block also
		// attaches a disabled print server with empty address and name.
		if (driverConfig == null) {
			driverConfig = new DriverConfig();
		}
		if (driverConfig.getSilentInstall() == null) {
			DriverConfigSilentInstall silentInstall = new DriverConfigSilentInstall();
			silentInstall.setUseFlag(true);
			silentInstall.setEmulation("PCL6");
			driverConfig.setSilentInstall(silentInstall);
		}
		if (driverConfig.getSilentInstall().getPort() == null) {
			DriverConfigSilentInstallPort port = new DriverConfigSilentInstallPort();
			port.setProtocol("raw");
			port.setRawPortNumber(9100L);
			port.setLprQueueName("");
			driverConfig.getSilentInstall().setPort(port);
			DriverConfigSilentInstallPrintServer printServer = new DriverConfigSilentInstallPrintServer();
			printServer.setUseFlag(false);
			printServer.setIpAddress("");
			printServer.setPrinterName("");
			driverConfig.getSilentInstall().setPrintServer(printServer);
		}
		if (driverConfig.getDefaultValue() == null) {
			DriverConfigDefaultValue defaultValue = new DriverConfigDefaultValue();
			defaultValue.setUseFlag(true);
			defaultValue.setDuplex(0L);
			defaultValue.setColorMode(0L);
			defaultValue.setStaple(0L);
			defaultValue.setDocumentFiling(0L);
			defaultValue.setUserAuth(0L);
			defaultValue.setWindowsLoginName(0L);
			defaultValue.setPrintRelease(0L);
			driverConfig.setDefaultValue(defaultValue);
		}
		if (driverConfig.getCustomFeature() == null) {
			DriverConfigCustomFeature customFeature = new DriverConfigCustomFeature();
			customFeature.setUseFlag(true);
			customFeature.setOnlyBW(false);
			customFeature.setCoexistDriver(true);
			customFeature.setCoexistDriverSuffix(1L);
			driverConfig.setCustomFeature(customFeature);
		}
		if (driverConfig.getUserInstall() == null) {
			DriverConfigUserInstall userInstall = new DriverConfigUserInstall();
			userInstall.setUseFlag(true);
			userInstall.setWinAccountName("Administrator");
			userInstall.setWinDomainName("%USERDNSDOMAIN%");
			// Plain empty password; it is encrypted once below with any given one.
			userInstall.setPassword("");
			driverConfig.setUserInstall(userInstall);
		}
		// The password is encrypted exactly once, here. If encryption fails or the value is null,
		// encryptPassword stores an empty string instead of failing the creation.
		driverConfig.getUserInstall().setPassword(encryptPassword(driverConfig.getUserInstall().getPassword()));
		logger.info("createDriverGroup: driver configuration: [" + driverConfig + "]");

		/* generate candidate driver group ID */
		String driverGroupId = "DDG-" + UUID.randomUUID().toString();
		// The ID is only a candidate: for example "DDG-" plus the 36-character UUID text gives 40
		// characters. It reaches the caller only if the insert below succeeds.
		logger.info("createDriverGroup: domainId=[" + domainId + "] driverGroupId candidate [" + driverGroupId + "]");

		/* Create DriverGroup structure */
		DriverGroupInfo driverGroupInfo = new DriverGroupInfo();
		driverGroupInfo.setDomainId(domainId);
		driverGroupInfo.setDriverGroupId(driverGroupId);
		driverGroupInfo.setDriverConfig(driverConfig);

		DdDriverGroup ddDriverGroup = new DdDriverGroup();
		ddDriverGroup.setDriverGroupInfo(driverGroupInfo);

		/* Insert into DB */
		try {
			DBOperations dbRequest = new DBOperationsImpl();
			ObjectMapper mapper = new ObjectMapper();

			// The model goes to a JSON string through Jackson and is then parsed into a
			// DBDocument. Field names in the stored document therefore follow the model's JSON
			// properties, which the lookups read as driverGroupInfo.driverGroupId and
			// driverGroupInfo.domainId.
			DBDocument ddDriverGroupObj = DBDocument.parse(mapper.writeValueAsString(ddDriverGroup));

			Map<String, DBDocument> insertDataMap = new LinkedHashMap<String, DBDocument>();
			// The map key is the same collection name that the reads query.
			insertDataMap.put("ddDriverGroup", ddDriverGroupObj);
			int rc = dbRequest.insertIntoDB(insertDataMap);
			if (rc != 0) {
				logger.error("createDriverGroup: driver group creation error. domainId=[" + domainId + "]");
				return null;
			} else {
				logger.info("createDriverGroup: Driver Group created: domainId=[" + domainId + "] driverGroupId=[" + driverGroupId + "] rc=" + rc);
			}
		} catch (MongoDBException e) {
			// Also reached for Jackson serialization errors through the generic catch, so every
			// failure here becomes SrdmDataAccessException.
			logger.error("createDriverGroup: DB access error: domainId=[" + domainId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("createDriverGroup: DB access error: domainId=[" + domainId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		return driverGroupId;
	}

	/**
	 * Returns the ciphertext from CryptoUtil. Both a null input and a GeneralSecurityException are
	 * logged and yield an empty string rather than an exception.
	 */
	private String encryptPassword(String password) {

		if (password == null) {
			logger.error("encryptPassword: encrypt error: password is null.");
			return "";
		}
		try {
			return CryptoUtil.encrypt(password);
		} catch (GeneralSecurityException e) {
			logger.error("encryptPassword: encrypt error.");
		}
		return "";
	}

	/**
	 * Returns false if no group is found for the domain. Otherwise it attempts the folder removal,
	 * then deletes the record and returns true, or throws on a non-zero delete code.
	 */
	@Override
	public boolean deleteDriverGroup(String domainId) throws SrdmDataAccessException {

		/* get driver group id for domain ID */
		String driverGroupId = getDriverGroupIdByDomainId(domainId);
		if (driverGroupId == null) {
			logger.error("deleteDriverGroup: driver group not found (or already removed). domainId=[" + domainId + "]");
			return false;
		}

		/* remove driver group folder */
		String path = configUtil.getDriverGroupFolder(driverGroupId);
		// The folder is removed only if it is empty. A false result is just logged, and the DB
		// record is deleted anyway.
		if (driverFileRepository.deleteFolderIfEmpty(path)) {
			logger.info("deleteDriverGroup: driverGroup folder removed. domainId=[" + domainId + "] driverGroupId=[" + driverGroupId + "] path=[" + path + "]");
		} else {
			logger.error("deleteDriverGroup: driverGroup folder NOT removed. domainId=[" + domainId + "] driverGroupId=[" + driverGroupId + "] path=[" + path + "]");
		}

		/* remove driver group information from DB */
		DBOperations dbRequest = new DBOperationsImpl();
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

		// The condition matches on domainId alone, without the version check that the lookups use.
		DBDocument conditionFields = new DBDocument(DB_DOMAIN_ID, new DBDocument().append("$eq", domainId));
		collectionsMap.put("ddDriverGroup", conditionFields);

		int rc = dbRequest.deleteFromDB(collectionsMap);
		// By this point the folder may already be gone, so an exception here can leave a record
		// without its folder.
		if (rc != 0) {
			logger.error("deleteDriverGroup: domainId=[" + domainId + "] driverGroupId=[" + driverGroupId + "] NOT removed from DB: rc=" + rc);
			throw new SrdmDataAccessException("deleteDriverGroup DB Error.");
		} else {
			logger.info("deleteDriverGroup: domainId=[" + domainId + "] driverGroupId=[" + driverGroupId + "] removed from DB.");
		}
		return true;
	}

	/**
	 * Turns the null from the private lookup into SrdmDataNotFoundException.
	 */
	@Override
	public String getDriverGroupId(String domainId) throws SrdmDataAccessException, SrdmDataNotFoundException {

		String driverGroupId = getDriverGroupIdByDomainId(domainId);
		if (driverGroupId == null) {
			throw new SrdmDataNotFoundException("driver group not found.");
		}
		return driverGroupId;
	}

	/**
	 * Returns the first non-empty driverGroupId stored for the domain, or null when there is no
	 * match or no usable ID. Parse and DB errors are wrapped in SrdmDataAccessException.
	 */
	private String getDriverGroupIdByDomainId(String domainId) throws SrdmDataAccessException {
		String driverGroupId = null;

		DBOperations dbRequest = new DBOperationsImpl();

		// Matches documents that have no version field and whose nested domainId equals the
		// argument.
		DBDocument searchFields = new DBDocument(DB_VERSION, new DBDocument().append("$exists", false)).append(DB_DOMAIN_ID, new DBDocument().append("$eq", domainId));
		// Returns only the nested driverGroupId, leaving out _id.
		DBDocument projectionFields = new DBDocument(DB_ID, 0).append(DB_DRIVER_GROUP_ID, 1);

		try {
			List<String> listResult = dbRequest.readFromDB("ddDriverGroup", 0, 0, searchFields, projectionFields, new DBDocument());
			if (listResult.size() != 0) {
				/* domain exists in DB */
				for (String result : listResult) {
					JSONObject resultObject = new JSONObject(result);
					if (resultObject.has(DRIVER_GROUP_INFO)) {
						JSONObject driverGroupInfoObject = resultObject.getJSONObject(DRIVER_GROUP_INFO);
						if (driverGroupInfoObject.has(DRIVER_GROUP_ID)) {
							String buf = driverGroupInfoObject.getString(DRIVER_GROUP_ID);
							if (buf.length() > 0) {
								driverGroupId = buf;
								break;
							}
						}
					}
				}
			} else {
				/* domain NOT exists in DB */
				logger.info("getDriverGroupIdByDomainId: domain not found: domainId=[" + domainId + "]");
			}
		} catch (MongoDBException e) {
			logger.error("getDriverGroupIdByDomainId: DB access error: domainId=[" + domainId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("getDriverGroupIdByDomainId: DB access error: domainId=[" + domainId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		return driverGroupId;
	}

	/**
	 * Loads the full driverGroupInfo subdocument of the first match and maps it onto
	 * DriverGroupInfo with Jackson.
	 */
	@Override
	public DriverGroupInfo getDriverGroupInfo(String driverGroupId) throws SrdmDataAccessException, SrdmDataNotFoundException {
		DriverGroupInfo driverGroupInfo = null;

		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument searchFields = new DBDocument(DB_VERSION, new DBDocument().append("$exists", false)).append(DB_DRIVER_GROUP_ID, new DBDocument().append("$eq", driverGroupId));
		DBDocument projectionFields = new DBDocument(DB_ID, 0).append(DB_DRIVER_GROUP_INFO, 1);

		try {
			List<String> listResult = dbRequest.readFromDB("ddDriverGroup", 0, 0, searchFields, projectionFields, new DBDocument());

			if (listResult.size() != 0) {
				/* Driver Group data exists in DB */
				for (String result : listResult) {
					JSONObject resultObject = new JSONObject(result);
					if (resultObject.has(DRIVER_GROUP_INFO)) {
						/* convert driverGroupInfo JSON object to JSON string */
						JSONObject driverGroupInfoObject = resultObject.getJSONObject(DRIVER_GROUP_INFO);
						String driverGroupInfoStr = driverGroupInfoObject.toString();

						/* convert Json string to DriverGroupInfo Object */
						ObjectMapper mappter = new ObjectMapper();
						// A mapping failure is caught below as SrdmDataAccessException, not as
						// not-found.
						driverGroupInfo = mappter.readValue(driverGroupInfoStr, DriverGroupInfo.class);
						break;
					}
				}
			}
		} catch (MongoDBException e) {
			logger.error("getDriverGroupId: DB access error: driverGroupId=[" + driverGroupId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("getDriverGroupId: DB access error: driverGroupId=[" + driverGroupId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		// Reached when no match was found or no match contained driverGroupInfo.
		if (driverGroupInfo == null) {
			logger.error("getDriverGroupInfo: driver group not found: driverGroupId=[" + driverGroupId + "]");
			throw new SrdmDataNotFoundException("Driver Group Not found!!");
		}
		return driverGroupInfo;
	}

	/**
	 * Reverse lookup of getDriverGroupIdByDomainId, with the same version filter, JSON walk and
	 * first-non-empty rule.
	 */
	@Override
	public String getDomainId(String driverGroupId) throws SrdmDataAccessException, SrdmDataNotFoundException {
		String domainId = null;
		
		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument searchFields = new DBDocument(DB_VERSION, new DBDocument().append("$exists", false)).append(DB_DRIVER_GROUP_ID, new DBDocument().append("$eq", driverGroupId));
		// Projects the nested domainId, which the result still returns inside driverGroupInfo,
		// hence the two-level read below.
		DBDocument projectionFields = new DBDocument(DB_ID, 0).append(DB_DOMAIN_ID, 1);

		try {
			List<String> listResult = dbRequest.readFromDB("ddDriverGroup", 0, 0, searchFields, projectionFields, new DBDocument());

			if (listResult.size() != 0) {
				/* Driver Group data exists in DB */
				for (String result : listResult) {
					JSONObject resultObject = new JSONObject(result);
					if (resultObject.has(DRIVER_GROUP_INFO)) {
						JSONObject driverGroupInfoObject = resultObject.getJSONObject(DRIVER_GROUP_INFO);
						if (driverGroupInfoObject.has(DOMAIN_ID)) {
							String buf = driverGroupInfoObject.getString(DOMAIN_ID);
							// An empty domainId is treated like a missing one, so a record holding
							// only "" ends in the not-found exception.
							if (buf.length() > 0) {
								domainId = buf;
								break;
							}
						}
					}
				}
			}
		} catch (MongoDBException e) {
			logger.error("getDomainId: DB access error: driverGroupId=[" + driverGroupId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("getDomainId: DB access error: driverGroupId=[" + driverGroupId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		if (domainId == null) {
			logger.error("getDomainId: domainId not found: driverGroupId=[" + driverGroupId + "]");
			throw new SrdmDataNotFoundException("Driver Group Not found!!");
		}
		return domainId;
	}
}
