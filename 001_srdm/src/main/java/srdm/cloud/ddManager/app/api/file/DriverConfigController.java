/*
 * Serves three POST endpoints under /file that read or change per-driver configuration through
 * DriverConfigService, each keyed by the session ID and the driver ID from the validated body. The
 * model-list endpoint rebuilds the service's result into a fresh response bean, copying each
 * ModelName entry property by property. The get and set endpoints return the service's response
 * bean as it is.
 */
package srdm.cloud.ddManager.app.api.file;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.ddManager.app.bean.CommonRequestData;
import srdm.cloud.ddManager.app.bean.file.GetDriverConfigReqBean;
import srdm.cloud.ddManager.app.bean.file.GetDriverConfigResBean;
import srdm.cloud.ddManager.app.bean.file.GetSupportModelListReqBean;
import srdm.cloud.ddManager.app.bean.file.GetSupportModelListResBean;
import srdm.cloud.ddManager.app.bean.file.ModelName;
import srdm.cloud.ddManager.app.bean.file.SetDriverConfigReqBean;
import srdm.cloud.ddManager.app.bean.file.SetDriverConfigResBean;
import srdm.cloud.ddManager.domain.service.file.DriverConfigService;
import srdm.common.exception.SrdmBaseException;

/**
 * DriverConfigController
 * <p>
 * DriverConfig関連のコントローラ
 * <p>
 */
@RestController
@RequestMapping("/file")
public class DriverConfigController {

    /** ドライバ設定サービス */
    @Autowired
    DriverConfigService driverConfigService;

    /**
     * getSupportModelList: 機種リスト取得
     * <p>
     * @param reqBean HTTPリクエストボディ
     * @param commonRequestData 共通リクエストデータ
     * @return HTTPレスポンス
     * @throws SrdmBaseException SRDM 例外
     */
    @RequestMapping(value = "/getSupportModelList/", method = RequestMethod.POST)
    public GetSupportModelListResBean getSupportModelList(
            @Validated @RequestBody GetSupportModelListReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        // A fresh response bean is filled below from the service result instead of returning that
        // result object directly.
        GetSupportModelListResBean resBean = new GetSupportModelListResBean();

        // ドメインサービスから機種リスト取得
        GetSupportModelListResBean getListRes = driverConfigService.getSupportModelList(
                commonRequestData.getSessionId(), reqBean.getDriverId());
        // ドメインサービスエントリをレスポンスのセットに変換コピー
        List<ModelName> resultList = new ArrayList<ModelName>();
        // Each entry is copied into a new ModelName by BeanUtils.copyProperties, which copies
        // readable properties onto writable ones of the same name; the response list holds
        // separate objects in the same order, and an empty service list yields an empty response
        // list.
        for (ModelName srcResult : getListRes.getResultList()) {
            ModelName destResult = new ModelName();
            BeanUtils.copyProperties(srcResult, destResult);
            resultList.add(destResult);
        }

        // The model name filter is passed through unchanged alongside the copied list.
        resBean.setModelNameFilter(getListRes.getModelNameFilter());
        resBean.setResultList(resultList);
        return resBean;
    }

    /**
     * getDriverConfig: ドライバ設定取得
     * <p>
     * @param reqBean HTTPリクエストボディ
     * @param commonRequestData 共通リクエストデータ
     * @return HTTPレスポンス
     * @throws SrdmBaseException SRDM 例外
     */
    @RequestMapping(value = "/getDriverConfig/", method = RequestMethod.POST)
    public GetDriverConfigResBean getDriverConfig(
            @Validated @RequestBody GetDriverConfigReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        // ドメインサービスで処理
        GetDriverConfigResBean resBean = driverConfigService.getDriverConfig(
                commonRequestData.getSessionId(), reqBean.getDriverId());
        // Returned unchanged, so any shaping of the response happens inside the service.
        return resBean;
    }

    /**
     * setDriverConfig: ドライバ設定変更
     * <p>
     * @param reqBean HTTPリクエストボディ
     * @param commonRequestData 共通リクエストデータ
     * @return HTTPレスポンス
     * @throws SrdmBaseException SRDM 例外
     */
    @RequestMapping(value = "/setDriverConfig/", method = RequestMethod.POST)
    public SetDriverConfigResBean setDriverConfig(
            @Validated @RequestBody SetDriverConfigReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        // ドメインサービスで処理
        SetDriverConfigResBean resBean = driverConfigService.setDriverConfig(
                commonRequestData.getSessionId(), reqBean.getDriverId(), reqBean.getSilentInstall(),
                reqBean.getDefaultValue(), reqBean.getCustomFeature(), reqBean.getUserInstall());
        // The four settings from the request are handed to the service positionally in this order:
        // silent install, default value, custom feature, user install. Changing the parameter
        // order of setDriverConfig needs a matching change here.
        return resBean;
    }
}
