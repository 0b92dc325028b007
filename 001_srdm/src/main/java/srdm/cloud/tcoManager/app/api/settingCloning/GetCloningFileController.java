/*
 * Handles GET /settingCloning/getCloningFile/ by checking the requestId query parameter and
 * converting it to a long. It then hands it, with the session id and the raw servlet request and
 * response, to DownLoadCloningFileServiceImpl, which writes the reply itself, so this handler
 * returns nothing.
 */
package srdm.cloud.tcoManager.app.api.settingCloning;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.domain.service.settingCloning.DownLoadCloningFileServiceImpl;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * 設定情報ファイル取得API
 */
@RestController
@RequestMapping("/settingCloning")
public class GetCloningFileController {
	
	@Autowired
	private DownLoadCloningFileServiceImpl downLoadCloningFileLogic;
	
    @RequestMapping(value = "/getCloningFile/", method = RequestMethod.GET)
	public void getCloningFile(@RequestParam(required = true) String requestId,
			HttpServletRequest request, HttpServletResponse response,
			CommonRequestData commonRequestData)
			throws SrdmBaseException {
    	
    	// An empty parameter is rejected with E0011 before parsing; a missing one is already
    	// refused because of required = true.
    	if (requestId.equals("")) {
            throw new SrdmGeneralException("E0011",
            		"requestId", "", "This field is required.");
        }
    	long longRequestId = 0;
    	// Text such as "12a", or a number beyond the long range such as 9223372036854775808, makes
    	// parseLong throw, which is reported as E0014.
    	try {
			longRequestId = Long.parseLong(requestId);
		} catch (java.lang.NumberFormatException e) {
			throw new SrdmGeneralException("E0014", "requestId", requestId,
					"Range error");
		}
		downLoadCloningFileLogic.getCloningFile(longRequestId, commonRequestData.getSessionId(), request, response);
	}
}
