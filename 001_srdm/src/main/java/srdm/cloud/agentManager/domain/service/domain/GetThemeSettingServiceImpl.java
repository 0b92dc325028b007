package srdm.cloud.agentManager.domain.service.domain;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.domain.GetThemeSettingReqBean;
import srdm.cloud.agentManager.app.bean.domain.GetThemeSettingResBean;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * getThemeSetting service implementation
 * <p>
 * Acquire theme setting information
 * </p>
 * 
 */
@Service
public class GetThemeSettingServiceImpl extends BaseService {

	private static final Logger log = Logger
			.getLogger(GetThemeSettingServiceImpl.class);

	/**
	 * <p>
	 * Get the theme setting
	 * </p>
	 * 
	 * @param reqDto
	 *            GetThemeSettingReqBean object
	 * @return GetThemeSettingResBean object : setting theme
	 * @throws SrdmGeneralException
	 */
	public GetThemeSettingResBean getThemeSetting(GetThemeSettingReqBean reqDto)
			throws SrdmGeneralException, SrdmDataNotFoundException {
		GetThemeSettingResBean resDto = new GetThemeSettingResBean();
		try {
			/******************* Initialize the session parameters *******************/
			SessionService sessionService = new SessionService();
			String loginDomainId;

			/******************* Get the login domain ID *******************/
			loginDomainId = sessionService.getLoginDomainId(reqDto
					.getSessionId());

			/******************* create search condition *******************/
			DBDocument searchField;
			// trim() throws a NullPointerException if the session returns no domain ID.
			searchField = new DBDocument(
					"domainExtension.domainId", loginDomainId.trim());

			/******************* create projection fields *******************/
			DBDocument projectionFields = new DBDocument("_id", 0)
					.append("domainExtension.theme", 1);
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
				throw new SrdmDataNotFoundException("",
						"", "The number of DB results is zero.");
			}

			/******************* Convert results to String *******************/
			String theme = JSONObject.fromObject(resultList.get(0))
					.getJSONObject("domainExtension")
					.getString("theme");
			resDto.setTheme(theme);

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

		return resDto;
	}
}
