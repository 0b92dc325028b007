package srdm.cloud.tcoManager.app.bean.domain;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;

/**
 * テーマ設定変更API リクエストBEANクラス
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class SetThemeSettingReqBean extends JsonBaseReqBean {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 1739569583157036790L;

    /**
     * セッションID
     */
    private String  sessionId;

    /**
     * テーマ
     */
    @NotBlank(message = "E0011")
    @Pattern(regexp = "Enterprise|EnterpriseBlue|EnterpriseRed|EnterpriseGreen|Graphite|Tahoe|^[ ]*$", message = "E0014")
    private String  theme;
}
