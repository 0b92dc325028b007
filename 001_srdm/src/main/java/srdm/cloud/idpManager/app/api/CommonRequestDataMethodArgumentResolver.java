/*
 * Specializes the shared resolver for CommonRequestData by passing it the bean class, a factory
 * for new instances and the setter used for the session id.
 */
package srdm.cloud.idpManager.app.api;

import srdm.cloud.idpManager.app.bean.CommonRequestData;
import srdm.cloud.shared.session.SharedCommonRequestDataResolver;

/**
 * コントローラの引数 CommonRequestData にセッションID (クッキー) を設定する (body in SharedCommonRequestDataResolver).
 */
public class CommonRequestDataMethodArgumentResolver extends SharedCommonRequestDataResolver<CommonRequestData> {

    public CommonRequestDataMethodArgumentResolver() {
        super(CommonRequestData.class, CommonRequestData::new, CommonRequestData::setSessionId);
    }
}
