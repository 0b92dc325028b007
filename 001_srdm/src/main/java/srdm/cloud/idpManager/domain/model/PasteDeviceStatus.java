package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Information on the results of pasting devices.
 *
 */
@Data
public class PasteDeviceStatus implements Serializable {

  /**
   * Fixed serialization version; execResult is a Boolean, so it may be null when no result was
   * set.
   */
  private static final long serialVersionUID = 7597380755607806380L;

  /**
   * device ID
   */
  private String deviceId;

  /**
   * Status of execution result.
   * <ul>
   * <li>{@code true} Pasting is Successed. 
   * <li>{@code false} Pasting is Failure. 
   * </ul>
   */
  private Boolean execResult;

  /**
   * Detail description of the execution result.
   */
  private String resultDetail;

}
