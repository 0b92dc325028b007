/*
 * Serializable result notice; Lombok @Data generates accessors, equals, hashCode and toString over
 * the four fields.
 */
package jp.co.welrirel.uniAgent.app.custom.dto.report;

import java.io.Serializable;

import lombok.Data;

/**
 * 指示に対する電源制御の実行結果通知の通知情報を保持するフォームクラスです。
 */
@Data
public class CommandExecutionResultNotification implements Serializable {

	/** シリアライズ用シリアルバージョンID */
    private static final long serialVersionUID = 7509039319440260675L;

    private String deviceId;
    /**
     * Primitive long, so it reads 0 when never set.
     */
    private long timestamp;
    private String executionResult;
    private String command;
}
