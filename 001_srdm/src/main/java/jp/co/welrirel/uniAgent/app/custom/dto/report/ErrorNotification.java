/*
 * Serializable error notice whose type, timestamp and errorStatus get Lombok-generated accessors,
 * equals, hashCode and toString.
 */
package jp.co.welrirel.uniAgent.app.custom.dto.report;

import java.io.Serializable;

import lombok.Data;

/**
 * アプリ・デバイスエラーの通知情報を保持するフォームクラスです。
 */
@Data
public class ErrorNotification implements Serializable {

	/** シリアライズ用シリアルバージョンID */
    private static final long serialVersionUID = -6451652533381202442L;

    private String type;
    private long timestamp;
    private String errorStatus;

}
