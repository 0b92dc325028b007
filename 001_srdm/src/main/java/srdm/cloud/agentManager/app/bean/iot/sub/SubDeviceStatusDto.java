/*
 * Receives a per-device status reply for a schedule, identified by mnsn, carrying SMS properties,
 * a timestamp and a code string. Unknown JSON fields are ignored.
 */
package srdm.cloud.agentManager.app.bean.iot.sub;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.SubDto;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString
public class SubDeviceStatusDto extends SubDto {
    private static final long serialVersionUID = -8036475887131117265L;
    private String type;            // status
    private String mnsn;
    private Long timestamp;
    private String scheduleName;
    private Object smsProperties;            // SMS Properties
    private String code;            // ex) 207 1002007
    /**
     * @return JsonNode smsProperties
     * @Description subscribing받은 data를 parsing하여 Json형태로 return한다.
     * */
    public JsonNode getSmsProperties(){
        // The conversion runs on each call and its result is not kept. The field still holds the
        // raw value set during deserialization.
        return convertObjectToJsonNode(this.smsProperties);
    }
}
