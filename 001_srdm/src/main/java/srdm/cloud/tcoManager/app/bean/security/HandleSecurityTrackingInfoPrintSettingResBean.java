/*
 * Response bean returning the tracking-info print settings of a group. Its option fields match
 * those of the setting request bean, but it has no execKind or sessionId and carries no validation
 * annotations. Lombok @Data generates its accessors, equals and hashCode, and its status fields
 * come from JsonBaseResBean.
 */
package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * セキュリティ機能 プリントセキュリティ追跡情報印字 印字設定照会結果格納する
 *
 */
@Data
public class HandleSecurityTrackingInfoPrintSettingResBean extends JsonBaseResBean {

    /**
     * Kept fixed so serialized responses stay compatible; changing it breaks deserialization of
     * earlier instances.
     */
    private static final long serialVersionUID = -7662211422796015577L;

    /**
     *
     * グループID
     *
     */
    private Long groupId;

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

}
