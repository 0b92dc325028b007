/*
 * Receives custom feature settings as strings so validation can check them first. useFlag must be
 * "true", "false", empty or only spaces, otherwise E0014; a null passes @Pattern.
 */
package srdm.cloud.ddManager.app.bean.file;

import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.Data;

import srdm.cloud.ddManager.validation.DriverConfigCustomFeature;

/** カスタムフィーチャ 設定値用Bean */
@Data
@DriverConfigCustomFeature(field="useFlag")
public class CustomFeatureForSet implements Serializable {  
  /**
   * Fixed serialization version; changing it stops instances serialized earlier from
   * deserializing.
   */
  private static final long serialVersionUID = -824114074329504380L;

  /** フラグ */
  @Pattern(regexp = "true|false|^[ ]*$", message = "E0014")
  private String useFlag;
  
  /** 白黒のみ */
  private String onlyBW;

  /** 共存Driver */
  private String coexistDriver;

  /** 共存Driver接尾辞 */
  private Long coexistDriverSuffix;
  
}
