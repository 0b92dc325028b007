package srdm.cloud.agentManager.domain.service.domain;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.domain.GetStatusConditionReqBean;
import srdm.cloud.agentManager.app.bean.domain.GetStatusConditionResBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * GetStatusCondition service implementation
 * <p>
 * Acquisition of status condition list
 * </p>
 * 
 */
@Service
public class GetStatusConditionServiceImpl extends BaseService {
	private static final Logger log = Logger
			.getLogger(GetStatusConditionServiceImpl.class);

	/**
	 * Get the status condition list
	 * 
	 * @param reqDto
	 *            GetStatusConditionReqBean object
	 * @return String : status condition list
	 */

	public String getStatusCondition(GetStatusConditionReqBean reqDto)
			throws SrdmGeneralException, SrdmDataNotFoundException {

		String sResult = null;
		GetStatusConditionResBean resDto = new GetStatusConditionResBean();
		String retData = null;
		try {
			SessionService sessionService = new SessionService();
			String loginDomainId = sessionService.getLoginDomainId(reqDto
					.getSessionId());
			/******************* create search condition *******************/
			DBDocument searchField;
			// trim() throws a NullPointerException if the session returns no domain ID; the other
			// services in this package pass the ID untrimmed.
			searchField = new DBDocument(
					"domainExtension.domainId", loginDomainId.trim());

			/******************* create projection fields *******************/
			DBDocument projectionFields = new DBDocument("_id", 0)
					.append("domainExtension.statusCondition.conditionSet", 1);
			/******************* create sort fields *******************/
			DBDocument sortFields = new DBDocument();

			/******************* Execute the query *******************/
			DBOperations req = new DBOperationsImpl();
			List<String> resultList = req.readFromDB(
					"iPAUDomainExtensionCollection", 0, 0, searchField,
					projectionFields, sortFields);

			/******************* Convert results to String *******************/
			if (resultList.size() <= 0) {
				// The number of DB results is zero
				log.warn("The number of DB results is zero.");
				throw new SrdmDataNotFoundException("", "", "The number of DB results is zero.");
			}
			sResult = resultList.get(0);
			// Walk down domainExtension, statusCondition and conditionSet. A missing level gives an
			// empty object, so the has() checks below then find nothing.
			JSONObject domainExtensionObj = JSONObject.fromObject(sResult);
			for (String key : new String[] { "domainExtension", "statusCondition", "conditionSet" }) {
				JSONObject child = domainExtensionObj.optJSONObject(key);
				domainExtensionObj = (child == null || child.isNullObject()) ? new JSONObject() : child;
			}
			
			// Set the priority of each type
			 for (Map.Entry<String, Integer> entry : GetStatusConditionResBean.getMapPriority().entrySet()) {
		          // Only types already in the stored conditionSet get a priority. Map entries with
		          // no stored type are skipped. The value is written as a string, for example 3
		          // becomes "3".
		          if (domainExtensionObj.has(entry.getKey())) {
		        	  JSONObject json = domainExtensionObj.getJSONObject(entry.getKey());
		        	  json.put("priority", Integer.toString(entry.getValue()));
		          }
		      }
			 
			//remove the initial curly brace
			sResult = domainExtensionObj.toString();
			// Dropping the first character removes the opening brace. The closing brace is kept
			// and ends the combined response, so no "\n}" is appended here.
			sResult = sResult.substring(1);

			/******************* Initialize the response *******************/
			retData = RestUtil.encodeJson(resDto);

			// Delete the last closing curly brace
			int index = 0;
			// Trimming at index - 1 also drops the character just before the last brace, which is
			// expected to be a newline.
			index = StringUtils.lastIndexOf(retData, "" + "}");
			if (index!=-1) {
				retData = retData.substring(0, index - 1);
			}

			// Add the JSON objects that are taken from wrapper
			retData += domainExtensionObj.isEmpty() ? "\n" : ",\n\t";
			StringBuilder buf = new StringBuilder(); // Use StringBuilder for
														// concatenation
			String tmp = sResult;
			buf.append("\n\t");
			buf.append(tmp);
			retData += buf.toString();

		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String msg = me.getMessage();
			log.error("DB ERROR", me);

			if (errNum == 96) {
				throw new SrdmGeneralException(
						"E0096", "", "",
						"RAM Size Exeeded");
			} else {
				throw new SrdmGeneralException(
						"E0001", "", "", msg);
			}
		}
		return retData;
	}
}
