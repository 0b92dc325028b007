/*
 * Handles POST /settingCloning/setCloningScheduleItem/: the validated body gets the cookie's
 * session id and goes to the cloning service, which builds the response. The request scope makes a
 * new controller for each request.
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
import srdm.cloud.tcoManager.app.bean.settingCloning.SetCloningScheduleItemReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.SetCloningScheduleItemResBean;
import srdm.cloud.tcoManager.domain.service.settingCloning.ExecuteCloningServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * 設定複製スケジュール登録・更新API
 */
@RestController
@RequestMapping("/settingCloning")
@Scope("request")
public class SetCloningScheduleItemController {

    @Autowired
    ExecuteCloningServiceImpl executeCloningService;

    @RequestMapping(value = "/setCloningScheduleItem/", method = RequestMethod.POST)
    public SetCloningScheduleItemResBean setCloningScheduleItem(
            @Validated @RequestBody SetCloningScheduleItemReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        // This overwrites any session id the body may carry with the cookie's, because the service
        // sees only reqBean.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return executeCloningService.setCloningScheduleItem(reqBean);
    }
}
