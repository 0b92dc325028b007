/*
 * Returns a group's automatic device-registration flag as a response bean rather than JSON text.
 * The login group read from the session is checked against the requested group first; only after
 * that check passes are the flag from GroupDbLib and the group id set on the bean.
 */
package srdm.cloud.agentManager.domain.service.group;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.GetDiscoveredDeviceSettingsReqBean;
import srdm.cloud.agentManager.app.bean.group.GetDiscoveredDeviceSettingsResBean;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * 機器リスト自動登録設定取得処理
 *
 */
@Service
public class GetDiscoveredDeviceSettingsServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(GetDiscoveredDeviceSettingsServiceImpl.class);

	public GetDiscoveredDeviceSettingsResBean getDiscoveredDeviceSettings(GetDiscoveredDeviceSettingsReqBean reqBean)
													throws SrdmGeneralException {
		GetDiscoveredDeviceSettingsResBean resDto = new GetDiscoveredDeviceSettingsResBean();

		try {
			GroupDBService gdb = new GroupDBService();

			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			String checkGroupId = reqBean.getGroupId().toString();
	
			// A true result rejects the request with E0050, which the IPauDBErrorException catch
			// does not match, so it reaches the caller.
			if( gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkGroupId ) ){
				throw new SrdmGeneralException("E0050", "", "", "Bad LoginID");
			}

			resDto.setAutoRegister(new GroupDbLib().getDeviceAutoRegisterFlag(reqBean.getGroupId()));
			resDto.setGroupId(reqBean.getGroupId());
			return resDto;
		} catch (IPauDBErrorException e) {
			// Database errors are logged with their stack trace and reported as E0001 with an
			// empty message.
			log.error("getDiscoveredDeviceSettings", e);
			throw new SrdmGeneralException("E0001", "", "", "");
		}
	}

}
