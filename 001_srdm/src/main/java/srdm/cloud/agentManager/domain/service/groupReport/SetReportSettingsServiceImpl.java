/*
 * Updates up to three report settings of a group (device, usage and date-range usage) in a single
 * $set on its iPAUGroupCollection document. The request bean is serialized to JSON with a filter
 * that drops null properties. Only the sections the caller supplied are copied under
 * organizationInfo.reportSettings, and the others stay as stored. A non-zero result from updateDB,
 * or a MongoDBException, becomes SrdmGeneralException E0001. On success an empty response bean is
 * returned.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.SetReportSettingsReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.SetReportSettingsResBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SetReportSettingsServiceImpl extends BaseService {

	private final static Logger log = Logger.getLogger(SetReportSettingsServiceImpl.class);
	

	
	public SetReportSettingsResBean setReportSettings( SetReportSettingsReqBean reqBean ) throws SrdmGeneralException {
		
		SetReportSettingsResBean resBean = new SetReportSettingsResBean();
		
		JsonConfig jsonConfig = new JsonConfig();
		// Returning true from the filter excludes the property, so a null field such as a missing
		// usageReport never appears in jReqBean and the has checks below skip it.
		jsonConfig.setJsonPropertyFilter( new PropertyFilter(){
			public boolean apply( Object source, String name, Object value ) {
				if( value == null ) {
					return true;
				}
				return false;
			}
		});		
		
		JSONObject jReqBean = JSONObject.fromObject(reqBean,jsonConfig);
		
	    JSONObject organisationInfoobj =  new JSONObject();
	    
        // Each supplied section is written under its own dotted path, so sending only deviceReport
        // leaves usageReport and dateRangeUsageReport unchanged.
        if (jReqBean.has("deviceReport")) {
            JSONObject reqParamObj =  jReqBean.getJSONObject("deviceReport");
            log.info("Set Device report.["+ reqParamObj + "]");
            organisationInfoobj.put("organizationInfo.reportSettings.deviceReport", reqParamObj);
        }
        if (jReqBean.has("usageReport")) {
        	JSONObject reqParamObj = jReqBean.getJSONObject("usageReport");
        	log.info("Set Usage report.["+ reqParamObj + "]");
            organisationInfoobj.put("organizationInfo.reportSettings.usageReport", reqParamObj);
        }
        if (jReqBean.has("dateRangeUsageReport")) {
            JSONObject reqParamObj = jReqBean.getJSONObject("dateRangeUsageReport");
            log.info("Set Date range usage report.["+ reqParamObj + "]");
        	organisationInfoobj.put("organizationInfo.reportSettings.dateRangeUsageReport", reqParamObj);
        }

        DBDocument setQueryObj = new DBDocument();
    	setQueryObj.append("$set", organisationInfoobj);
    	
    	Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
        collectionsMap.put("iPAUGroupCollection", setQueryObj); 

        // The group id is matched in string form through String.valueOf, so group 7 is searched as
        // "7".
        DBDocument searchField = new DBDocument("group.groupId", String.valueOf(reqBean.getGroupId()));
		
        try {
			DBOperations dbRequest = new DBOperationsImpl();
			int result = dbRequest.updateDB(searchField, collectionsMap, false, false);
            // The result of updateDB is treated as a status in which 0 means success. Any other
            // value is logged and reported as E0001 with the message "DB update failed."
            if( result != 0 ){
            	log.error("SetReportSettingsAction DB update failed." );
	            throw new SrdmGeneralException("E0001", "","","DB update failed.");
            }else{
	            log.info("groupCollection update success." );
            }
		} catch (MongoDBException e) {
	        log.error("SetReportSettingsAction",e); 
	        throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}
        
		
		return resBean;

	}

}
