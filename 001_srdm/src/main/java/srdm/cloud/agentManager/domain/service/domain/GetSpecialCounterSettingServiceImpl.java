package srdm.cloud.agentManager.domain.service.domain;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.domain.GetSpecialCounterSettingReqBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * GetSpecialCounterSetting service implementation
 * <p>
 * Acquisition of special count value setting information
 * </p>
 * 
 */
@Service
public class GetSpecialCounterSettingServiceImpl extends BaseService {

	private static final Logger log = Logger
			.getLogger(GetSpecialCounterSettingServiceImpl.class);

	/**
	 *Get the special counter setting
	 * 
	 * @param reqDto
	 *            GetSpecialCounterSettingReqBean object
	 * @return String : setting list
	 */
	public String getSpecialCounterSetting(GetSpecialCounterSettingReqBean reqDto)
			throws SrdmGeneralException, SrdmDataNotFoundException {
		String retData = "";

		try {
			SessionService sessionService = new SessionService();
			String loginDomainId = sessionService.getLoginDomainId(reqDto
					.getSessionId());

			// DB access by DBOperationsImpl class, acquisition of domain composition and data
			DBOperations dbRequest = new DBOperationsImpl();

			// Set projection filds (Set a field to return)
			DBDocument projectionFields = new DBDocument(
					"_id", 0).append(
					"domainExtension.specialCounterSetting", 1);

			// Set the conditions to the search
			DBDocument searchCondition = new DBDocument(
					"domainExtension.domainId", loginDomainId);

			// Execute the query
			List<String> resultList = dbRequest.readFromDB(
					"iPAUDomainExtensionCollection", 0, 0,
					searchCondition, projectionFields, new DBDocument());

			// An empty list means no domain-extension document matches the login domain ID.
			if (resultList.size() <= 0) {
				// The number of DB results is zero
				log.warn("The number of DB results is zero.");
				throw new SrdmDataNotFoundException("",
						"", "The number of DB results is zero.");
			}

			// convert the result to JSON
			JSONObject resultJso = JSONObject.fromObject(resultList.get(0));

			// If domainExtension or specialCounterSetting is missing, the method returns an empty
			// string instead of throwing.
			if (!resultJso.isNullObject()
					&& resultJso.has("domainExtension")) {
				JSONObject domainExtJso = resultJso
						.getJSONObject("domainExtension");

				if (!domainExtJso.isNullObject()
						&& domainExtJso
								.has("specialCounterSetting")) {
					JSONObject spclcontJso = domainExtJso
							.getJSONObject("specialCounterSetting");
					// Convert JSOn Objext to string
					retData = spclcontJso.toString();
				}
			}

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
		} catch (MongoDBException e) {
			// MongoDB process exeption
			log.warn("DB ERROR: " + e);
			throw new SrdmGeneralException(
					"E0001", "", "",
					"DB ERROR");
		}

		return retData;
	}

}
