package srdm.cloud.commonService.app.bean.setting;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * SMTP設定更新レスポンスBean
 *
 *
 */
@Data
public class SetSmtpSettingResBean extends JsonBaseResBean {

    /** serialVersionUID */
    private static final long serialVersionUID = -1318013203817485948L;

}
