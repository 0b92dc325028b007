/*
 * Stores, queries and removes driver records in the MongoDB collection "ddDriverInfo", and manages
 * the driver folders on disk and the external archive tools that unpack them. Each DB method opens
 * its own DBOperationsImpl and builds filters on dotted paths under driverInfo.driverFile or
 * driverInfo.driverConfig. It reads results back as JSON strings, walks them with Jettison and
 * maps the wanted part to a model class with Jackson. Listing and counting share one aggregation
 * pipeline builder, which joins "ddDriverGroup" so that records can be filtered and sorted by
 * domain id. File methods resolve folders through ConfigUtil, run 7-Zip or innoextract as child
 * processes through execute, and remove trees with a recursive helper.
 */
package srdm.cloud.ddManager.domain.repository.file;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import srdm.cloud.ddManager.app.bean.SimpleFilter;
import srdm.cloud.ddManager.app.bean.Sort;
import srdm.cloud.ddManager.app.bean.file.DriverId;
import srdm.cloud.ddManager.domain.model.DdDriverInfo;
import srdm.cloud.ddManager.domain.model.DriverConfig;
import srdm.cloud.ddManager.domain.model.DriverFile;
import srdm.cloud.ddManager.domain.model.DriverFileForListResponse;
import srdm.cloud.ddManager.domain.model.DriverInfo;
import srdm.cloud.ddManager.domain.model.GetListReq;
import srdm.cloud.ddManager.domain.repository.domain.DriverGroupRepository;
import srdm.cloud.ddManager.util.ConfigUtil;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * Spring repository bean whose only state is its injected collaborators, so calls do not depend on
 * each other's order; every DB call creates a new DBOperationsImpl rather than holding one.
 */
@Repository
public class DriverFileRepositoryImpl implements DriverFileRepository{
	private static final Logger logger = LoggerFactory.getLogger(DriverFileRepositoryImpl.class);

	/**
	 * Single key names as they appear inside stored documents and inside the JSON strings returned
	 * by reads, used when walking a result object level by level.
	 */
	private static final String ID         = "_id";
	private static final String VERSION    = "version";
	private static final String DRIVER_INFO = "driverInfo";
	private static final String DRIVER_FILE = "driverFile";
	private static final String DRIVER_GROUP_ID = "driverGroupId";
	private static final String DRIVER_ID = "driverId";
	private static final String DRIVER_ID_NAME = "driverIdName";
	private static final String DESCRIPTION = "description";
	private static final String DRIVER_CONFIG = "driverConfig";
	private static final String USER_INSTALL = "userInstall";
	private static final String PASSWORD = "password";


	/**
	 * Full dotted query paths built from the key names, e.g. DB_DRIVER_ID is
	 * "driverInfo.driverFile.driverId" and DB_PASSWORD is
	 * "driverInfo.driverConfig.userInstall.password"; filters and projections use these, while
	 * result parsing uses the single keys.
	 */
	private static final String DB_ID              = ID;
	private static final String DB_VERSION         = VERSION;
	private static final String DB_DRIVER_INFO     = DRIVER_INFO;
	private static final String DB_DRIVER_FILE     = DB_DRIVER_INFO + "." + DRIVER_FILE;
	private static final String DB_DRIVER_CONFIG   = DB_DRIVER_INFO + "." + DRIVER_CONFIG;
	private static final String DB_DRIVER_GROUP_ID = DB_DRIVER_FILE + "." + DRIVER_GROUP_ID;
	private static final String DB_DRIVER_ID       = DB_DRIVER_FILE + "." + DRIVER_ID;
	private static final String DB_DRIVER_ID_NAME  = DB_DRIVER_FILE + "." + DRIVER_ID_NAME;
	private static final String DB_DESCRIPTION     = DB_DRIVER_FILE + "." + DESCRIPTION;
	private static final String DB_PASSWORD        = DB_DRIVER_CONFIG + "." + USER_INSTALL + "." + PASSWORD;

	private static final String EXT                = "ext";
	private static final String DOMAIN_ID          = "domainId";
	private static final String DRIVER_GROUP_INFO  = "driverGroupInfo";

	/**
	 * Paths into "ddDriverGroup" documents and into the "ext" array that the $lookup stage fills
	 * with them, e.g. DB_DGI_EXT_DOMAIN_ID is "ext.driverGroupInfo.domainId" and
	 * DB_DGI_DRIVER_GROUP_ID is the join's foreignField.
	 */
	private static final String DB_DGI_DRIVER_GROUP_INFO     = DRIVER_GROUP_INFO;
	private static final String DB_DGI_DRIVER_GROUP_ID       = DB_DGI_DRIVER_GROUP_INFO + "." + DRIVER_GROUP_ID;
	private static final String DB_DGI_EXT                   = "ext";
	private static final String DB_DGI_EXT_DRIVER_GROUP_INFO = DB_DGI_EXT + "." + DRIVER_GROUP_INFO;
	private static final String DB_DGI_EXT_DOMAIN_ID         = DB_DGI_EXT_DRIVER_GROUP_INFO + "." + DOMAIN_ID;

	@Autowired
	DriverGroupRepository driverGroupRepository;
	CryptoUtil cryptoUtil;

	/**
	 * Supplies the driver folder layout, the work folder and the command paths for the archive
	 * tools.
	 */
	@Autowired
	ConfigUtil configUtil;

