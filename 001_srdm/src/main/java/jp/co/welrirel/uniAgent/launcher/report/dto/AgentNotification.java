package jp.co.welrirel.uniAgent.launcher.report.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * This is a DTO class for agent notification objects.
 */
@Data
public class AgentNotification implements Serializable {
  /** seri */
  private static final long serialVersionUID = -5141167547566255347L;
  /**
   * Jackson writes these fields through the Lombok getters, so the JSON keys are type, timestamp
   * and agentStatus.
   */
  private String type;
  private long timestamp;
  private String agentStatus;
}
