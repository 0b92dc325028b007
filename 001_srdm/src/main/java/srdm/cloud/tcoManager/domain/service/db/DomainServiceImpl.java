/*
 * Reads and writes the theme setting of the domain that owns the caller's session, stored as
 * domainExtension.theme in tcoDomainExtensionCollection. Both methods first turn the session id
 * into a domain id through DbUtil, then filter on domainExtension.domainId with that value.
 * getThemeSetting reads the matching document and returns its theme; setThemeSetting writes the
 * requested theme with a $set update. On failure, each method records a fault in the operation log
 * through logService and then throws an Srdm exception. Each call builds its own DBOperationsImpl,
 * so nothing is kept between calls except the injected logService.
 */
package srdm.cloud.tcoManager.domain.service.db;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.bean.domain.GetThemeSettingReqBean;
import srdm.cloud.tcoManager.app.bean.domain.GetThemeSettingResBean;
import srdm.cloud.tcoManager.app.bean.domain.SetThemeSettingReqBean;
import srdm.cloud.tcoManager.app.bean.domain.SetThemeSettingResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

@Service
public class DomainServiceImpl extends BaseService{
	private final static Logger log = Logger.getLogger(DomainServiceImpl.class);

	/**
	 * Used only on failure paths, to write a fault entry to the operation log before the exception
	 * is thrown.
	 */
	@Autowired
	LogServiceImpl logService;
	
	/**
	 * Returns the theme of the first document matching the session's domain. No match, a
	 * MongoException or a missing theme field each become SrdmDataNotFoundException, after an
	 * operation-log entry.
	 */
	public GetThemeSettingResBean getThemeSetting(GetThemeSettingReqBean reqDto) throws SrdmBaseException {
		log.debug("GetThemeSetting() start!!");
		
		GetThemeSettingResBean resDto = new GetThemeSettingResBean();
		//Session Check
		String loginDomainId = DbUtil.getDomainIdFromSession(reqDto.getSessionId());
		
		DBOperations dbRequest = new DBOperationsImpl();
		
		DBDocument domainIdCondition = new DBDocument("domainExtension.domainId",loginDomainId);
		List<DBDocument> conditionList = new ArrayList<>();
		conditionList.add(domainIdCondition);
		// The single equality condition is wrapped in $and, which matches the same documents as
		// the bare condition would.
		DBDocument searchFields = new DBDocument("$and",conditionList);
		
		// The projection keeps only the theme and drops _id, so each result string has the shape
		// {"domainExtension":{"theme":...}}, which is the shape parsed below.
		DBDocument projectFields = new DBDocument();
		projectFields.append("domainExtension.theme", 1)
				.append("_id", 0);
		String theme = "";
		try {
			StrUtil.trace(1);
			// Each element of the result is one matched document as a JSON string.
			List<String> listResult = dbRequest.readFromDB("tcoDomainExtensionCollection", 0, 0, searchFields, projectFields, new DBDocument());
			//no data
			if(listResult.size() == 0) {
				StrUtil.trace(2);
				log.warn("MIB DB Group Not Found");
				logService.addOperationLog(loginDomainId, "Error", "Change Device List",
						"Get Group Settings", "Fault", "", reqDto.getSessionId());
				throw new SrdmDataNotFoundException("", "", "Not exist");
			}
			// If several documents match the domain, only the first one returned is used.
			String strResult= listResult.get(0);
			// If the matched document has no theme field, this throws a JSON exception, which is
			// reported below as SrdmDataNotFoundException.
			theme = JSONObject.fromObject(strResult).getJSONObject("domainExtension").getString("theme");
			
		} catch (MongoException e) {
			StrUtil.trace(3);
			log.warn("MIB DB Access Error: " + e);
			logService.addOperationLog(loginDomainId, "Error", "Change Device List",
					"Get Group Settings", "Fault", "", reqDto.getSessionId());
			// A database failure on this read is reported as SrdmDataNotFoundException with "DB
			// Error", not as SrdmDataAccessException as in setThemeSetting.
			throw new SrdmDataNotFoundException("", "", "DB Error");
		} catch (JSONException e) {
			StrUtil.trace(2);
			log.warn("MIB DB Theme Not Found: " + e);
			logService.addOperationLog(loginDomainId, "Error", "Change Device List",
					"Get Group Settings", "Fault", "", reqDto.getSessionId());
			throw new SrdmDataNotFoundException("", "", "Not exist");
		}
		resDto.setTheme(theme);
		
		log.debug("GetThemeSetting() end !!");
		return resDto;
	}

	/**
	 * Stores the requested theme on the session domain's document and returns an empty response
	 * bean. Nothing is read back to confirm the write.
	 */
	public SetThemeSettingResBean setThemeSetting(SetThemeSettingReqBean reqDto) throws SrdmBaseException {
		log.debug("SetThemeSetting() start!!");
		
		SetThemeSettingResBean resDto = new SetThemeSettingResBean();
		//Session Check
		String loginDomainId = DbUtil.getDomainIdFromSession(reqDto.getSessionId());
		
		DBOperations dbRequest = new DBOperationsImpl();
		
		DBDocument domainIdCondition = new DBDocument("domainExtension.domainId",loginDomainId);
		List<DBDocument> conditionList = new ArrayList<>();
		conditionList.add(domainIdCondition);
		DBDocument searchFields = new DBDocument("$and",conditionList);
		
		DBDocument updateFields = new DBDocument();
		// The theme is written exactly as given in the request; this method does no validation of
		// it.
		updateFields.append("domainExtension.theme", reqDto.getTheme());
		
		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFields);
		// The map pairs a collection name with the update to apply there; updateDB runs
		// searchFields against each named collection.
		Map<String, DBDocument> collectionsMap = new HashMap<>();
		collectionsMap.put("tcoDomainExtensionCollection", setQueryObj);
		try {
			StrUtil.trace(1);
			// Only a MongoException is treated as a failure here, so this method raises nothing
			// when the filter matches no document.
			dbRequest.updateDB(searchFields, collectionsMap, false, false);
		} catch (MongoException e) {
			StrUtil.trace(3);
			log.warn("TCO DB Access Error: " + e);
			logService.addOperationLog(loginDomainId, "Error", "Change Device List",
					"Get Group Settings", "Fault", "", reqDto.getSessionId());
			throw new SrdmDataAccessException("", "", "DB Error");
		}
		
		log.debug("SetThemeSetting() end !!");
		return resDto;
	}
	
}
