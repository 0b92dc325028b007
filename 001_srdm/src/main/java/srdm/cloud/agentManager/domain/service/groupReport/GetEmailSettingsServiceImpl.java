/*
 * Reads one group document from iPAUGroupCollection by group id, keeping only its email report
 * settings, and copies the stored subject and toAddress into a response bean. If no document
 * matches, the method throws SrdmDataNotFoundException and passes it on unchanged. Any other
 * exception inside the lookup is logged and replaced by SrdmGeneralException E0001 "DB ERROR".
 * This includes a missing key along the organizationInfo.reportSettings.emailSettings path, which
 * net.sf.json reports as a runtime exception.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.GetEmailSettingsReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.GetEmailSettingsResBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetEmailSettingsServiceImpl extends BaseService {
	private static final Logger log = Logger
			.getLogger(GetEmailSettingsServiceImpl.class);

	public GetEmailSettingsResBean getEmailSettings(GetEmailSettingsReqBean reqBean) 
			throws SrdmDataNotFoundException,SrdmGeneralException {
		
		GetEmailSettingsResBean resBean = new GetEmailSettingsResBean();

		DBDocument projectionFields = null;

		try {
			// The group id is matched by its string form, because the filter value is built with
			// String.valueOf.
			DBDocument searchField =  new DBDocument("group.groupId", String.valueOf(reqBean.getGroupId()));
			// The projection drops _id and keeps only the emailSettings subtree, so the parse
			// below sees nothing else of the group document.
			projectionFields = new DBDocument("_id", 0).append("organizationInfo.reportSettings.emailSettings", 1);
			DBDocument sortFields = new DBDocument();

			//DB参照情報を取得
			DBOperations req = new DBOperationsImpl();
			// Skip 0 and limit 1 with an empty sort, so at most the first matching document is
			// read and only index 0 is used.
			List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 1, searchField,
					projectionFields, sortFields);

			if (resultList.size() > 0) {
				resBean.setSubject(JSONObject.fromObject(resultList.get(0)).
						getJSONObject("organizationInfo").
						getJSONObject("reportSettings").
						getJSONObject("emailSettings").
						getString("subject"));
				resBean.setToAddress(JSONObject.fromObject(resultList.get(0)).
						getJSONObject("organizationInfo").
						getJSONObject("reportSettings").
						getJSONObject("emailSettings").
						getString("toAddress"));

			} else {
				log.warn("The number of DB results is zero.");
				// 対象なしエラー
				throw new SrdmDataNotFoundException("", "", "The number of DB results is zero.");
			}
			return resBean;
		}catch (SrdmDataNotFoundException e) {
			throw e;
		} catch (Exception e) {
			log.error("GetEmailSettingsAction Exception" + e.getMessage());
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}
	}
}
