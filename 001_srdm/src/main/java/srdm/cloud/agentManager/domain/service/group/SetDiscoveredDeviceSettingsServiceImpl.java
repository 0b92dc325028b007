/*
 * Stores a group's automatic registration flag for discovered devices, after the login-group
 * check. The flag is written through GroupDbLib only when the request carries one; otherwise
 * nothing changes and an empty response is still returned.
 */
package srdm.cloud.agentManager.domain.service.group;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.SetDiscoveredDeviceSettingsReqBean;
import srdm.cloud.agentManager.app.bean.group.SetDiscoveredDeviceSettingsResBean;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SetDiscoveredDeviceSettingsServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(SetDiscoveredDeviceSettingsServiceImpl.class);

	public SetDiscoveredDeviceSettingsResBean setDiscoveredDeviceSettings(
			SetDiscoveredDeviceSettingsReqBean reqBean) throws SrdmGeneralException {
		// Response
		SetDiscoveredDeviceSettingsResBean resBean = new SetDiscoveredDeviceSettingsResBean();

		try {
			GroupDBService gdb = new GroupDBService();
			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			String checkGroupId = reqBean.getGroupId().toString();
			// A true result refuses the request with E0050 before anything is written.
			if (gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkGroupId)) {
				throw new SrdmGeneralException("E0050", StringUtils.EMPTY,
						StringUtils.EMPTY, "Bad LoginID");
			}

			log.info("setDiscoveredDeviceSettings: groupId=" + reqBean.getGroupId() + " autoRegister=" + reqBean.getAutoRegister());
			// A null autoRegister leaves the stored flag as it is, so the call then succeeds
			// without any write.
			if (reqBean.getAutoRegister() != null) {
				GroupDbLib groupDbLib = new GroupDbLib();
				groupDbLib.setDeviceAutoRegisterFlag(reqBean.getGroupId(), reqBean.getAutoRegister());
			}
		} catch (IPauDBErrorException e) {
			// Only IPauDBErrorException is converted to E0001, and this service writes neither an
			// operation log nor an error log.
			log.error("setDiscoveredDeviceSettings", e);
			throw new SrdmGeneralException("E0001", StringUtils.EMPTY,
					StringUtils.EMPTY, "Request ERROR");
		}
		return resBean;
	}

}
