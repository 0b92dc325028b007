/*
 * Exposes two POST endpoints under /domain that create or delete the driver group of the domain
 * named in the validated JSON body. Each passes the caller's session ID and the domain ID straight
 * to DriverGroupService. Neither copies data back: each returns an empty response bean, so success
 * means the handler returned normally, and a SrdmBaseException from the service propagates out of
 * the handler instead.
 */
package srdm.cloud.ddManager.app.api.domain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.ddManager.app.bean.CommonRequestData;
import srdm.cloud.ddManager.app.bean.domain.CreateDriverGroupReqBean;
import srdm.cloud.ddManager.app.bean.domain.CreateDriverGroupResBean;
import srdm.cloud.ddManager.app.bean.domain.DeleteDriverGroupReqBean;
import srdm.cloud.ddManager.app.bean.domain.DeleteDriverGroupResBean;
import srdm.cloud.ddManager.domain.service.domain.DriverGroupService;
import srdm.common.exception.SrdmBaseException;

/**
 * DriverGroupController
 * <p>
 */
@RestController
@RequestMapping("/domain")
public class DriverGroupController {

    /** ドライバグループ サービス */
    @Autowired
    DriverGroupService driverGroupService;

    /**
     * createDriverGroup: ドライバグループ作成
     * <p>
     * @param reqBean HTTPリクエストボディ
     * @param commonRequestData 共通リクエストデータ
     * @return HTTPレスポンス
     * @throws SrdmBaseException SRDM例外
     */
    @RequestMapping(value = "/createDriverGroup/", method = RequestMethod.POST)
    public CreateDriverGroupResBean createDriverGroup(
            @Validated @RequestBody CreateDriverGroupReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        // The response bean is built before the service call but gets no fields; it is returned
        // only if createDriverGroup throws nothing.
        CreateDriverGroupResBean resBean = new CreateDriverGroupResBean();
        driverGroupService.createDriverGroup(commonRequestData.getSessionId(), reqBean.getDomainId());
        return resBean;
    }

    /**
     * deleteDriverGroup: ドライバグループ削除
     * <p>
     * @param reqBean HTTPリクエストボディ
     * @param commonRequestData 共通リクエストデータ
     * @return HTTPレスポンス
     * @throws SrdmBaseException SRDM例外
     */
    @RequestMapping(value = "/deleteDriverGroup/", method = RequestMethod.POST)
    public DeleteDriverGroupResBean deleteDriverGroup(
            @Validated @RequestBody DeleteDriverGroupReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        // Delete mirrors create: the session ID and domain ID are the only inputs, and nothing
        // from the service is read back into the response.
        driverGroupService.deleteDriverGroup(commonRequestData.getSessionId(), reqBean.getDomainId());
        return new DeleteDriverGroupResBean();
    }
}
