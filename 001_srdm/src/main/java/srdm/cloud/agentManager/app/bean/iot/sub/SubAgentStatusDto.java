/*
 * Receives an agent status payload in which agentStatus and errorStatus keep whatever untyped
 * value the JSON held. They are turned into JsonNode only when read through their getters. Unknown
 * JSON fields are skipped.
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
public class SubAgentStatusDto extends SubDto {
    private static final long serialVersionUID = 2773872698370589385L;
    private String type;                    // status
    private Long timestamp;                 // Minute 현재 시각
    private Object agentStatus;             // 에이전트 상태값
    private Object errorStatus;             // com, bacnet에 대한 간략 에러정보

    // 호출 시 JsonNode로 파싱하여 가져옴
    public JsonNode getAgentStatus(){
        return convertObjectToJsonNode(agentStatus);
    }
    public JsonNode getErrorStatus(){
        return convertObjectToJsonNode(errorStatus);
    }
}
