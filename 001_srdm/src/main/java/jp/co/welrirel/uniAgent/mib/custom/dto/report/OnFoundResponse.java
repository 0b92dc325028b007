/*
 * Serializable found-device report record holding a type, timestamp, application data,
 * smsProperties and an SNMP credential, with accessors generated by Lombok @Data.
 */
package jp.co.welrirel.uniAgent.mib.custom.dto.report;

import java.io.Serializable;

import jp.co.welrirel.personalityModule.sms.SmsPropertiesAny;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqSnmpCredential;

import lombok.Data;

@Data
public class OnFoundResponse implements Serializable {

    private static final long serialVersionUID = -4751298225240922211L;

    private String type;

    private long timestamp;

    /**
     * Typed as Object, so any value may be stored here.
     */
    private Object appData;

    private SmsPropertiesAny smsProperties;
    
    private ReqSnmpCredential snmpCredential;
}
