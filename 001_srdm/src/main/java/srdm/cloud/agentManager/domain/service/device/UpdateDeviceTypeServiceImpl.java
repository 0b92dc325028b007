/*
 * Updates an existing device type through DeviceTypeUtil. It then notifies the IoT side that this
 * device type changed and records a success syslog entry that holds the device type ID. Any
 * non-zero update result, notification failure or unexpected exception is logged with code 801 and
 * reported as an error. Query exceptions are mapped to error codes without a syslog entry. The
 * returned response bean is empty.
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
 * 機器構成更新共通処理.
 *
 */
@Service
public class UpdateDeviceTypeServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(UpdateDeviceTypeServiceImpl.class);

	public CreateDeviceTypeResBean updateDeviceType(CreateDeviceTypeReqBean reqBean) throws SrdmGeneralException{

		log.info("UpdateDeviceTypeAction Start");

		CreateDeviceTypeResBean resBean = new CreateDeviceTypeResBean();

		try {
			// Access to MongoDBQuery
			int result = DeviceTypeUtil.updateDeviceType(reqBean);

			// The thrown exception is caught by the SrdmGeneralException handler below, which
			// writes the 801 syslog entry before rethrowing.
			if ( result != 0 ) {
				log.error("updateDeviceType: result="+result+" deviceTypeId="+reqBean.getDeviceTypeId());
				throw new SrdmGeneralException("E0001", "", "", "Update Error");
			}

			// 2 Notify that the device type has been updated
			new IotRequest().deviceTypeUpdated(Arrays.asList(reqBean.getDeviceTypeId()));

			// 3 syslog
			SysLogDB.insert(reqBean.getSessionId(), "updateDeviceType", 0L, Arrays.asList(new LogItem("deviceTypeName", reqBean.getDeviceTypeId())));

		}
		catch ( MongoDBQueryException me ) {
			// Only code 96 gets its own error code; every other code becomes E0001 with the driver
			// message, and no syslog entry is written.
			int errNum = me.getErrorCode();
			String msg = me.getMessage();
			log.error("DB ERROR. deviceTypeId="+reqBean.getDeviceTypeId(), me);
			if ( errNum == 96 ) {
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exceeded");
			}
			throw new SrdmGeneralException("E0001", "", "", msg);
		}
		catch (SrdmGeneralException e) {
			SysLogDB.insert(reqBean.getSessionId(), "updateDeviceType", 801L, Arrays.asList(new LogItem("deviceTypeName", reqBean.getDeviceTypeId())));
			throw e;
		}
		catch (Exception e) {
			log.error("DB ERROR. deviceTypeId="+reqBean.getDeviceTypeId(), e);
			SysLogDB.insert(reqBean.getSessionId(), "updateDeviceType", 801L, Arrays.asList(new LogItem("deviceTypeName", reqBean.getDeviceTypeId())));
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}

		return resBean;

	}

}
