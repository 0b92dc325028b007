/*
 * Holds a designated time as separate nullable hour and minute values, with Lombok-generated
 * accessors, equality and toString.
 */
package srdm.cloud.fssManager.app.bean.data;

import java.io.Serializable;

import lombok.Data;

/**
 * 指定日時 DTO。<br>
 * 
 */
@Data
public class DesignatedTime implements Serializable {

  /**
   * Fixed serialization version, so serialized instances stay readable while the field layout is
   * unchanged.
   */
  private static final long serialVersionUID = 2873395045755760555L;

  /** 時間。 */
  private Long hour;

  /** 分。 */
  private Long minute;
}
