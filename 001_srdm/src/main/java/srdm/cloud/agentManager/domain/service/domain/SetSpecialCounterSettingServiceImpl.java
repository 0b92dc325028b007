package srdm.cloud.agentManager.domain.service.domain;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.domain.SetSpecialCounterSettingReqBean;
import srdm.cloud.agentManager.app.bean.domain.SetSpecialCounterSettingResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * SetSpecialCounterSetting service implementation
 * <p>
 * Save the special count value setting information
 * </p>
 * 
 */
@Service
public class SetSpecialCounterSettingServiceImpl extends BaseService {

	private static final Logger log = Logger
			.getLogger(SetSpecialCounterSettingServiceImpl.class);

	/**
	 * Set the special counter setting
	 * 
	 * @param reqDto
	 *            SetSpecialCounterSettingReqBean object
	 * @return SetSpecialCounterSettingResBean object.
	 */
	public SetSpecialCounterSettingResBean setSpecialCounterSetting(
			SetSpecialCounterSettingReqBean reqDto)
			throws SrdmGeneralException {

		SetSpecialCounterSettingResBean resDto = new SetSpecialCounterSettingResBean();
		/******************* Get the group ID *******************/
		SessionService sessionService = new SessionService();
		// The session lookups run outside the try block, so any exceptions they throw are not
		// converted to SrdmGeneralException.
		Long loginGroupId = sessionService.getLoginGroupId(reqDto
				.getSessionId());
		String loginDomainId = sessionService.getLoginDomainId(reqDto
				.getSessionId());

		try {
			// DB access by DBOperationsImpl class
			DBOperations dbRequest = new DBOperationsImpl();

			// Set the filter
			DBDocument searchCondition = new DBDocument(
					"domainExtension.domainId", loginDomainId);

			// Set the fields that should to be updated and their values
			DBDocument updateFields = new DBDocument();

			// Set the data type of the field to be updated
			updateFields.put(
					"domainExtension.specialCounterSetting.colorMode",
					Boolean.parseBoolean(reqDto.getColorMode()));
			updateFields.put(
					"domainExtension.specialCounterSetting.postcardAndA3over",
					Boolean.parseBoolean(reqDto.getPostcardAndA3over()));
			updateFields.put(
					"domainExtension.specialCounterSetting.utility",
					Boolean.parseBoolean(reqDto.getUtility()));

			// Set data and updateOperations
			DBDocument setQueryObj = new DBDocument();
			// Only these three flags are overwritten; other fields under specialCounterSetting
			// keep their values.
			setQueryObj.append("$set", updateFields);

			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

			// Collection of extended domain information
			collectionsMap.put("iPAUDomainExtensionCollection",
					setQueryObj);

			// Update DB
			try {
				/******************* Execute the query *******************/
				dbRequest.updateDB(searchCondition, collectionsMap, false,
						false);

				/******************* Write operation log *******************/
				OpeLogDB.insert(1,
						"Infomation",
						reqDto.getSessionId(),
						"setSpecialCounterSetting", loginDomainId,
						"normal", "-", "-",
						false, "");

			} catch (MongoDBException e) {
				// MongoDB process exception
				log.warn("MongoDBException", e);
				new WriteErrorLog(reqDto.getSessionId(),
						"setSpecialCounterSetting", loginGroupId.toString(),
						e).write();
				throw new SrdmGeneralException(
						"E0001", "", "",
						"DB ERROR");
			}
		} catch (MongoDBQueryException me) {
			/******************* Error Handling *******************/
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			// Error code 96 is mapped to its own message; every other query error code becomes
			// E0001 with the driver's message.
			if (errNum == 96) {
				throw new SrdmGeneralException(
						"E0096", "", "",
						"RAM Size Exeeded");
			} else {
				throw new SrdmGeneralException(
						"E0001", "", "", errMsg);
			}
		} catch (IPauDBErrorException e) {
			// Connection error
			log.warn("DB ERROR", e);
			new WriteErrorLog(reqDto.getSessionId(),
					"setSpecialCounterSetting", loginGroupId.toString(), e).write();
			throw new SrdmGeneralException(
					"E0001", "", "",
					"DB ERROR");
		}
		return resDto;
	}

}
