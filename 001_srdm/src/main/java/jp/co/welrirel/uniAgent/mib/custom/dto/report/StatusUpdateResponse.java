/*
 * Serializable status update report record with type, mnsn, timestamp, application data, schedule
 * name and smsProperties; Lombok @Data, written fully qualified, generates its accessors.
 */
package jp.co.welrirel.uniAgent.mib.custom.dto.report;

import java.io.Serializable;

import jp.co.welrirel.personalityModule.sms.SmsPropertiesAny;

@lombok.Data
public class StatusUpdateResponse implements Serializable {

    private static final long serialVersionUID = -1757967932548806595L;

    private String type;

    private String mnsn;

    private long timestamp;

    private Object appData;

    private String scheduleName;

    private SmsPropertiesAny smsProperties;

}
