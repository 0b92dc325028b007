/*
 * Reads device data for export, limited to one managed device group and optionally narrowed by a
 * saved filter. Each query method builds an $and of conditions and asks CountUtil how many
 * documents match. It then reads from offset 0 with that count as the limit, so the whole match
 * comes back in one call. Both base-collection methods can add a filter condition from
 * getFilterCondition; the history method adds only device and group conditions. Failures are
 * logged, and the method returns null rather than an empty list.
 */
package srdm.cloud.agentManager.server.util;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.service.DBFilterUtil;

public class ExportUtils {

	private static final Logger log = Logger.getLogger(ExportUtils.class);
	
	/**
	 * A separate instance instead of the singleton; CountUtil has no instance fields, so either
	 * one gives the same counts.
	 */
	CountUtil countUtil = new CountUtil();
	public List<String> getDeviceListfromBaseCollection(String loginDomainId, Long exportDeviceDataGroupId,
			String exportDeviceDataFilterId) {
		
		// Stays null if anything in the try block throws, so callers must handle null as well as
		// an empty list.
		List<String> deviceResultList = null;
			try {
				DBOperations req = new DBOperationsImpl();
				
				// Asks for only the device id and suppresses _id.
				DBDocument projectionFields = new DBDocument("_id", 0).append("device.generalInfo.deviceId", 1);
		
				List<DBDocument> conditionList = new ArrayList<DBDocument>();
				// $elemMatch needs a single group-list element to carry both the requested group
				// id and the managed attribute, so the two matches cannot come from different
				// elements. The id is compared as text, so a null group id becomes the string
				// "null".
				DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch",	new DBDocument("group.groupId", String.valueOf(exportDeviceDataGroupId)).append("group.deviceAttribute","managed"));
				DBDocument groupCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e", deviceGroupElemMatchObj);
		
				conditionList.add(groupCondition);
				DBDocument searchFields = null;
				// Both branches wrap the same list in $and; the filter branch just appends the
				// filter condition first. A null or empty filter id adds no filter.
				if (StringUtils.isNotEmpty(exportDeviceDataFilterId)) {	
					// If the filter lookup fails, getFilterCondition throws IllegalStateException;
					// the surrounding catch logs it and the result stays null.
					DBDocument filterObj = getFilterCondition(loginDomainId, exportDeviceDataFilterId,"managed","iPAUBaseCollection");
					conditionList.add(filterObj);
					searchFields = new DBDocument("$and", conditionList);
				} else {
					searchFields = new DBDocument("$and", conditionList);
				}
				
				// The count becomes the read limit, so the read at offset 0 covers every matching
				// document in one call.
				long basetotalLogsCount = countUtil.performCount("iPAUBaseCollection",searchFields);

				deviceResultList = req.readFromDB("iPAUBaseCollection", 0, (int)basetotalLogsCount,
						searchFields, projectionFields, new DBDocument());
				
				log.info("getDeviceListfromBaseCollection: deviceResultList=" + deviceResultList);
				
			} catch (Exception e) {
				log.error("getDeviceListfromBaseCollection",e);
			}
		
		return deviceResultList;
	}
	
	
	/**
	 * The attribute argument is not used; a failure to build the condition is rethrown as an
	 * unchecked exception.
	 */
	public DBDocument getFilterCondition(String domainId,String filterId, String attribute,String collection){
		// Starts as an empty document but is returned only when the lookup succeeds, because any
		// exception is rethrown.
		DBDocument searchFields=new DBDocument();
		try {
			searchFields=DBFilterUtil.getFilterSearchCondition(domainId, filterId,collection);
			log.info("getFilterCondition: searchFields=" + searchFields);
		} catch (Exception e) {
			log.error("[getFilterConditio"+e);
			throw new IllegalStateException("getFilterCondition failed for filterId=" + filterId, e);
		}
	    return searchFields;
	}
	public List<String> getVersionList(){
		
		List<String> versionResultList = null;
		
		try {
			DBOperations req = new DBOperationsImpl();
			DBDocument versionProjectionFields = new DBDocument("_id", 0).append("version", 1);
			// Excludes documents whose version equals the string "null"; the read below is capped
			// at one document, so the list holds at most one version entry.
			DBDocument versionSearchFields = new DBDocument("version",new DBDocument("$ne", "null"));
			versionResultList = req.readFromDB("iPAUBaseCollection", 0, 1, versionSearchFields,
					versionProjectionFields, new DBDocument());
			
		} catch (Exception e) {
			log.error("getVersionList",e);
		}
		
		
		return versionResultList;
		
		
	}
	
