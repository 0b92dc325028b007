/*
 * Handles POST /settingCloning/updateCloningFileInfo/. Spring binds the JSON body into an
 * UpdateCloningFileInfoReqBean and validates it, then the caller's session id is copied into that
 * bean. CloningFileServiceImpl builds the response bean, which is returned as JSON. The controller
 * is request-scoped, so each HTTP request gets its own instance, and it holds no state but the
 * injected service.
 */
package srdm.cloud.tcoManager.app.api.settingCloning;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.settingCloning.UpdateCloningFileInfoReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.UpdateCloningFileInfoResBean;
import srdm.cloud.tcoManager.domain.service.settingCloning.CloningFileServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * 設定複製ファイル情報更新API
 */
@RestController
@RequestMapping("/settingCloning")
@Scope("request")
public class UpdateCloningFileInfoController {

    @Autowired
    CloningFileServiceImpl cloningFileService;

    @RequestMapping(value = "/updateCloningFileInfo/", method = RequestMethod.POST)
    public UpdateCloningFileInfoResBean updateCloningFileInfo(
            @Validated @RequestBody UpdateCloningFileInfoReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        // Replaces any sessionId the JSON body carried with the one taken from the request, so the
        // service always sees the caller's session.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return cloningFileService.updateCloningFileInfo(reqBean);
    }
}
