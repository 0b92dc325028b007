/*
 * Stores a bulk custom counter list through DeviceTypeUtil and, on success, records a syslog entry
 * with the number of counters stored afterwards. Any non-zero result from the update becomes an
 * E0001 error. The response bean is returned empty.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.SetCustomCounterListReqBean;
import srdm.cloud.agentManager.app.bean.device.SetCustomCounterListResBean;
import srdm.cloud.agentManager.server.syslog.LogItem;
import srdm.cloud.agentManager.server.syslog.SysLogDB;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmGeneralException;

/**
 * カスタムカウンター設定一括設定共通処理
 *
 */
@Service
public class SetCustomCounterListServiceImpl extends BaseService {
	private static final Logger log = Logger.getLogger(SetCustomCounterListServiceImpl.class);

	public SetCustomCounterListResBean setCustomCounterList(SetCustomCounterListReqBean reqBean) throws SrdmGeneralException {
		SetCustomCounterListResBean resBean = new SetCustomCounterListResBean();

		try {
			int result = DeviceTypeUtil.setCustomCounterList(reqBean.getCustomCounterList());

			// This exception is thrown inside the try, so it lands in the SrdmGeneralException
			// handler below and gets the 801 syslog entry there.
			if ( result != 0 ) {
				log.error("setCustomCounterList: result="+result);
				throw new SrdmGeneralException("E0001", "", "", "Update Error");
			}

			// 3 Success syslog
			long availableCustomCounterCount = DeviceTypeUtil.getCustomCounterListCount();
			SysLogDB.insert(reqBean.getSessionId(), "setCustomCounterList", 0L, Arrays.asList(new LogItem("numberOfCustomCounters", availableCustomCounterCount)));
		}
		catch ( MongoDBQueryException me ) {
			// Query errors are rethrown without a syslog entry. Only code 96 gets its own error
			// code; every other code becomes E0001 carrying the driver message.
			int errNum = me.getErrorCode();
			String msg = me.getMessage();
			log.error("DB ERROR", me);
			if ( errNum == 96 ) {
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exceeded");
			}
			throw new SrdmGeneralException("E0001", "", "", msg);
		}
		catch ( SrdmGeneralException e) {
			SysLogDB.insert(reqBean.getSessionId(), "setCustomCounterList", 801L, null);
			throw e;
		}
		catch (Exception e) {
			log.error("DB ERROR", e);
			SysLogDB.insert(reqBean.getSessionId(), "setCustomCounterList", 801L, null);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}
		return resBean;
	}
}
