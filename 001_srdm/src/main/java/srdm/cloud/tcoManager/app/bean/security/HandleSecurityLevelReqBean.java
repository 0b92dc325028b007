package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleSecurityLevel;

/**
 * セキュリティレベル操作のリクエストBean
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ConfirmHandleSecurityLevel
public class HandleSecurityLevelReqBean extends JsonBaseReqBean {

    /** serialVersionUID - long */
    private static final long serialVersionUID = 4234738837255548239L;

    /** セッションID */
    private String sessionId;

    /** グループID<br>
     *  -9998以上 */
    @NotNull(message = "E0011")
    @Min(value = -9998, message = "E0011")
    private Long groupId;

    /** 処理種別<br> 1～2 */
    @NotNull(message = "E0011")
    @Range(min = 1L, max = 2L, message = "E0029")
    private Integer execKind;

    /** ポート利用制限 */
    private Boolean portEnableFlag;

    /** フィルタリング機能 */
    private Boolean filterEnableFlag;

    /** SSL */
    private Boolean sslEnableFlag;

    /** IPSec */
    private Boolean ipsecEnableFlag;

    /** IEEE802.1X */
    private Boolean ieee8021xEnableFlag;

    /** セキュリティコントロール機能 */
    private Boolean securityControlEnableFlag;

    /** 隠れパターン印字制御 */
    private Boolean hiddenPatternPrintEnableFlag;

    /** 追跡情報印字 */
    private Boolean trackingInfoPrintEnableFlag;

    /** 監査ログ取得 */
    private Boolean auditLogEnableFlag;

    /** セキュリティレベル一覧 */
    private List<SecurityLevel> securityLevelList = new ArrayList<>();

    /** セキュリティレベル自動リセット */
    private Boolean autoResetEnableFlag;

}
