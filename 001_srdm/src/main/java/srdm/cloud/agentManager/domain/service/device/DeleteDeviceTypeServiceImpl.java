/*
 * Deletes device types from the database and reports the deletion. Targets come from one of three
 * cases. A non-empty ID list is converted to database values and used as given, or, when isExclude
 * is set, passed to ServerDbLib.getDeviceTypeIdListExcluded. An empty list targets every type from
 * getDeviceTypeList, whatever isExclude says. On success it sends a removal notification and
 * writes a system log entry with the count and each name. Any failure writes an 801 entry with no
 * items.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.DeleteDeviceTypeReqBean;
import srdm.cloud.agentManager.app.bean.device.DeleteDeviceTypeResBean;
import srdm.cloud.agentManager.app.bean.iot.common.DeviceType;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.iot.db.ServerDbLib;
import srdm.cloud.agentManager.server.syslog.LogItem;
import srdm.cloud.agentManager.server.syslog.SysLogDB;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmGeneralException;

/**
 * デバイスタイプを DBから削除します。
 *
 */
@Service
public class DeleteDeviceTypeServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger(DeleteDeviceTypeServiceImpl.class);
	
	public DeleteDeviceTypeResBean deleteDeviceType( DeleteDeviceTypeReqBean reqBean) throws SrdmGeneralException{
		
		// Declared outside the try so the handlers can log it; it is still null if a failure
		// happens before the targets are resolved.
		List<String> targetDeviceTypeIdList = null;

		try {

			boolean isExclude = reqBean.getIsExclude();
			boolean bDeleteAll = false;

			if(!reqBean.getDeviceTypeIdList().isEmpty()){
				List<String> tmpTargetList = new ArrayList<String>();
				for( String deviceTypeId : reqBean.getDeviceTypeIdList() ){
					tmpTargetList.add( DeviceTypeUtil.convertCustomDeviceTypeIdToDbValue( deviceTypeId ) );
				}
				
				if( !isExclude ){
					// !null
					// !exclusion
					targetDeviceTypeIdList = tmpTargetList;
				}
				else{
					// !null
					// exclusion
					targetDeviceTypeIdList = ServerDbLib.getDeviceTypeIdListExcluded(tmpTargetList);
				}
			}
			else{
				// IDs listed here are added as returned, without the conversion applied to the
				// request's IDs.
				targetDeviceTypeIdList = new ArrayList<String>();
				List<DeviceType> listDeviceType = new ServerDbLib().getDeviceTypeList();
		    	for ( DeviceType dt : listDeviceType ) {
		    		String deviceTypeId = dt.getDeviceTypeId();
		    		targetDeviceTypeIdList.add(deviceTypeId);
		    	}
		    	bDeleteAll = true;
			}
			
			// With no targets, nothing is deleted, no notification is sent and no system log entry
			// is written; only an info line records the request.
			if( targetDeviceTypeIdList.size() > 0 ){
				int result = DeviceTypeUtil.deleteDeviceType( targetDeviceTypeIdList );
				if(result != 0){
					log.error("deleteDeviceType: result=" + result);
					throw new SrdmGeneralException("E0001", "", "", "Update Error");
				}
				
				// S-Mgrに通知
				IotRequest iotRequest = new IotRequest();
				// In the delete-all case the notification carries an empty list rather than the
				// deleted IDs.
				if (bDeleteAll) {
					iotRequest.deviceTypeRemoved(new ArrayList<>());
				} else {
					iotRequest.deviceTypeRemoved(targetDeviceTypeIdList);
				}
				
				
				// デバイスタイプ削除成功
				List<LogItem> itemList = new ArrayList<LogItem>();
				// The log items start with the count and are followed by one name per target. For
				// example, two targets give three items: the count 2, then the two names.
				itemList.add(new LogItem( "numberOfDeviceTypes", targetDeviceTypeIdList.size() ));
				
				for(String deviceTypeId: targetDeviceTypeIdList){
					// Names are converted back from their database form before logging.
					itemList.add(new LogItem( "deviceTypeName", DeviceTypeUtil.convertCustomDeviceTypeIdFromDbValue( deviceTypeId ) ));
				}
				
				SysLogDB.insert( reqBean.getSessionId(), "deleteDeviceType", 0L, itemList );
			}
			else{
				log.info("No device found. Agent setting not changed. deviceTypeIdList=" + reqBean.getDeviceTypeIdList()
						+ " isExclude=" + reqBean.getIsExclude());
				
			}
		}
		catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String msg = me.getMessage();
			log.error("DB ERROR. targetDeviceTypeIdList=" + targetDeviceTypeIdList, me);
			if( errNum == 96 ){
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exceeded" );
			}
			else{
				throw new SrdmGeneralException("E0001", "", "", msg);
			}
		} catch (SrdmGeneralException e) {
			// デバイスタイプ削除失敗
			SysLogDB.insert( reqBean.getSessionId(), "deleteDeviceType", 801L, null );
			throw e;
		} catch (Exception e) {
			log.error("DB ERROR. targetDeviceTypeIdList=" + targetDeviceTypeIdList, e);
			// デバイスタイプ削除失敗
			SysLogDB.insert( reqBean.getSessionId(), "deleteDeviceType", 801L, null );
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}

		// Created only after the try completes, so it is reached only on success or when there
		// were no targets.
		DeleteDeviceTypeResBean resBean = new DeleteDeviceTypeResBean();
		
		return resBean;
	}
}
