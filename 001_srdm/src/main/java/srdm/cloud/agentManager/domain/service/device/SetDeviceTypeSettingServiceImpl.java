/*
 * Applies a device type setting to a device list within a group. The group is either one named in
 * the request or the caller's login group. The login group is taken from the session first. A
 * requested group is accepted only after a check through GroupDBService, and the update itself
 * goes through DeviceTypeUtil. Failures other than query errors are written through WriteErrorLog
 * against the login group before being rethrown.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.SetDeviceTypeSettingReqBean;
import srdm.cloud.agentManager.app.bean.device.SetDeviceTypeSettingResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * Save custom device type settings.
 *
 */
@Service
public class SetDeviceTypeSettingServiceImpl extends BaseService{
	private static final Logger log = Logger.getLogger(SetDeviceTypeSettingServiceImpl.class);

	public SetDeviceTypeSettingResBean setDeviceTypeSetting(SetDeviceTypeSettingReqBean reqBean) throws SrdmGeneralException {
		String loginGroupId = null;
		// The login group is resolved outside the try, so a failure here skips the error logging
		// below.
		loginGroupId = Long.toString((new SessionService()).getLoginGroupId(reqBean.getSessionId()));

		try {
			// ここの時点で指定したgroupIdがログインしているgroupIdの配下にあることを確認する
			String targetGroupId;
			if(reqBean.getGroupId() != null){
				String checkGroupId = reqBean.getGroupId().toString();
				// A true result rejects the request with E0050; a false one lets the requested
				// group become the target.
				boolean bNotFound = (new GroupDBService()).containsUnderSpecifiedGroupId(loginGroupId, Arrays.asList(reqBean.getGroupId()));
				if(bNotFound){
					throw new SrdmGeneralException("E0050", "groupId",reqBean.getGroupId().toString(), "Bad LoginID");
				}
				targetGroupId = checkGroupId;
			}else{
				// With no group in the request, the setting applies to the caller's own login
				// group.
				targetGroupId = loginGroupId;
			}

			// Access to MongoDBQuery
			int result = DeviceTypeUtil.setDeviceTypeSetting(reqBean.getDeviceIdList(), reqBean.getIsExclude(), targetGroupId, reqBean.getDeviceTypeSetting(), reqBean.getSessionId());

			// A non-zero result is turned into E0001, and the SrdmGeneralException handler then
			// logs it.
			if ( result != 0 ) {
				log.error("deleteDeviceType: result="+result);
				throw new SrdmGeneralException("E0001", "", "", "Update Error");
			}
		}
		catch ( MongoDBQueryException me ) {
			// Query errors bypass WriteErrorLog. Code 96 maps to E0096, and every other code maps
			// to E0001 with the driver message.
			int errNum = me.getErrorCode();
			String msg = me.getMessage();
			log.error("DB ERROR", me);
			if ( errNum == 96 ) {
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exceeded");
			}
			throw new SrdmGeneralException("E0001", "", "", msg);
		}
		catch (SrdmGeneralException e) {
			// error syslog
			new WriteErrorLog(reqBean.getSessionId(), "setDeviceTypeSetting", loginGroupId, e).write();

			throw e;
		}
		catch (Exception e) {
			log.error("DB ERROR", e);
			// error syslog
			new WriteErrorLog(reqBean.getSessionId(), "setDeviceTypeSetting", loginGroupId, e).write();

			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}

		SetDeviceTypeSettingResBean resBean = new SetDeviceTypeSettingResBean();

		return resBean;
	}


}
