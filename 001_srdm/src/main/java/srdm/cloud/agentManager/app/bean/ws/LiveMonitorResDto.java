/*
 * Carries one WebSocket response for a group as a Lombok @Data bean, so accessors, equals,
 * hashCode and toString are generated. Every field is a boxed type with no initializer, so any
 * field left unset stays null. The flags, and the values beside them, describe the kinds of update
 * a message carries. The nested Count holds the per-status device tallies. Both classes are
 * Serializable.
 */
package srdm.cloud.agentManager.app.bean.ws;

import java.io.Serializable;

import lombok.Data;

/**
 * WebSocketレスポンスDTO
 *
 */
@Data
public class LiveMonitorResDto implements Serializable {

    /**
     * This fixed version ID is checked during Java deserialization, and changing it makes data
     * written with the old value fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6571024077641637578L;

    // WebSocketリクエストで指定されたグループID
    private Long groupId;
    // 件数更新フラグ
    private Boolean countFlag;
    // カウント情報
    private Count count;
    // 管理端末位置情報取得時の端末検知フラグ
    private Boolean deviceFoundFlag;
    // 管理端末位置情報取得時の新規登録端末ID
    private String newDeviceId;
    // グループ一括端末ステータス更新フラグ
    private Boolean statusUpdateFlag;
    // グループ一括端末ステータス更新時の対象機器
    private String statusUpdateTargetDevice;
    // グループ一括端末ステータス更新時の更新結果
    private Boolean statusUpdateResult;

    /**
     * WebSocketレスポンスカウント情報Dto
     */
    @Data
    public static class Count implements Serializable {
        
        /**
         * Count needs its own ID because a nested static class is serialized as a separate class
         * with its own version check.
         */
        private static final long serialVersionUID = -1986452618895226890L;

        // グループに含まれる機器の総数
        private Long totalCount;
        // エラー有りカウント
        private Long errorCount;
        // 警告有りカウント
        private Long warningCount;
        // 無応答データ有りカウント
        private Long noResponseCount;
        // 正常(グリーン)カウント
        private Long normalCount;
        // 印刷エラー発生カウント
        private Long printerErrorCount;
        // 用紙未給紙カウント
        private Long paperNotAvailableCount;
        // トナー残量 残少カウント
        private Long tonerLowCount;
        // トナー残量 無いカウント
        private Long tonerNotAvailableCount;
        // 保守期限間近カウント
        private Long nearOverduePreventMaintenanceCount;
        // 保守期限超カウント
        private Long overduePreventMaintenanceCount;
        // ジャム発生カウント
        private Long paperJamCount;
    }
}
