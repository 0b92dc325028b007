package jp.co.welrirel.uniAgent.launcher.report.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * This is a DTO class for error notification objects.
 */
@Data
public class ErrorNotification implements Serializable {
  /** seri */
  private static final long serialVersionUID = 8072904181815430552L;
  /**
   * Jackson writes these fields through the Lombok getters, so the JSON keys are type, timestamp
   * and errorStatus.
   */
  private String type;
  private long timestamp;
  private String errorStatus;

}
