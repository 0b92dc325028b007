/*
 * Applies SNMP settings to one or more devices for the caller's login group and writes the
 * matching operation logs. DeviceDBService performs the update using the whole request. Then one
 * device-level log entry is written per device, followed by one group-level entry. On
 * IPauDBErrorException, error logs are written at both levels and an E0001 error is thrown. Other
 * exceptions propagate unchanged.
 */
package srdm.cloud.agentManager.domain.service.device;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.SetSNMPCollectiveSettingsReqBean;
import srdm.cloud.agentManager.app.bean.device.SetSNMPCollectiveSettingsResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * 機器SNMP情報一括設定共通処理.
 *
 */
@Service
public class SetSNMPCollectiveSettingsServiceImpl extends BaseService {
	private static final Logger log = Logger.getLogger(SetSNMPCollectiveSettingsServiceImpl.class);

	public SetSNMPCollectiveSettingsResBean setSNMPCollectiveSettings(SetSNMPCollectiveSettingsReqBean reqBean) throws SrdmGeneralException {
		SetSNMPCollectiveSettingsResBean resBean = new SetSNMPCollectiveSettingsResBean();

		Long loginGroupId = null;
		try {
			SessionService sessionService = new SessionService();
			loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			DeviceDBService ddb = new DeviceDBService();
			//機器情報をUpdate
			ddb.setSnmpCondition(loginGroupId,reqBean);
			//一括設定おいて複数のDeviceIDが入った場合でもログテーブルに記録しないといけないため以下の記述となる
			for (String deviceId: reqBean.getDeviceIdList()) {
				//--- 4)機器操作ログを登録
				OpeLogDB.insert(2, "Infomation",reqBean.getSessionId(),
						"editDeviceSnmpSettings", deviceId,"normal","-","-",false,"");
			}
			String operation = "";
			// Fewer than two devices counts as a single edit: one device gives
			// "editDeviceSnmpSettings", three give "editDeviceSnmpCollectiveSettings", and an
			// empty list also takes the single-edit name.
			if(reqBean.getDeviceIdList().size() < 2)
			{
				operation = "editDeviceSnmpSettings";
			}
			else
			{
				operation = "editDeviceSnmpCollectiveSettings";
			}
			//--- 3)メンテナンスログを登録
			OpeLogDB.insert(1, "Infomation",reqBean.getSessionId(),
					operation, Long.toString(loginGroupId),"normal","-","-",false,"");
		} catch (IPauDBErrorException e) {
			//一括設定から個別設定でエラーを切り替える場合の処理
			log.warn("DB ERROR: " + e); //error用のログを出力
			// The group-level error entry uses the same single-or-collective naming as the success
			// path.
			if(reqBean.getDeviceIdList().size() < 2){
				new WriteErrorLog(reqBean.getSessionId(), "editDeviceSnmpSettings",Long.toString(loginGroupId), e).write();
			}else{
				new WriteErrorLog(reqBean.getSessionId(), "editDeviceSnmpCollectiveSettings",Long.toString(loginGroupId), e).write();
			}
			// Every requested device gets its own error entry, even if the failure concerned only
			// some of them.
			for (String deviceId: reqBean.getDeviceIdList()) {
				new WriteErrorLog(false,reqBean.getSessionId(), "editDeviceSnmpSettings",deviceId, e).write();
			}
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}
		return resBean;
	}
}
