/*
 * Request bean for turning tracking-info addition on or off per job type: copy, print, filing,
 * fax, list print and internet fax. groupId and execKind follow the same range rules as the other
 * requests: at least -9998, and 1 or 2. The six flags are boxed Booleans with no field-level
 * constraints, so they may arrive null. Any rule that relates them to execKind comes from the
 * class-level ConfirmSecurityTrackingInfoPrintJobSettings constraint.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmSecurityTrackingInfoPrintJobSettings;

/**
 * 追跡情報付加設定の変更更新します。
 *
 */
@ConfirmSecurityTrackingInfoPrintJobSettings
@Data
@EqualsAndHashCode(callSuper=false)
public class HandleSecurityTrackingInfoPrintJobSettingReqBean extends JsonBaseReqBean{

	/**
	 * Keeps the serialized class identity stable; changing it breaks deserialization of earlier
	 * streams.
	 */
	private static final long serialVersionUID = 3853206482428162914L;

	/** グループＩＤ */
    @NotNull(message = "E0011")
    @Min(value = -9998, message = "E0011")
	private Long groupId;

	/** 実行区分 */
    @NotNull(message = "E0011")
    @Range(min=1, max=2 , message = "E0029")
	private Integer execKind;

    /** コピー機能付加設定 */
    private Boolean copy;

    /** プリント機能付加設定 */
    private Boolean print;

    /** 文章分類機能付加設定 */
    private Boolean documentFiling;

    /** ファックス受信機能付加設定 */
    private Boolean faxReceive;

    /** リスト印刷機能付加設定 */
    private Boolean listPrint;

    /** インターネットファックス付加設定 */
    private Boolean internetFaxReceive;

    /** セッションID */
    private String sessionId;

}
