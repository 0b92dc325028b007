/*
 * Registers a device type through DeviceTypeUtil. On success it sends a deviceTypeCreated
 * notification naming that one type ID and writes a system log entry with code 0. A nonzero result
 * from the registration, or any unexpected exception, writes a log entry with code 801 and ends in
 * SrdmGeneralException. Query errors are converted directly and skip the 801 entry.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.CreateDeviceTypeReqBean;
import srdm.cloud.agentManager.app.bean.device.CreateDeviceTypeResBean;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.syslog.LogItem;
import srdm.cloud.agentManager.server.syslog.SysLogDB;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmGeneralException;

/**
 * デバイスタイプを登録する処理を実行します。
 *
 */
@Service
public class CreateDeviceTypeServiceImpl extends BaseService{
	
	private static final Logger log = Logger.getLogger(CreateDeviceTypeServiceImpl.class);

	public CreateDeviceTypeResBean createDeviceType(CreateDeviceTypeReqBean reqBean) throws SrdmGeneralException{
		CreateDeviceTypeResBean resBean = new CreateDeviceTypeResBean();
		try {
			int result = DeviceTypeUtil.createDeviceType(reqBean);
			// Any nonzero return counts as failure; this exception is caught by the
			// SrdmGeneralException handler below, which writes the 801 entry and rethrows it.
			if(result != 0){
				log.error("createDeviceType: result=" + result + " deviceTypeId=" + reqBean.getDeviceTypeId());
				throw new SrdmGeneralException("E0001", "", "", "Update Error");
			}
			
			// S-Mgrに通知
			IotRequest iotRequest = new IotRequest();
			iotRequest.deviceTypeCreated(Arrays.asList(reqBean.getDeviceTypeId()));
			
			SysLogDB.insert( reqBean.getSessionId(), "createDeviceType", 0L, 
					Arrays.asList(
							new LogItem( "deviceTypeName", reqBean.getDeviceTypeId() )
							)
					);
			
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String msg = me.getMessage();
			log.error("DB ERROR. deviceTypeId=" + reqBean.getDeviceTypeId(), me);
			if( errNum == 96 ){
				throw new SrdmGeneralException("E0096","","","RAM Size Exceeded" );
			}
			else{
				throw new SrdmGeneralException("E0001","","",msg);
			}
		}catch (SrdmGeneralException e) {			
			// デバイスタイプ登録失敗
			SysLogDB.insert( reqBean.getSessionId(), "createDeviceType", 801L,
					Arrays.asList(
							new LogItem( "deviceTypeName", reqBean.getDeviceTypeId() )
							)
					);
			throw e;
		} catch (Exception e) {
			log.error("DB ERROR. deviceTypeId=" + reqBean.getDeviceTypeId(), e);
			SysLogDB.insert( reqBean.getSessionId(), "createDeviceType", 801L,
					Arrays.asList(
							new LogItem( "deviceTypeName", reqBean.getDeviceTypeId() )
							)
					);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR" );
		} 
		
		return resBean;
	}
}
