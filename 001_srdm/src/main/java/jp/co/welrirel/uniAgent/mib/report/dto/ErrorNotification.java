/*
 * Bean holding one error report; Lombok @Data supplies the accessors Jackson uses, so the JSON
 * keys are type, timestamp and errorStatus.
 */
package jp.co.welrirel.uniAgent.mib.report.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * エラー通知用のDTO
 * 
 *
 */
@Data
public class ErrorNotification implements Serializable {

    private static final long serialVersionUID = 8072904181815430552L;

    /** タイプ */
    private String type;
    /** タイムスタンプ */
    private long timestamp;
    /** エラーのステータス */
    private String errorStatus;
    public ErrorNotification() {
    }
}
