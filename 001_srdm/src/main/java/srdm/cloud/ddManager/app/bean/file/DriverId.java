/*
 * Wraps one driver id that validation rejects with E0011 when null, empty or whitespace only.
 */
package srdm.cloud.ddManager.app.bean.file;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

import lombok.Data;

/** Driver ID */
@Data
public class DriverId implements Serializable {
  private static final long serialVersionUID = 5644132523880851520L;

  /** Driver ID */
  @NotBlank(message = "E0011")
  private String driverId;
}
