package srdm.cloud.tcoManager.domain.model.db;

import java.io.Serializable;

import lombok.Data;

/**
 * セキュリティ追跡情報の印刷設定（ジョブ）
 */
@Data
public class UpdateSecurityTrackingInfoPrintJobSettings implements Serializable {
    /**
     * シリアルバージョンID
     */
    private static final long serialVersionUID = 5876745788939850659L;

    /**
     * 装置グループID
     */
    private String groupId;

    /**
     * コピー
     */
    private Boolean copy;

    /**
     * プリント
     */
    private Boolean print;

    /**
     * ドキュメントファイリング
     */
    private Boolean documentFiling;

    /**
     * ＦＡＸ受信
     */
    private Boolean faxReceive;

    /**
     * インターネットＦＡＸ受信
     */
    private Boolean internetFaxReceive;

    /**
     * リスト印刷
     */
    private Boolean listPrint;
}
