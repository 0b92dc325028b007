/*
 * Deletes status history documents either for one device or for every managed device of a group. A
 * null or empty device ID selects the group path. That path lists the group's managed device IDs
 * through DeviceDBService and filters on device.deviceId with an $in over them. A single filter
 * for the statusHistory collection is then passed to DBOperationsImpl.deleteFromDB, whose integer
 * result is only logged. The response bean carries nothing beyond its defaults.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.DeleteDeviceLogReqBean;
import srdm.cloud.agentManager.app.bean.device.DeleteDeviceLogResBean;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class DeleteDeviceLogServiceImpl extends BaseService {
	private static final Logger log = Logger.getLogger(DeleteDeviceLogServiceImpl.class);
	public DeleteDeviceLogResBean deleteDeviceLog(DeleteDeviceLogReqBean reqBean) throws SrdmGeneralException {
		
		DeleteDeviceLogResBean resBean = new DeleteDeviceLogResBean();
		
		String deviceId = "";
		try {
			// Normalising null to an empty string lets the isEmpty check below treat both the same
			// way.
			if( reqBean.getDeviceId() == null){
				deviceId = "";
			}else{
				deviceId = reqBean.getDeviceId();
			}
			Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
			if( deviceId.isEmpty() ){
				DeviceDBService ddb = new DeviceDBService();
				List<String> devIds = ddb.getAllDeviceIdList( "managed", reqBean.getGroupId().toString() );
				
				// A group with no managed devices returns at once and issues no delete, so the $in
				// list below is never empty.
				if( devIds.isEmpty() ){
					return resBean;
				}
				
				List<DBDocument> conditionList = new ArrayList<DBDocument>();
				DBDocument devCon = new DBDocument();
				DBDocument deviceIdsObj = new DBDocument();
				deviceIdsObj.put("$in", devIds);
				devCon.put( "device.deviceId", deviceIdsObj );
				conditionList.add( devCon );
				// Only one condition is wrapped in $and. For example, devIds [d1, d2] gives the
				// filter {$and: [{device.deviceId: {$in: [d1, d2]}}]}.
				DBDocument searchFields = new DBDocument( "$and", conditionList );
				collectionsMap.put("statusHistory", searchFields);
			}else{
				// A single device matches by equality on device.deviceId, with no group condition.
				DBDocument deviceIdCond = new DBDocument("device.deviceId",deviceId);				
				collectionsMap.put("statusHistory", deviceIdCond);
			}
			DBOperations req = new DBOperationsImpl();
			int deleteDeviceLogRes= req.deleteFromDB(collectionsMap);
			log.info("deleteDeviceLogRes = "+deleteDeviceLogRes);
			
			
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: "+errMsg );
			if( errNum == 96 ){
				throw new SrdmGeneralException("E0096","","","RAM Size Exeeded" );
			}
			else{
				throw new SrdmGeneralException("E0001","","",errMsg );
			}
		} catch (IPauDBErrorException e) {
			log.error("DB ERROR", e);
			throw new SrdmGeneralException("E0001","","", "DB ERROR" );
		}
		
		
		return resBean;
	}
}
