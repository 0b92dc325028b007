/*
 * Stores a new theme for the caller's login domain. The session id is resolved to a domain id. A
 * MongoDB-style update then selects documents whose domainExtension.domainId matches that id and
 * sets domainExtension.theme to the requested value in the fssDomainExtension collection. Success
 * returns an empty SetThemeSettingResDto. Any failure in the session lookup or the update is
 * logged and reported as E0001.
 */
package srdm.cloud.fssManager.app.api.domain;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.domain.SetThemeSettingReqDto;
import srdm.cloud.fssManager.app.bean.domain.SetThemeSettingResDto;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping(value = "/domain")
public class SetThemeSettingController {

	/** Logger */
	public Logger log = Logger.getLogger(this.getClass());

	/**
	 * Response type passed with the E0001 error, so the failure reply has the shape of this
	 * endpoint's response.
	 */
	private static final Class<SetThemeSettingResDto> RESPONSE_CLAZZ = SetThemeSettingResDto.class;

	/**
	 * getCallback
	 * @param reqDto reqDto
	 * @return empty string
	 */
	private String getCallback(Object reqDto){
		// Always the empty string, whatever reqDto holds; it only fills the callback argument of
		// the error below.
		return "";
	}

	@RequestMapping(value = "/setThemeSetting/",method = RequestMethod.POST)
	public SetThemeSettingResDto execMain(@Validated @RequestBody SetThemeSettingReqDto reqDto, CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException {

		SetThemeSettingResDto resDto = new SetThemeSettingResDto();
		log.info("SetThemeSettingAction Start");

         try {
        	 final SessionService sessionService = new SessionService();
		     final String loginDomainId = sessionService.getLoginDomainId(commonRequestData.getSessionId());

		     final DBOperations dbRequest = new DBOperationsImpl();

	         //type mongoDB
		     final DBDocument domainIdCondition = new DBDocument("domainExtension.domainId",loginDomainId);
	         final DBDocument updateFields = new DBDocument();

	         updateFields.append("domainExtension.theme", reqDto.getTheme());
	         final DBDocument setQueryObj = new DBDocument();
	         // Wrapping the fields in $set changes only domainExtension.theme and leaves the rest
	         // of each matched document as it is.
	         setQueryObj.append("$set", updateFields);

	         final Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
	         // The map key names the collection the update is applied to; only fssDomainExtension
	         // is updated here.
	         collectionsMap.put("fssDomainExtension", setQueryObj);
	         dbRequest.updateDB(domainIdCondition, collectionsMap, false, false);


	     	// Nothing is filled in on success; the empty DTO only signals that the update call
	     	// returned without throwing.
	     	return resDto;
       } catch (Exception e) {
    	   log.warn("DB ERROR: " + e);
    	   throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ, this.getCallback(reqDto));
       }
    }
}
