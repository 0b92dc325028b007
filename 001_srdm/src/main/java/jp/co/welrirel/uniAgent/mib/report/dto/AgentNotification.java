/*
 * Bean holding one agent report; Lombok @Data supplies the accessors Jackson uses, so the JSON
 * keys are type, timestamp and agentStatus.
 */
package jp.co.welrirel.uniAgent.mib.report.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * エージェント通知用のDTO
 *
 */
@Data
public class AgentNotification implements Serializable {

    private static final long serialVersionUID = -5141167547566255347L;
    
    /** タイプ */
    private String type;
    /** タイムスタンプ */
    private long timestamp;
    /** エージェントのステータス */
    private String agentStatus;
    public AgentNotification() {
    }
}
