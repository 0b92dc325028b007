/*
 * Request bean for the high, middle and low tracking-info print settings of a group. groupId must
 * be non-null and at least -9998. execKind must be non-null and between 1 and 2, so 0 fails with
 * E0029. The three Integer levels carry no field-level bounds and may be null. Any further check
 * comes from the class-level ConfirmSecurityTrackingInfoPrint constraint.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmSecurityTrackingInfoPrint;

/**
 * 追跡情報付加設定の変更更新します。
 *
 */
@ConfirmSecurityTrackingInfoPrint
@Data
@EqualsAndHashCode(callSuper=false)
public class HandleSecurityTrackingInfoPrintReqBean extends JsonBaseReqBean{

	/**
	 * Changing this value makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 9008252618236780113L;

	/** グループＩＤ */
    @NotNull(message = "E0011")
    @Min(value = -9998, message = "E0011")
	private Long groupId;

	/** 実行区分 */
    @NotNull(message = "E0011")
    @Range(min=1, max=2 , message = "E0029")
	private Integer execKind;

    /** 高設定 */
    private Integer high;

    /** 中設定 */
    private Integer middle;

    /** 低設定 */
    private Integer low;

    /** セッションID */
    private String sessionId;

}
