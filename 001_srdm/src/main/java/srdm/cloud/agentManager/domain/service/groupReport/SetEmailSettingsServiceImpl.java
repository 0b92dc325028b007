/*
 * Writes a group's report e-mail settings into that group's document. The request's e-mail
 * settings are turned into a JSON object and stored under a nested reportSettings path with a $set
 * update. The update targets the iPAUGroupCollection document whose group.groupId matches the
 * request, and an empty response bean is returned. Any exception during the update is written to
 * the error log with the session and group, then rethrown as SrdmGeneralException E0001.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.SetEmailSettingsReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.SetEmailSettingsResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SetEmailSettingsServiceImpl extends BaseService {

	private final static Logger log = Logger.getLogger(SetEmailSettingsServiceImpl.class);
	

	
	public SetEmailSettingsResBean setEmailSettings( SetEmailSettingsReqBean reqBean ) throws SrdmGeneralException {
		
		SetEmailSettingsResBean resBean = new SetEmailSettingsResBean();
		
	    // The conversion runs before the try, so a failure while converting the settings reaches
	    // the caller as it is rather than as E0001.
	    JSONObject emailReportReqObj  = JSONObject.fromObject(reqBean.getEmailSettings());      

        try {
		    log.info("Set email setting for report.[" + emailReportReqObj + "]");	
		    JSONObject organisationInfoobj = new JSONObject();
			// The dotted key makes $set replace only the emailSettings subdocument and leaves the
			// rest of organizationInfo as stored.
			organisationInfoobj.put("organizationInfo.reportSettings.emailSettings", emailReportReqObj);
			
			// The group id is matched in string form, so group 12 is searched as "12".
			DBDocument searchField = new DBDocument("group.groupId", String.valueOf(reqBean.getGroupId()));
			DBDocument setQueryObj = new DBDocument();
			setQueryObj.append("$set", organisationInfoobj);
			
			Map<String, DBDocument> collectionsMap = new HashMap<>();
			collectionsMap.put("iPAUGroupCollection", setQueryObj);
			DBOperations dbRequest = new DBOperationsImpl();
			int result = dbRequest.updateDB(searchField, collectionsMap, false, false);
			// The count returned by updateDB is only logged, and the method returns normally
			// whatever its value.
			log.debug("SetEmailSettingsAction: result=" + result);
		    
	    } catch (Exception e) {
	        new WriteErrorLog(reqBean.getSessionId(), "reportMailSetting", reqBean.getGroupId(), "", "", e).write();
	        log.error("SetEmailSettingsAction: "+e.getMessage());
	        
    	    throw new SrdmGeneralException("E0001", "", "", "DB ERROR");	        
	    } 

        return resBean;

	}
	

}
