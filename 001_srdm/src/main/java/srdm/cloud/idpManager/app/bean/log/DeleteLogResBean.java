package srdm.cloud.idpManager.app.bean.log;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * システムメニュー、ログで、端末通知ログ削除APIのレスポンスのBeanです。 <br>
 */
@Data
public class DeleteLogResBean extends JsonBaseResBean {

    // 返り値は無い
}
