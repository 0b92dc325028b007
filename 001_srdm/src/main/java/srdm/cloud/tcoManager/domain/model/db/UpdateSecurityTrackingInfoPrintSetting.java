package srdm.cloud.tcoManager.domain.model.db;

import java.io.Serializable;

import lombok.Data;

/**
 * セキュリティ追跡情報の印刷設定
 */
@Data
public class UpdateSecurityTrackingInfoPrintSetting implements Serializable {
    /**
     * シリアルバージョンID
     */
    private static final long serialVersionUID = 631766154079146637L;

    /**
     * 装置グループID
     */
    private String groupId;

    /**
     * デフォルトシリアル番号
     */
    private Boolean defaultSerialNumber;

    /**
     * シリアル番号
     */
    private Boolean serialNumber;

    /**
     * シリアル番号（指定値）
     */
    private String serialNumberText;

    /**
     * ジョブID
     */
    private Boolean jobId;

    /**
     * ユーザー名
     */
    private Boolean userName;

    /**
     * 日時
     */
    private Boolean dateTime;

    /**
     * 印刷色
     */
    private Integer printColor;

    /**
     * 垂直方向位置
     */
    private Integer verticalPosition;

    /**
     * 水平方向位置
     */
    private Integer horizontalPosition;

    /**
     * 位置微調整
     */
    private Integer positionAdjustment;

    /**
     * 文字サイズ
     */
    private Integer fontSize;
}
