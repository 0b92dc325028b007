/*
 * Serializable change notice; Lombok @Data derives accessors, equals, hashCode and toString from
 * all five fields, including the nested Credential and DataPropertiesAny objects.
 */
package jp.co.welrirel.uniAgent.app.custom.dto.report;

import java.io.Serializable;

import jp.co.welrirel.idpCommModule.com.Credential;
import jp.co.welrirel.idpCommModule.sms.DataPropertiesAny;

import lombok.Data;

/**
 * デバイス情報の変更通知フォームクラスです。
 */
@Data
public class DeviceInfoNotification implements Serializable {

	/** シリアライズ用シリアルバージョンID */
    private static final long serialVersionUID = 3187290479569278194L;

    private String deviceId;
    /**
     * Primitive long, so it defaults to 0 when unset.
     */
    private long timestamp;
    private String executionResult;
    private Credential credentials;
    private DataPropertiesAny dataProperties;

}