	public List<String> getDeviceCollectionsfromBaseCollection(String deviceID, String loginDomainId, Long exportDeviceDataGroupId,
			String exportDeviceDataFilterId, DBDocument ipauBaseColProjFields) {

		List<String> deviceBaseResultList = null;

		try {
			DBOperations req = new DBOperationsImpl();
			List<DBDocument> conditionList = new ArrayList<DBDocument>();
			DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch",new DBDocument("group.groupId", String.valueOf(exportDeviceDataGroupId)).append("group.deviceAttribute","managed"));
			DBDocument groupCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e", deviceGroupElemMatchObj);
			// An exact device-id match on the base collection's generalInfo path, combined with
			// the group condition, narrows the read to that device's documents; the caller
			// supplies the projection.
			DBDocument deviceCondition = new DBDocument("device.generalInfo.deviceId",deviceID);

			conditionList.add(deviceCondition);
			conditionList.add(groupCondition);
			DBDocument searchFields = null;
			if (StringUtils.isNotEmpty(exportDeviceDataFilterId)) {	
				DBDocument filterObj = getFilterCondition(loginDomainId, exportDeviceDataFilterId,"managed","iPAUBaseCollection");
				conditionList.add(filterObj);
				searchFields = new DBDocument("$and", conditionList);
			} else {
				searchFields = new DBDocument("$and", conditionList);
			}
			long basetotalLogsCount = countUtil.performCount("iPAUBaseCollection",searchFields);
			deviceBaseResultList = req.readFromDB("iPAUBaseCollection", 0, (int)basetotalLogsCount,
					searchFields,ipauBaseColProjFields, new DBDocument());
			log.info("getDeviceCollectionsfromBaseCollection: deviceID=" + deviceID);

		} catch (Exception e) {
			log.error("getDeviceCollectionsfromBaseCollection",e);
		}

		return deviceBaseResultList;
	}

	public List<String> getDevicedDatafromIndividualCollection(String collection, String deviceID, String loginDomainId, 
			Long exportDeviceDataGroupId, String exportDeviceDataFilterId, DBDocument projectionFields) {

		List<String> deviceIndividulCollectionList = null;
		// Starts at 1, so a collection name that matches none of the four branches is still read
		// with a limit of one document.
		long totalLogsCount=1;
		try {
			DBOperations req = new DBOperationsImpl();
			List<DBDocument> conditionList = new ArrayList<DBDocument>();
			DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch",new DBDocument("group.groupId", String.valueOf(exportDeviceDataGroupId))
					.append("group.deviceAttribute","managed"));
			DBDocument groupCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e", deviceGroupElemMatchObj);
			// History collections keep the id at device.deviceId, not at the base collection's
			// device.generalInfo.deviceId path.
			DBDocument deviceCondition = new DBDocument("device.deviceId",deviceID);

			conditionList.add(deviceCondition);
			conditionList.add(groupCondition);
			DBDocument searchFields = null;
			searchFields = new DBDocument("$and",conditionList);
			// These comparisons are case-sensitive, unlike performCount; for example,
			// "BasicHistory" leaves the count at 1, and the read below returns one document.
			if(collection.equals("basicHistory")){
				totalLogsCount = countUtil.performCount("basicHistory",searchFields);
			}else if(collection.equals("statusHistory")){
				totalLogsCount = countUtil.performCount("statusHistory",searchFields);
			}else if(collection.equals("suppliesHistory")){
				totalLogsCount = countUtil.performCount("suppliesHistory",searchFields);
			}else if(collection.equals("counterHistory")){
				totalLogsCount = countUtil.performCount("counterHistory",searchFields);
			}
			// Reads the collection name exactly as the caller passed it, whichever branch set the
			// count.
			deviceIndividulCollectionList = req.readFromDB(collection, 0, (int)totalLogsCount,searchFields,projectionFields, new DBDocument());
			log.info("getDevicedDatafromIndividualCollection: deviceID=" + deviceID);

		} catch (Exception e) {
			log.error("getDevicedDatafromIndividualCollection",e);
		}
		return deviceIndividulCollectionList;

	}
}
