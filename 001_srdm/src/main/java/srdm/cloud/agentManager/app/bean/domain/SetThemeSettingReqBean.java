package srdm.cloud.agentManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.domain.SetThemeSetting;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * テーマ設定リクエストBeanクラス
 *
 */

@SetThemeSetting
@Data
@EqualsAndHashCode(callSuper = true)
public class SetThemeSettingReqBean extends JsonBaseReqBean {
    /** serialVersionUID */
    private static final long serialVersionUID = 8765187273561175178L;
    
    /** セッションID */
    private String sessionId;
    
    /** テーマ */
    private String theme;
}
