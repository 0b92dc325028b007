/*
 * Returns a group's hidden pattern print settings (black, magenta, cyan and a template list), and
 * when execKind is 2 first stores the values sent in the request. The request passes a privilege
 * check against the session's login group and then a check that the group exists. The write and
 * the read both go through HiddenPatternPrintSettingsRepository, and a successful write also
 * updates the group's timestamp in iPAUGroupCollection through DbUtil. Failures on these steps are
 * recorded in the operation log through logService, and the caught exception is thrown again.
 */
package srdm.cloud.tcoManager.domain.service.db;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.bean.security.HandleSecurityHiddenPatternPrintSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityHiddenPatternPrintSettingResBean;
import srdm.cloud.tcoManager.domain.model.db.HiddenPatternPrintSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateHiddenPatternPrintSettings;
import srdm.cloud.tcoManager.domain.repository.db.HiddenPatternPrintSettingsRepository;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class HiddenPatternPrintSettingsServiceImpl extends BaseService{
	private final static Logger log = Logger.getLogger(HiddenPatternPrintSettingsServiceImpl.class);
	
	@Autowired
	LogServiceImpl logService;
	
	@Autowired
	HiddenPatternPrintSettingsRepository hiddenPatternPrintSettingsRepository;
	
	/**
	 * The response always reflects a fresh read from the repository, so for execKind 2 it shows
	 * the stored values after the write.
	 */
	public HandleSecurityHiddenPatternPrintSettingResBean getHiddentPatternPrintSettings(HandleSecurityHiddenPatternPrintSettingReqBean reqBean)throws SrdmBaseException{
		String sessionId = reqBean.getSessionId();
		HandleSecurityHiddenPatternPrintSettingResBean resBean = new HandleSecurityHiddenPatternPrintSettingResBean();
		
		Long groupId = reqBean.getGroupId();
		// Unboxing means a null groupId ends the call here with a NullPointerException, before any
		// check runs.
		long lngGroupId = groupId;
		resBean.setGroupId(lngGroupId);
		
		//Check Group Authority
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkgroupId = groupId.toString();
		// A true result from the privilege check is treated as a refusal and reported as E0050.
		if(DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

		//Check if groupId exists
		try {
			// When the group does not pass this existence check, the failure is logged and the
			// same exception is thrown again unchanged.
			DbUtil.checkGroupId(lngGroupId);
		}catch(SrdmBaseException e){
			log.error("DB ERROR: securityFilterSetting(): " + e);
			logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Security Hidden Pattern Print Setting", "Fault", "", sessionId);
			throw e;
		}
		
		int execKind = reqBean.getExecKind();
		// execKind 2: store the requested settings before reading them back
		if(2 == execKind) {
			UpdateHiddenPatternPrintSettings updateHiddenPatternPrintSettings = new UpdateHiddenPatternPrintSettings();
			updateHiddenPatternPrintSettings.setGroupId(checkgroupId);
			updateHiddenPatternPrintSettings.setBlack(reqBean.getBlack());
			updateHiddenPatternPrintSettings.setMagenta(reqBean.getMagenta());
			updateHiddenPatternPrintSettings.setCyan(reqBean.getCyan());
			updateHiddenPatternPrintSettings.setTemplateList(reqBean.getTemplateList());
			
			try {
				// A false result is logged as a fault but does not stop the call; the settings are
				// still read back and returned, and the timestamp is only updated when the write
				// reports success.
				boolean updateFlag = hiddenPatternPrintSettingsRepository.setHiddenPatternPrintSettings(updateHiddenPatternPrintSettings);
				
				if(updateFlag) {
					DbUtil.updateUpdateTimestamp("iPAUGroupCollection",checkgroupId);
				}
				else {
					logService.addOperationLog(updateHiddenPatternPrintSettings.getGroupId(), "Error", 
							"Change Security Settings", "Security Control Setting", 
							"Fault", "", sessionId);
				}
				

			}catch(SrdmDataAccessException e) {
				// Only SrdmDataAccessException is logged before it is thrown again; any other
				// exception from the repository or DbUtil passes up without a log entry.
				logService.addOperationLog(updateHiddenPatternPrintSettings.getGroupId(), "Error",
						"Change Security Settings", "Security Control Setting", 
						"Fault","",sessionId);
				throw e;
			}
		}
		
		// This read runs for every execKind, so any execKind other than 2 reads without writing.
		HiddenPatternPrintSettings secSettings = hiddenPatternPrintSettingsRepository.getHiddenPatternPrintSettings(checkgroupId);
		resBean.setGroupId(groupId);
		resBean.setBlack(secSettings.getBlack());
		resBean.setCyan(secSettings.getCyan());
		resBean.setMagenta(secSettings.getMagenta());
		resBean.setTemplateList(secSettings.getTemplateList());
		
		return resBean;
	}
}