	/**
	 * Builds the nested record from the arguments, stamps it with the current time in milliseconds
	 * and inserts it; it returns driverId when the insert reports 0, returns null for any other
	 * return code (only logged), and wraps every exception in SrdmDataAccessException.
	 */
	@Override
	public String addDriverFile(String driverGroupId,
			String driverId,
			String driverIdName,
			String description,
			long   fileSizeMB,
			DriverConfig driverConfig)
					throws SrdmDataAccessException {
		DriverFile driverFile = new DriverFile();
		driverFile.setDriverGroupId(driverGroupId);
		driverFile.setDriverId(driverId);
		driverFile.setDriverIdName(driverIdName);
		driverFile.setDescription(description);
		driverFile.setTimestamp(System.currentTimeMillis());
		driverFile.setFileSizeMB(fileSizeMB);

		DriverInfo driverInfo = new DriverInfo();
		driverInfo.setDriverFile(driverFile);
		driverInfo.setDriverConfig(driverConfig);

		DdDriverInfo ddDriverInfo = new DdDriverInfo();
		ddDriverInfo.setDriverInfo(driverInfo);


		//insert into db
		try {
			DBOperations dbRequest = new DBOperationsImpl();
			ObjectMapper mapper = new ObjectMapper();
			// Jackson serializes the wrapper and DBDocument.parse turns that JSON into a document,
			// so the stored field names follow the model's properties; the queries in this class
			// read it back through the driverInfo.driverFile and driverInfo.driverConfig paths.
			DBDocument ddDriverInfoObj = DBDocument.parse(mapper.writeValueAsString(ddDriverInfo));
			Map<String, DBDocument> insertDataMap = new LinkedHashMap<>();
			// The map key names the target collection, the same name every read in this class
			// passes to readFromDB.
			insertDataMap.put("ddDriverInfo", ddDriverInfoObj);
			int rc = dbRequest.insertIntoDB(insertDataMap);
			if (rc == 0) {
				return driverId;
			} else {
				logger.error("addDriverFile: failed to add driver file. driverGroupId=[" + driverGroupId + "] driverIdName=[" + driverIdName + "]");
			}
		} catch (MongoDBException e) {
			logger.error("addDriverFile: DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("addDriverFile: DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}


		return null;
	}


	/**
	 * For each usable driver id it finds the owning group, deletes that driver's folder and then
	 * deletes the matching DB record. A group lookup failure skips both steps for that id and
	 * moves on. A folder that cannot be removed is only logged. DB failures are remembered and
	 * raised once, after every id has been tried, so one bad record does not stop the rest.
	 */
	@Override
	public void deleteDriverFile(List<String> driverGroupIdList, List<DriverId> driverIdList) throws SrdmDataAccessException{
		// collect driver ids
		List<String> listDriverId = new ArrayList<>();
		// Null entries and entries without a driver id are dropped up front, so an empty or
		// all-null list results in no work and no exception.
		for (DriverId did: driverIdList) {
			if (did == null) {
				continue;
			}
			String driverId = did.getDriverId();
			if (driverId == null) {
				continue;
			}
			listDriverId.add(driverId);
		}

		// delete files and DB entries
		DBOperations dbRequest = new DBOperationsImpl();

		boolean bDBError = false;
		for (String driverId: listDriverId) {
			try {
				// Restricting the lookup to the caller's groups means a driver outside them throws
				// SrdmDataNotFoundException here and is neither deleted from disk nor from the DB.
				String driverGroupId = getDriverGroupId(driverGroupIdList, driverId);
				String path = configUtil.getDriverFileFolder(driverGroupId, driverId);
				if (deleteFolder(path)) {
					logger.info("deleteDriverFile: driverId=[" + driverId + "] driverGroupId=[" + driverGroupId + "] file removed.");
				} else {
					logger.error("deleteDriverFile: driverId=[" + driverId + "] driverGroupId=[" + driverGroupId + "] file NOT removed.");
				}
			} catch (SrdmDataAccessException | SrdmDataNotFoundException e) {
				logger.error("deleteDriverFile: getDriverGroupId failed: driverId=[" + driverId + "] Exception: " + e);
				continue;
			}

			Map<String, DBDocument> collectionsMap = new HashMap<>();
			// The delete filter requires both the group to be in the caller's list and the exact
			// driver id, so a same-named id in another group is untouched.
			DBDocument conditionFields = new DBDocument(DB_DRIVER_GROUP_ID
					, new DBDocument("$in", driverGroupIdList));
			conditionFields.append(DB_DRIVER_ID
					, new DBDocument("$eq", driverId));

			collectionsMap.put("ddDriverInfo", conditionFields);

			int rc = dbRequest.deleteFromDB(collectionsMap);
			if (rc == 0) {
				logger.info("deleteDriverFile: driverId=[" + driverId + "] removed from DB.");
			} else {
				logger.error("deleteDriverFile: driverId=[" + driverId + "] NOT removed from DB: rc=" + rc);
				bDBError = true;
			}
		}

		if (bDBError) {
			throw new SrdmDataAccessException("deleteDriverFile DB Error.");
		}

	}

	/**
	 * Updates the display name and description of one driver in the caller's groups. A read checks
	 * existence first so that a missing record raises SrdmDataNotFoundException, while a nonzero
	 * update code or a MongoDBException raises SrdmDataAccessException.
	 */
	@Override
	public void editDriverFileInfo(List<String> driverGroupIdList, String driverId, String driverIdName, String description)
			throws SrdmDataAccessException, SrdmDataNotFoundException{

		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument conditionFields = new DBDocument(DB_DRIVER_GROUP_ID,
				new DBDocument("$in", driverGroupIdList));
		conditionFields.append(DB_DRIVER_ID,
				new DBDocument("$eq", driverId));

		// Only these two dotted paths are set, so the other driverFile fields and the whole
		// driverConfig keep their stored values.
		DBDocument updateFields = new DBDocument(DB_DRIVER_ID_NAME, driverIdName)
				.append(DB_DESCRIPTION, description);

		DBDocument setQueryObj = new DBDocument().append("$set", updateFields);

		Map<String, DBDocument> collectionsMap = new HashMap<>();
		collectionsMap.put("ddDriverInfo", setQueryObj);

		try {
			DBDocument projectionFields = new DBDocument(DB_ID, 0)
					.append(DB_DRIVER_ID, 1);

			List<String> listResult = dbRequest.readFromDB("ddDriverInfo", 0, 0, conditionFields, projectionFields, new DBDocument());
			if (listResult.size() == 0) {
				logger.error("editDriverFileInfo: driver file info not found: driverGroupIdList=[" + driverGroupIdList + "] driverId=[" + driverId + "]");
				throw new SrdmDataNotFoundException("Driver File Info not found.");
			}
			int rc = dbRequest.updateDB(conditionFields, collectionsMap, false, false);
			if (rc != 0) {
				logger.error("editDriverFileInfo: updateDB Error: driverGroupIdList=[" + driverGroupIdList + "] driverId=[" + driverId + "] rc=" + rc);
				throw new SrdmDataAccessException("DB update error.");
			}
		} catch (MongoDBException e) {
			logger.error("editDriverFileInfo: DB access error: driverGroupIdList=[" + driverGroupIdList + "] driverId=[" + driverId + "] ", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}

	}

	/**
	 * Replaces the stored driverConfig subdocument as a whole with the serialized argument, after
	 * the same existence check used by editDriverFileInfo; a serialization failure is reported as
	 * a data access error before any DB call is made.
	 */
	@Override
	public void setDriverConfig(List<String> driverGroupIdList, String driverId,
			DriverConfig driverConfig) throws SrdmDataAccessException, SrdmDataNotFoundException {
		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument conditionFields = new DBDocument(DB_DRIVER_GROUP_ID
				, new DBDocument("$in", driverGroupIdList));
		conditionFields.append(DB_DRIVER_ID
				, new DBDocument("$eq", driverId));

		ObjectMapper mapper = new ObjectMapper();

		DBDocument driverConfigObject = null;
		try {
			driverConfigObject = DBDocument.parse(mapper.writeValueAsString(driverConfig));
		} catch (JsonProcessingException e) {
			logger.error("setDriverConfig: DB access error (mapper): driverGroupId=[" + driverGroupIdList + "] driverId=[" + driverId + "] ", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}

		// Setting the parent path replaces every field under driverInfo.driverConfig, so fields
		// absent from the new DriverConfig are removed rather than kept.
		DBDocument updateFields = new DBDocument(DB_DRIVER_CONFIG, driverConfigObject);

		DBDocument setQueryObj = new DBDocument().append("$set", updateFields);

		Map<String, DBDocument> collectionsMap = new HashMap<>();
		collectionsMap.put("ddDriverInfo", setQueryObj);

		try {
			DBDocument projectionFields = new DBDocument(DB_ID, 0).append(DB_DRIVER_CONFIG, 1);

			List<String> listResult = dbRequest.readFromDB("ddDriverInfo", 0, 0, conditionFields, projectionFields, new DBDocument());
			if(listResult.size() == 0) {
				logger.error("setDriverConfig: driver config not found: driverGroupIdList=[" + driverGroupIdList + "] driverId=[" + driverId + "]");
				throw new SrdmDataNotFoundException("Driver Config not found!!");
			}
			int rc = dbRequest.updateDB(conditionFields, collectionsMap, false, false);
			if (rc != 0) {
				logger.error("setDriverConfig: DB update error: driverGroupIdList=[" + driverGroupIdList + "] driverId=[" + driverId + "] rc=" + rc);
				throw new SrdmDataAccessException("DB update error.");
			}
		} catch (MongoDBException e) {
			logger.error("setDriverConfig: DB access error: driverGroupIdList=[" + driverGroupIdList + "] driverId=[" + driverId + "] ", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}

	/**
	 * Reads the config of one driver in the caller's groups, ignoring documents that have a
	 * version field. It maps the first result that carries driverInfo.driverConfig into a
	 * DriverConfig and throws SrdmDataNotFoundException when none does.
	 */
	@Override
	public DriverConfig getDriverConfig(List<String> driverGroupIdList, String driverId)
	throws SrdmDataAccessException, SrdmDataNotFoundException {

		// call DB
		DriverConfig driverConfig = null;
		DBOperations dbRequest = new DBOperationsImpl();
		DBDocument searchFields = new DBDocument(VERSION, new DBDocument("$exists", false));
		searchFields.append(DB_DRIVER_GROUP_ID
				, new DBDocument("$in", driverGroupIdList));
		searchFields.append(DB_DRIVER_ID
				, new DBDocument("$eq", driverId));
		DBDocument projectionFields = new DBDocument(DB_ID, 0).append(DB_DRIVER_CONFIG, 1);
		try {
			List<String> listResult = dbRequest.readFromDB("ddDriverInfo", 0, 0, searchFields, projectionFields, new DBDocument());
			if (listResult.size() != 0) {
				for (String result: listResult) {
					// Results without the nested objects are skipped rather than treated as
					// errors; if every result is skipped, driverConfig stays null and the
					// not-found check below fires.
					JSONObject resultObject = new JSONObject(result);
					if (!resultObject.has(DB_DRIVER_INFO)) {
						continue;
					}
					JSONObject driverInfoObject = resultObject.getJSONObject(DB_DRIVER_INFO);
					if (!driverInfoObject.has(DRIVER_CONFIG)) {
						continue;
					}
					JSONObject driverConfigObject = driverInfoObject.getJSONObject(DRIVER_CONFIG);
					String driverConfigStr = driverConfigObject.toString();
					ObjectMapper mapper = new ObjectMapper();
					driverConfig = mapper.readValue(driverConfigStr, DriverConfig.class);
					break;
				}
			}
		} catch (MongoDBException e) {
			logger.error("getDriverConfig: DB access error: driverGroupIdList=[" + driverGroupIdList + "] driverId=[" + driverId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("getDriverConfig: DB access error: driverGroupIdList=[" + driverGroupIdList + "] driverId=[" + driverId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		if(driverConfig == null) {
			logger.error("getDriverConfig: driver config not found: driverGroupIdList=[" + driverGroupIdList + "] driverId=[" + driverId + "]");
			throw new SrdmDataNotFoundException("Driver not found!!");
		}
		return driverConfig;
	}

	/**
	 * Runs the list pipeline and turns each result into a DriverFileForListResponse built from
	 * driverInfo.driverFile, with the domain id taken from the joined group record. Results
	 * lacking either part are left out, so the list can be shorter than the requested count. An
	 * empty list is returned when nothing matches.
	 */
	@Override
	public List<DriverFileForListResponse> getDriverFileList(List<String> domainIdList,
			List<DriverId> driverIdList,
			GetListReq getListReq)
					throws SrdmDataAccessException, SrdmDataNotFoundException {
		List<DriverFileForListResponse> listDriverFile = new ArrayList<>();

		DBOperations dbRequest = new DBOperationsImpl();

		// list
		List<DBDocument> pipeline = makeDriverFileListPipelineObject(domainIdList, driverIdList, getListReq, true);


		try {
			List<DBDocument> listResult = dbRequest.readDatawithAggregate("ddDriverInfo", pipeline);
			if ((listResult != null) && (listResult.size() > 0)) {
				for (DBDocument result: listResult) {
					String driverFileStr = null;
					String domainId = null;
					JSONObject resultObject = new JSONObject(result.toString());
					if (resultObject.has(DB_DRIVER_INFO)) {
						JSONObject driverInfoObject = resultObject.getJSONObject(DB_DRIVER_INFO);
						if (driverInfoObject.has(DRIVER_FILE)){
							driverFileStr = driverInfoObject.getJSONObject(DRIVER_FILE).toString();
						}
					}

					if (resultObject.has(EXT)) {
						// Only the first joined group is read; the $match on
						// ext.driverGroupInfo.domainId in the pipeline admits only results whose
						// ext array holds at least one element.
						JSONObject extObject = new JSONObject(resultObject.getJSONArray(EXT).get(0).toString());
						if (extObject.has(DRIVER_GROUP_INFO)) {
							JSONObject driverGroupInfoObject = extObject.getJSONObject(DRIVER_GROUP_INFO);
							if (driverGroupInfoObject.has(DOMAIN_ID)) {
								domainId = driverGroupInfoObject.getString(DOMAIN_ID);
							}
						}
					}

					if ((driverFileStr != null) && (domainId != null)) {
						ObjectMapper mapper = new ObjectMapper();
						DriverFileForListResponse driverFile = mapper.readValue(driverFileStr, DriverFileForListResponse.class);
						driverFile.setDomainId(domainId);
						listDriverFile.add(driverFile);
					}
				}
			}
			return listDriverFile;
		} catch (MongoDBException e) {
			logger.error("getDriverFileList: DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("getDriverFileList: DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}


	/**
	 * Builds the aggregation stages in the order $lookup, $project, $match, then either
	 * $sort/$skip/$limit (bList true) or $count (bList false). The join must come before the match
	 * because the domain filter reads fields of the joined group. The same filter logic serves
	 * both listing and counting, so totals agree with the pages returned.
	 */
	private List<DBDocument> makeDriverFileListPipelineObject(List<String> domainIdList,
			List<DriverId> driverIdList,
			GetListReq getListReq,
			boolean bList) {
		List<DBDocument> pipeline = new ArrayList<>();

		// sort
		DBDocument sortFields = new DBDocument();
		// Sort keys are only read for listing; a count has no use for ordering.
		if (bList) {
			if (!getListReq.getSortList().isEmpty()) {
				for (Sort sort : getListReq.getSortList()) {
					String sortKey = sort.getSortKey();
					// A domainId key sorts on the joined group, e.g.
					// "ext.driverGroupInfo.domainId", and any other key is taken as a driverFile
					// field, e.g. "driverIdName" becomes "driverInfo.driverFile.driverIdName".
					String key = ((DOMAIN_ID.equals(sortKey)) ? DB_DGI_EXT_DRIVER_GROUP_INFO : DB_DRIVER_FILE) + "." + sortKey;

					// A null order sorts ascending, "ASCENDING" in any case sorts ascending, and
					// any other text such as "descending" sorts descending (-1).
					int order = 1;
					String orderBy = sort.getSortOrder();
					if ((orderBy != null) && (!"ascending".equalsIgnoreCase(orderBy))) {
						order = -1;
					}

					sortFields.put(key, order);
				}
				if (!sortFields.isEmpty()) {
					// _id is appended last as a tie-breaker so that records with equal sort values
					// keep a stable order between pages; that is also why _id is kept by the
					// $project stage whenever sort fields exist.
					sortFields.put(DB_ID, 1);
				}
			}
		}

		// lookup
		DBDocument lookupObject = new DBDocument("$lookup", new DBDocument("from", "ddDriverGroup")
				.append("localField", DB_DRIVER_GROUP_ID)
				.append("foreignField", DB_DGI_DRIVER_GROUP_ID)
				.append("as", EXT)
				);
		pipeline.add(lookupObject);

		// project
		DBDocument projectObject = new DBDocument("$project", new DBDocument(DB_ID, (sortFields.isEmpty() ? 0 : 1))
				.append(DB_DRIVER_FILE, 1)
				// the whole looked-up array: mongo-java-server (tests) turns a projected path inside
				// an array into an object
				.append(DB_DGI_EXT, 1)
				);
		pipeline.add(projectObject);

		// where
		List<DBDocument> conditionListObj = new ArrayList<>();

		// base condition
		DBDocument basicWhereObj = new DBDocument(VERSION, new DBDocument("$exists", false));
		conditionListObj.add(basicWhereObj);

		// domain id list
		DBDocument domainIdListObj = new DBDocument(DB_DGI_EXT_DOMAIN_ID,
				new DBDocument("$in", domainIdList));
		conditionListObj.add(domainIdListObj);

		// The driver id filter is added only when at least one usable id remains after dropping
		// null entries; otherwise the list is not narrowed by driver id.
		if ((driverIdList != null) && (driverIdList.size() > 0)) {
			List<String> listDriverId = new ArrayList<>();
			for (DriverId did: driverIdList) {
				if (did == null) {
					continue;
				}
				String driverId = did.getDriverId();
				if (driverId == null) {
					continue;
				}
				listDriverId.add(driverId);
			}
			if (listDriverId.size() > 0) {
				DBDocument driverIdListObj = new DBDocument(DB_DRIVER_ID,
						new DBDocument("$in", listDriverId));
				conditionListObj.add(driverIdListObj);
			}
		}

		// simpleFilterList
		if (!getListReq.getSimpleFilterList().isEmpty()) {
			for (SimpleFilter filter: getListReq.getSimpleFilterList()) {
				if (filter == null) {
					continue;
				}
				String key = filter.getKey();
				String value = filter.getValue();

				DBDocument filterExpression = new DBDocument();
				// Pattern.quote makes the filter value match literally as a substring, e.g. "a.b"
				// matches only the text "a.b" and not "axb", and the "i" option makes it
				// case-insensitive.
				filterExpression.put("$regex", (value == null) ? null : Pattern.quote(value));
				filterExpression.put("$options", "i");

				// note that "DB_DRIVER_ID_NAME" and "DB_DESCRIPTION" are in the same group as "DB_DRIVER_ID"
				DBDocument valueObj = new DBDocument(((DOMAIN_ID.equals(key)) ? DB_DGI_EXT_DRIVER_GROUP_INFO : DB_DRIVER_FILE) + "." + key,
						filterExpression);
				conditionListObj.add(valueObj);
			}
		}
		// All conditions are combined with $and, so each filter narrows the result further.
		DBDocument matchObject = new DBDocument("$match", new DBDocument("$and", conditionListObj));
		pipeline.add(matchObject);


		if (bList) {
			if (!sortFields.isEmpty()) {
				// sort
				DBDocument sortObject = new DBDocument("$sort", sortFields);
				pipeline.add(sortObject);
			}

			// skip
			int skip = ((int)getListReq.getStartIndex()) - 1;
			DBDocument skipObject = new DBDocument("$skip", skip);
			pipeline.add(skipObject);

			// limit
			int limit = (int)getListReq.getCount();
			DBDocument limitObject = new DBDocument("$limit", limit);
			pipeline.add(limitObject);
		} else {
			// count
			DBDocument countObject = new DBDocument("$count", "totalCount");
			pipeline.add(countObject);
		}

		return pipeline;
	}


	/**
	 * Counts the records the list would page through, using the same filters but with no sort,
	 * skip or limit. Every failure is reported as SrdmDataAccessException.
	 */
	@Override
	public long getDriverFileCount(List<String> domainIdList,
			List<DriverId> driverIdList,
			GetListReq getListReq)
					throws SrdmDataAccessException {
		long count = 0;

		DBOperations dbRequest = new DBOperationsImpl();

		// count
		List<DBDocument> pipeline = makeDriverFileListPipelineObject(domainIdList, driverIdList, getListReq, false);


		try {
			count = dbRequest.getTotalCountwithAggregate("ddDriverInfo", pipeline);
		} catch (MongoDBException e) {
			logger.error("getDriverFileCount: DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("getDriverFileCount: DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}

		return count;
	}

	/**
	 * Returns whether a driver with this id exists in one of the caller's groups; a DB or parsing
	 * error is logged and answered with false instead of being thrown.
	 */
	@Override
	public boolean hasDriverId(List<String> driverGroupIdList, String driverId)
			throws SrdmDataAccessException{
		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument searchFields = new DBDocument(VERSION, new DBDocument("$exists", false));
		searchFields.append(DB_DRIVER_GROUP_ID
				, new DBDocument("$in", driverGroupIdList));
		searchFields.append(DB_DRIVER_ID
				, new DBDocument("$eq", driverId));

		DBDocument projectionFields = new DBDocument(DB_ID, 0).append(DB_DRIVER_FILE, 1);

		try {
			List<String> listResult = dbRequest.readFromDB("ddDriverInfo", 0, 0, searchFields, projectionFields, new DBDocument());
			if (listResult.size() == 0) {
				return false;
			} else {
				return true;
			}
		} catch (MongoDBException e) {
			logger.error("hasDriverId: DB access error: driverGroupIdList=[" + driverGroupIdList + "] driverId=[" + driverId + "]", e);
			return false;
		} catch (Exception e) {
			logger.error("hasDriverId: DB access error: driverGroupIdList=[" + driverGroupIdList + "] driverId=[" + driverId + "]", e);
			return false;
		}
	}

	/**
	 * Checks a name against the whole group without excluding any driver, used when no driver
	 * exists yet.
	 */
	@Override
	public boolean hasDriverIdName(String driverGroupId, String driverIdName)
			throws SrdmDataAccessException{
		return hasDriverIdName(driverGroupId, null, driverIdName);
	}

	/**
	 * With driverId null it returns true when any driver in the group has this name. With a
	 * driverId it returns true only when a different driver has the name, so renaming a driver to
	 * its own current name is not a clash. For example, when D1 is named "X" in group G, (G, D1,
	 * "X") gives false and (G, D2, "X") gives true.
	 */
	@Override
	public boolean hasDriverIdName(String driverGroupId, String driverId, String driverIdName)
			throws SrdmDataAccessException{
		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument searchFields = new DBDocument(VERSION, new DBDocument("$exists", false));
		searchFields.append(DB_DRIVER_GROUP_ID
				, new DBDocument("$eq", driverGroupId));
		searchFields.append(DB_DRIVER_ID_NAME
				, new DBDocument("$eq", driverIdName));

		DBDocument projectionFields = new DBDocument(DB_ID, 0).append(DB_DRIVER_FILE, 1);

		try {
			List<String> listResult = dbRequest.readFromDB("ddDriverInfo", 0, 0, searchFields, projectionFields, new DBDocument());
			if (listResult.size() == 0) {
				return false;
			} else {
				if (driverId == null) {
					return true;
				}
				boolean bFound = false;

				for (String result: listResult) {
					JSONObject resultObject = new JSONObject(result);
					if (!resultObject.has(DB_DRIVER_INFO)) {
						continue;
					}
					JSONObject driverInfoObject = resultObject.getJSONObject(DB_DRIVER_INFO);
					if (!driverInfoObject.has(DRIVER_FILE)) {
						continue;
					}
					JSONObject driverFileObject = driverInfoObject.getJSONObject(DRIVER_FILE);
					// Results lacking the driver id are skipped and cannot count as a clash.
					if (!driverFileObject.has(DRIVER_ID)) {
						continue;
					}
					String driverIdStr = driverFileObject.getString(DRIVER_ID);
					if (!driverId.equals(driverIdStr)) {
						bFound = true;	// same driverIdName exists in another driver id
						break;
					}
				}

				return bFound;

			}
		} catch (MongoDBException e) {
			logger.error("hasDriverIdName: DB access error: driverGroupId=["
					+ driverGroupId + "] driverId=[" + driverId +"] driverIdName=["+ driverIdName + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("hasDriverIdName: DB access error: driverGroupId=["
					+ driverGroupId + "] driverId=[" + driverId + "] driverIdName=[" + driverIdName + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}

	/**
	 * Looks the driver up across all groups, since the group filter is omitted when the list is
	 * null.
	 */
	@Override
	public String getDriverGroupId(String driverId)
	throws SrdmDataAccessException, SrdmDataNotFoundException{
		return getDriverGroupId(null, driverId);
	}

	/**
	 * Returns the group id of the first matching record that has a non-empty driverGroupId, and
	 * throws SrdmDataNotFoundException when there is none. An empty group id string counts as not
	 * found.
	 */
	@Override
	public String getDriverGroupId(List<String> driverGroupIdList, String driverId)
	throws SrdmDataAccessException, SrdmDataNotFoundException{
		String driverGroupId = null;

		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument searchFields = new DBDocument(VERSION, new DBDocument("$exists", false));
		searchFields.append(DB_DRIVER_ID
				, new DBDocument("$eq", driverId));
		if (driverGroupIdList != null) {
			searchFields.append(DB_DRIVER_GROUP_ID
					, new DBDocument("$in", driverGroupIdList));
		}

		DBDocument projectionFields = new DBDocument(DB_ID, 0).append(DB_DRIVER_GROUP_ID, 1);

		try {
			List<String> listResult = dbRequest.readFromDB("ddDriverInfo", 0, 0, searchFields, projectionFields, new DBDocument());
			if (listResult.size() != 0) {
				for (String result: listResult) {
					JSONObject resultObject = new JSONObject(result);
					if (!resultObject.has(DB_DRIVER_INFO)) {
						continue;
					}
					JSONObject driverInfoObject = resultObject.getJSONObject(DB_DRIVER_INFO);
					if (!driverInfoObject.has(DRIVER_FILE)) {
						continue;
					}
					JSONObject driverFileObject = driverInfoObject.getJSONObject(DRIVER_FILE);
					if (!driverFileObject.has(DRIVER_GROUP_ID)) {
						continue;
					}
					String buf = driverFileObject.getString(DRIVER_GROUP_ID);
					if (buf.length() > 0) {
						driverGroupId = buf;
						break;
					}
				}
			}
		} catch (MongoDBException e) {
			logger.error("getDriverGroupId: DB access error: driverId=[" + driverId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("getDriverGroupId: DB access error: driverId=[" + driverId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}

		if (driverGroupId == null) {
			logger.error("getDriverGroupId: driverId not found: driverId=[" + driverId + "]");
			throw new SrdmDataNotFoundException("driver not found.");
		}

		return driverGroupId;
	}

	/**
	 * Searches by driver id alone, across all groups, and returns the first non-empty name; an
	 * empty name counts as not found.
	 */
	@Override
	public String getDriverIdName(String driverId)
	throws SrdmDataAccessException, SrdmDataNotFoundException{
		String driverIdName = null;

		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument searchFields = new DBDocument(VERSION, new DBDocument("$exists", false));
		searchFields.append(DB_DRIVER_ID
				, new DBDocument("$eq", driverId));

		DBDocument projectionFields = new DBDocument(DB_ID, 0).append(DB_DRIVER_ID_NAME, 1);

		try {
			List<String> listResult = dbRequest.readFromDB("ddDriverInfo", 0, 0, searchFields, projectionFields, new DBDocument());
			if (listResult.size() != 0) {
				for (String result: listResult) {
					JSONObject resultObject = new JSONObject(result);
					if (!resultObject.has(DB_DRIVER_INFO)) {
						continue;
					}
					JSONObject driverInfoObject = resultObject.getJSONObject(DB_DRIVER_INFO);
					if (!driverInfoObject.has(DRIVER_FILE)) {
						continue;
					}
					JSONObject driverFileObject = driverInfoObject.getJSONObject(DRIVER_FILE);
					if (!driverFileObject.has(DRIVER_ID_NAME)) {
						continue;
					}
					String buf = driverFileObject.getString(DRIVER_ID_NAME);
					if (buf.length() > 0) {
						driverIdName = buf;
						break;
					}
				}
			}
		} catch (MongoDBException e) {
			logger.error("getDriverIdName: DB access error: driverId=[" + driverId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("getDriverIdName: DB access error: driverId=[" + driverId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}

		if (driverIdName == null) {
			logger.error("getDriverIdName: driverId not found: driverId=[" + driverId + "]");
			throw new SrdmDataNotFoundException("driverId not found.");
		}

		return driverIdName;
	}

	/**
	 * Reads driverInfo.driverConfig.userInstall.password for one driver in the caller's groups and
	 * returns it as stored. When no record reaches that field it throws SrdmDataAccessException
	 * rather than SrdmDataNotFoundException, as the log treats that as an invalid sequence.
	 */
	@Override
	public String getUserInstallPassword(List<String> driverGroupIdList, String driverId)
			throws SrdmDataAccessException{
		String password = null;

		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument searchFields = new DBDocument(VERSION, new DBDocument("$exists", false));

		searchFields.append(DB_DRIVER_GROUP_ID
				, new DBDocument("$in", driverGroupIdList));
		searchFields.append(DB_DRIVER_ID
				, new DBDocument("$eq", driverId));

		DBDocument projectionFields = new DBDocument(DB_ID, 0).append(DB_PASSWORD, 1);

		try {
			List<String> listResult = dbRequest.readFromDB("ddDriverInfo", 0, 0, searchFields, projectionFields, new DBDocument());
			if (listResult.size() != 0) {
				for (String result: listResult) {
					JSONObject resultObject = new JSONObject(result);
					if (!resultObject.has(DB_DRIVER_INFO)) {
						continue;
					}
					JSONObject driverInfoObject = resultObject.getJSONObject(DB_DRIVER_INFO);
					if (!driverInfoObject.has(DRIVER_CONFIG)) {
						continue;
					}
					JSONObject driverConfigObject = driverInfoObject.getJSONObject(DRIVER_CONFIG);
					if (!driverConfigObject.has(USER_INSTALL)) {
						continue;
					}
					JSONObject userInstallObject = driverConfigObject.getJSONObject(USER_INSTALL);
					if (!userInstallObject.has(PASSWORD)) {
						continue;
					}
					password = userInstallObject.getString(PASSWORD);
					// A null value read from the field becomes the empty string, so reaching the
					// field never leads to the error below.
					if(password == null){
						password = "";
					}
					break;
				}
			}
		} catch (MongoDBException e) {
			logger.error("getUserInstallPassword: DB access error: driverGroupIdList=[" + driverGroupIdList + "] driverId=[" + driverId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("getUserInstallPassword: DB access error: driverGroupIdList=[" + driverGroupIdList + "] driverId=[" + driverId + "]", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}

		if (password == null) {
			logger.error("getUserInstallPassword: invalid sequence: password not found: driverGroupIdList=[" + driverGroupIdList + "] driverId=[" + driverId + "]");
			throw new SrdmDataAccessException("internal error: userInstall.password");
		}

		return password;
	}

	/**
	 * Delegates to cryptoUtil and converts GeneralSecurityException into SrdmDataAccessException,
	 * keeping the cause.
	 */
	@Override
	public String encryptPassword(String password) throws SrdmDataAccessException{
		try {
			return cryptoUtil.encrypt(password);
		} catch (GeneralSecurityException e) {
			logger.error("encryptoPassword: encrypt error.");
			throw new SrdmDataAccessException("Password encrypt error.", e);
		}
	}

	/**
	 * Mirror of encryptPassword for decryption, with the same exception conversion.
	 */
	@Override
	public String decryptPassword(String password) throws SrdmDataAccessException{
		try {
			return cryptoUtil.decrypt(password);
		} catch (GeneralSecurityException e) {
			logger.error("encryptoPassword: encrypt error.");
			throw new SrdmDataAccessException("Password decrypt error.", e);
		}
	}

	// 7za a -tzip -aoa -o<outputFolder> <outputFilePath> <inputFolder>
	@Override
	public long zip(String inputFolder, String outputFolder, String outputFilePath) throws IOException{
		// Each array element is passed to ProcessBuilder as one argument, so paths containing
		// spaces need no shell quoting.
		String[] cmd = new String[] {
				configUtil.get7ZipCommand(),
				"a",
				"-tzip",
				"-aoa",
				"-o" + outputFolder,
				outputFilePath,
				inputFolder
		};
		int ret = execute(cmd);
		if (ret != 0) {
			logger.error("zip: result=" + ret + " src=["+ inputFolder + "] folder=[" + outputFolder + "] file=[" + outputFilePath + "]");
			return -1;
		}
		Path path = Paths.get(outputFilePath);
		// File.length gives 0 when the file does not exist, so a zero exit code with no archive
		// yields size 0 rather than -1.
		long size = path.toFile().length();
		logger.info("zip: zipped: " + size + " bytes. [" + outputFilePath + "]");
		return size;
	}

	// 7za x -aoa -o<outputFolder> <inputFile>
	@Override
	public boolean unzip(String inputFile, String outputFolder) throws IOException{
		String[] cmd = new String[] {
				configUtil.get7ZipCommand(),
				"x",
				"-aoa",
				"-o" + outputFolder,
				inputFile
		};
		int ret = execute(cmd);
		if (ret != 0) {
			logger.info("unzip error (InstallShield or ZIP): result=" + ret + " src=["+ inputFile + "] dest=[" + outputFolder + "]");
			return false;
		}
		return true;
	}

	// innoextract -e -d <outputFolder> <inputFile>
	@Override
	public boolean extract(String inputFile, String outputFolder) throws IOException{
		String[] cmd = new String[] {
				configUtil.getInnoextractCommand(),
				"-e",
				"-d",
				outputFolder,
				inputFile
		};
		int ret = execute(cmd);
		if (ret != 0) {
			logger.info("extract error (Inno Setup): result=" + ret + " src=["+ inputFile + "] dest=[" + outputFolder + "]");
			return false;
		}
		return true;
	}

	/**
	 * @param argv command and its arguments
	 * @return exit code
	 * @throws IOException If an I/O error occurs
	 */
	private int execute(String... argv) throws IOException{
		int ret = -1;
		try{
			final ProcessBuilder pb = new ProcessBuilder(argv);
			// Merging stderr into stdout lets the single read loop below drain both streams, so
			// the child cannot block on a full output pipe before waitFor is reached.
			pb.redirectErrorStream(true);
			Process p = pb.start();

			try (InputStream is = p.getInputStream()) {
				while(is.read() >= 0 ) {
					// discard outputs
				}
			} catch (Throwable e) {
				throw e;
			}
			// The wait comes only after the output is fully read, because waiting first could
			// deadlock on a child still writing.
			ret = p.waitFor();
		}catch(IOException | InterruptedException e){
			logger.error("execute: execution error: " + Arrays.toString(argv) + " Exception: " + e);
			throw new IOException(e);
		}
		if (ret != 0) {
			logger.error("execute: result=" + ret + ": " + Arrays.toString(argv));
		}
		return ret;
	}

	@Override
	public void cleanup() {
		String workFolder = configUtil.getWorkFolder();
		logger.info("cleanup: target folder: under ["+workFolder+"]");
		deleteFolderUnder(workFolder);
	}

	@Override
	public boolean deleteFolderUnder(String folderPath) {
		if (folderPath == null) {
			return false;
		}
		File f = Paths.get(folderPath).toFile();
		File[] files = f.listFiles();
		if (files == null) {
			return false;
		}
		for (File file: files) {
			deleteFile(file);
		}
		return true;
	}

	@Override
	public boolean deleteFolder(String folderPath) {
		if (folderPath == null) {
			return false;
		}
		File file = Paths.get(folderPath).toFile();
		if (!file.isDirectory()) {
			return false;
		}
		deleteFile(file);
		return true;
	}

	@Override
	public boolean deleteFolderIfEmpty(String folderPath) {
		if (folderPath == null) {
			return false;
		}
		File file = Paths.get(folderPath).toFile();
		if (!file.isDirectory()) {
			return false;
		}
		File[] files = file.listFiles();
		if (files == null) {
			return false;
		}
		if (files.length > 0) {
			return false;
		}
		return file.delete();
	}

	@Override
	public boolean deleteFile(String filePath) {
		if (filePath == null) {
			return false;
		}
		File file = Paths.get(filePath).toFile();
		if (!file.isFile()) {
			return false;
		}
		deleteFile(file);
		return true;
	}

	/**
	 * Removes a file or a whole tree depth-first: children are deleted before their parent because
	 * File.delete fails on a non-empty directory. Failures are logged at debug level and the walk
	 * continues. Missing paths and directories that cannot be listed are left alone.
	 */
	private void deleteFile(File f) {
		if (f == null) {
			return;
		}
		if(!f.exists()) {
			return;
		}
		if (f.isFile()) {
			if (!f.delete()) {
				logger.debug("deleteFile: could not delete a file ["+f+"]");
			}
		} else if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files == null) {
				return;
			}
			for (File file: files) {
				deleteFile(file);
			}
			if (!f.delete()) {
				logger.debug("deleteFile: could not delete a folder ["+f+"]");
			}
		}
	}

	@Override
	public boolean copyFolder(String srcFolder, String destFolder) {
		Path src = Paths.get(srcFolder);
		Path dest = Paths.get(destFolder);
		FileVisitor<Path> visitor = new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				// Relativizing against src and resolving against dest maps e.g. src/a/b to
				// dest/a/b; for the root itself the relative path is empty, so dest itself is
				// created.
				Path copyTo = dest.resolve(src.relativize(dir));
				Files.copy(dir, copyTo, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				return FileVisitResult.CONTINUE;
			}
			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				Path copyTo = dest.resolve(src.relativize(file));
				// Without REPLACE_EXISTING, a file already present at the target makes Files.copy
				// throw, which ends the walk and makes copyFolder return false.
				Files.copy(file, copyTo, StandardCopyOption.COPY_ATTRIBUTES);
				return FileVisitResult.CONTINUE;
			}};
		try {
			Files.walkFileTree(src, visitor);
			return true;
		} catch (SecurityException | IOException e) {
			logger.error("copyFolder: src=[" + srcFolder + "] dest=[" + destFolder + "] Exception: " + e);
			return false;
		}
	}
}
