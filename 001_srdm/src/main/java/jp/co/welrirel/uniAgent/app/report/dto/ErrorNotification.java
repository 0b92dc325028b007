package jp.co.welrirel.uniAgent.app.report.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * エラー通知用Dto
 */
@Data
public class ErrorNotification implements Serializable {
    /** Serial Version UID. */
    private static final long serialVersionUID = -8095244277080724366L;

    /** 通知種別 */
    private String type;

    /** タイムスタンプ */
    private long timestamp;

    /** エラー通知内容 */
    private String errorStatus;

}
