/*
 * Holds one schedule as three boxed Long values, each of which may be null; Lombok supplies the
 * builder and accessors.
 */
package srdm.cloud.idpManager.iot.custom.reqest.bean;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class Schedule  implements Serializable {

  private static final long serialVersionUID = -2435552350971297122L;
  
  private Long startTimestamp;
  
  private Long endTimestamp;
  
  private Long interval;
  
}
