/*
 * Handles POST /settingCloning/getCloningFileList/ by attaching the caller's session id to the
 * validated request bean and returning the list built by CloningFileServiceImpl.
 */
package srdm.cloud.tcoManager.app.api.settingCloning;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetCloningFileListReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetCloningFileListResBean;
import srdm.cloud.tcoManager.domain.service.settingCloning.CloningFileServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * 複製用ファイル一覧取得API
 */
@RestController
@RequestMapping("/settingCloning")
public class GetCloningFileListController {
	
	@Autowired
	CloningFileServiceImpl cloningFileLogic;

    /**
     * Validation uses only the GetCloningFileList group, so constraints declared solely for other
     * groups on the bean are not checked here.
     */
    @RequestMapping(value = "/getCloningFileList/", method = RequestMethod.POST)
	public GetCloningFileListResBean getCloningFileList(
			@Validated(GetCloningFileListReqBean.GetCloningFileList.class) @RequestBody GetCloningFileListReqBean reqBean,
				CommonRequestData commonRequestData)
			throws SrdmBaseException {
	    
    	// The session id is taken from CommonRequestData and set before the service call, which
    	// sees only the bean.
    	reqBean.setSessionId(commonRequestData.getSessionId());
	    
		GetCloningFileListResBean resBean;
		resBean = cloningFileLogic.getCloningFileList(reqBean);
		
		return resBean;
	}
}
