/*
 * Receives a device-found payload. Its SMS properties stay untyped until getSmsProperties converts
 * them to a JsonNode, while the SNMP credential is bound as a typed object.
 */
package srdm.cloud.agentManager.app.bean.iot.sub;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.SubDto;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpCredential;

/**
 * ignoreUnknown makes Jackson skip JSON fields that have no matching property instead of failing
 * deserialization.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString
public class SubDeviceFoundDto extends SubDto {
    private static final long serialVersionUID = -6698735627280182991L;
    private String type;                    // found
    private Long timestamp;                 // Minute 현재 시각
    private Object smsProperties;           // SMS Properties
    private SnmpCredential snmpCredential;  // v2c, v3

    public JsonNode getSmsProperties(){
        return convertObjectToJsonNode(this.smsProperties);
    }
}
