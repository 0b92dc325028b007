/*
 * Reads a group's security control settings and, when asked, writes new ones first, returning them
 * in a response bean. The group from the session and the requested group go through a privilege
 * check and then a database existence check. Only after both pass does an update run, for execKind
 * 2, through the repository. The settings are then read back from the repository. Each run other
 * than execKind 1 is written to the operation log.
 */
package srdm.cloud.tcoManager.domain.service.db;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.bean.security.HandleSecurityControlSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityControlSettingResBean;
import srdm.cloud.tcoManager.domain.model.db.SecurityControlSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateSecurityControlSettings;
import srdm.cloud.tcoManager.domain.repository.db.SecurityControlRepository;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Spring service that depends on the injected log service and security control repository.
 */
@Service
public class SecurityControlServiceImpl extends BaseService {
	
	private static final Logger log = Logger.getLogger(SecurityFilterServiceImpl.class);
	
	@Autowired
	LogServiceImpl logService;
	
	@Autowired
	SecurityControlRepository securityControlRepository;

     /**
     * 
     * @param reqBean(bean class)
     * @return HandleSecurityControlSettingResBean
     * @throws SrdmBaseException
     * 
     * Get and Create数据库操作
     */
	public HandleSecurityControlSettingResBean getSecurityControlSettings(HandleSecurityControlSettingReqBean reqBean) throws SrdmBaseException{
			
			String sessionId = reqBean.getSessionId();
			HandleSecurityControlSettingResBean resBean = new HandleSecurityControlSettingResBean();
		
			//设置groupId到返回值里面
			Long groupId = reqBean.getGroupId();
			// Unboxing here means a request without a groupId fails with a NullPointerException
			// before any check runs.
			long lngGroupId = groupId;
			resBean.setGroupId(lngGroupId);
			
		    //groupId合法性的确认 
		    Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		    
		    // This string form is the key used for the privilege check, the update, the timestamp
		    // and the lookup.
		    String checkgroupId = groupId.toString();
		    
		    //GroupId没有访问权限
		    if(DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)){
		    	// A true result from the privilege check rejects the request with code E0050
		    	// before the group is looked up in the database.
		    	throw new SrdmGeneralException("E0050","","","Bad groupId.");
		    }
		    
			//判断数据库中对应的groupId的存在
			try{
				// If the group cannot be confirmed, a fault entry is logged and the original
				// exception is rethrown, so nothing is updated or read.
				DbUtil.checkGroupId(lngGroupId);
			}catch(SrdmBaseException e){
				log.error("DB ERROR: securityFilterSetting(): "+ e);
				
				//管理日志
				logService.addOperationLog(String.valueOf(groupId),"Error","Change Security Settings","Security Control Setting","Fault","",sessionId);
				
				throw(e);
			}
			
			int execKind = reqBean.getExecKind();				
			// execKind 2: update the settings before retrieving them
			if ( 2 == execKind ) {
				
	            // Built only for execKind 2, from the request values.
	            UpdateSecurityControlSettings updateSecurityControlSettings = new UpdateSecurityControlSettings();
	            
				updateSecurityControlSettings.setGroupId(checkgroupId);
				if(reqBean.getRestrictPrintJobs()) {
					// The operation is copied only when print jobs are restricted, so otherwise it
					// stays unset on the update object.
					updateSecurityControlSettings.setOperation(reqBean.getOperation());
				}
				updateSecurityControlSettings.setRejectRequests(reqBean.getRejectRequests());
				updateSecurityControlSettings.setRestrictPrintJobs(reqBean.getRestrictPrintJobs());
				try {
					boolean updateFlag = securityControlRepository.setSecurityControlSettings(updateSecurityControlSettings);
					// The group's update timestamp moves only on a successful write. A false
					// result logs a fault but does not throw, so the read below still runs.
					if (updateFlag) {
					    DbUtil.updateUpdateTimestamp("iPAUGroupCollection", checkgroupId);
				    }
				    else {
				    	logService.addOperationLog(updateSecurityControlSettings.getGroupId(),"Error","Change Security Settings","Security Control Setting","Fault","",sessionId);
				    }
				} catch (SrdmDataAccessException e) {
					// A data access failure is logged and rethrown, which skips the read.
					logService.addOperationLog(updateSecurityControlSettings.getGroupId(),"Error","Change Security Settings","Security Control Setting","Fault","",sessionId);
					throw e;
				}
			}
			
			// 检索
			SecurityControlSettings secSettings = securityControlRepository.getSecurityControlSettings(checkgroupId);
			// The response carries the stored settings, not the request values, so after execKind
			// 2 it shows what the repository holds.
			resBean.setGroupId(groupId);		
			resBean.setRejectRequests(secSettings.isRejectRequests() );			
			resBean.setOperation(secSettings.getOperation());			
			resBean.setRestrictPrintJobs(secSettings.isRestrictPrintJobs());
			// execKind 1 is a plain retrieval and is not logged
			if ( reqBean.getExecKind().intValue() != 1 ) {
				// Any execKind other than 1, for example 2, is logged as Succeeded.
				logService.addOperationLog(String.valueOf(groupId),"Information","Change Security Settings","Security Control Setting","Succeeded","",sessionId);
			}
			return resBean;
		}
}
