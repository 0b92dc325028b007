/*
 * Request body for changing the tracking-info print settings of a group, with accessors generated
 * by Lombok. Field constraints require groupId to be non-null and at least -9998, and execKind to
 * be non-null and in 1..2. For example, groupId -9999 fails with E0011 and execKind 3 fails with
 * E0029. The class-level @ConfirmSecurityTrackingInfoPrintSettings check runs over the whole bean
 * for cross-field rules. The print option fields have no field-level constraints, so null values
 * pass unless that class-level check rejects them.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmSecurityTrackingInfoPrintSettings;

/**
 * セキュリティ機能 プリントセキュリティ追跡情報印字 印字設定要求電文ボディ部
 *
 */
@Data
@ConfirmSecurityTrackingInfoPrintSettings
public class HandleSecurityTrackingInfoPrintSettingReqBean extends JsonBaseReqBean {

    /**
     * Kept fixed so serialized requests stay compatible.
     */
    private static final long serialVersionUID = -2352743192668001699L;

    /**
     *
     * グループID
     *
     */
    @NotNull(message = "E0011")
    @Min(value=-9998, message = "E0011")
    private Long groupId;

    /**
     *
     * 実行種別
     *
     */
    @NotNull(message = "E0011")
    @Range(min = 1, max = 2, message = "E0029")
    private Integer execKind;

    /**
     *
     * デフォルトシリアルナンバー
     *
     */
    private Boolean defaultSerialNumber;

    /**
     *
     * シリアルナンバー
     *
     */
    private Boolean serialNumber;

    /**
     *
     * シリアルナンバーテキスト
     *
     */
    private String serialNumberText;

    /**
     *
     * ジョブID
     *
     */
    private Boolean jobId;

    /**
     *
     * ユーザ名
     *
     */
    private Boolean userName;

    /**
     *
     * 日時
     *
     */
    private Boolean dateTime;

    /**
     *
     * 印字時のカラー設定
     *
     */
    private Integer printColor;

    /**
     *
     * 印字上下位置
     *
     */
    private Integer verticalPosition;

    /**
     *
     * 印字左右位置
     *
     */
    private Integer horizontalPosition;

    /**
     *
     * 印字位置調整
     *
     */
    private Integer positionAdjustment;

    /**
     *
     * フォントサイズ
     *
     */
    private Integer fontSize;

    /**
     * セッションID
     */
    private String sessionId;

}
