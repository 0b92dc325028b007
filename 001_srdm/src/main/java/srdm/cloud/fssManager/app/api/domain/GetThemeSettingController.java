/*
 * Returns the theme stored for the caller's login domain. The session id in the common request
 * data is resolved to a domain id. The fssTheme collection is then queried for documents with that
 * domainId, and the theme string is read from the domainExtension object of the first match. No
 * match raises error E0019. Failures in the session lookup, the query or the JSON reading are
 * logged and reported as E0001.
 */
package srdm.cloud.fssManager.app.api.domain;

import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.domain.GetThemeSettingReqDto;
import srdm.cloud.fssManager.app.bean.domain.GetThemeSettingResDto;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping(value = "/domain")
public class GetThemeSettingController {

	/** Logger */
	public Logger log = Logger.getLogger(this.getClass());

	/**
	 * Response type handed to both InputCheckRuntimeException throws here, so the error reply is
	 * built as a GetThemeSettingResDto.
	 */
	private static final Class<GetThemeSettingResDto> RESPONSE_CLAZZ = GetThemeSettingResDto.class;

	/**
	 * getCallback
	 * @param reqDto reqDto
	 * @return empty string
	 */
	private String getCallback(Object reqDto){
		// Always the empty string, whatever reqDto holds; it fills the callback argument of the
		// errors thrown below.
		return "";
	}

	@RequestMapping(value = "/getThemeSetting/",method = RequestMethod.POST)
	public GetThemeSettingResDto execMain(@Validated @RequestBody GetThemeSettingReqDto reqDto, CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException {

		GetThemeSettingResDto resDto = new GetThemeSettingResDto();
		log.info("GetThemeSettingAction Start");

		try {

			  SessionService sessionService = new SessionService();
		      String loginDomainId = sessionService.getLoginDomainId(commonRequestData.getSessionId());
		      List<String> listResponse = DBQuery
						.fetch("fssTheme")
						.where(DBPropertyEntity.withName("domainId").isEqualTo(loginDomainId))
						.skip(0).limit(0).getAsList();

				// With no document for the domain there is no theme to return, so this case is
				// reported as E0019.
				if (listResponse.size() <=0 ) {
					log.warn("The number of DB results is zero.");
					throw new InputCheckRuntimeException(new ErrorDto("E0019", "", "", "The number of DB results is zero."), RESPONSE_CLAZZ, this.getCallback(reqDto));
				}
				// Only the first matching document is used: its text is parsed as JSON and the
				// nested domainExtension.theme value is copied out. If either key is absent the
				// json-lib getters throw, and the catch below turns that into E0001.
				resDto.setTheme(JSONObject.fromObject(listResponse.get(0)).getJSONObject("domainExtension").getString("theme"));
				return resDto;
		} catch (Exception e) {
			log.warn("DB ERROR: " + e);
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ, this.getCallback(reqDto));
	   }

	}

}
