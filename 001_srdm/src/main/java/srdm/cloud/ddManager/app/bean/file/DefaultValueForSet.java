/*
 * Receives default print settings from a request. useFlag stays a String so @Pattern can accept
 * only "true", "false", or an empty or all-space value, reporting E0014 otherwise.
 */
package srdm.cloud.ddManager.app.bean.file;

import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.Data;

import srdm.cloud.ddManager.validation.DriverConfigDefaultValue;

/** デフォルト値 設定値用Bean */
@Data
@DriverConfigDefaultValue(field="useFlag")
public class DefaultValueForSet implements Serializable {  
  private static final long serialVersionUID = 262441048888345698L;

  /** フラグ */
  @Pattern(regexp = "true|false|^[ ]*$", message = "E0014")
  private String useFlag;

  /** 両面 */
  private Long duplex;

  /** カラーモード */
  private Long colorMode;

  /** ステイプル */
  private Long staple;

  /** 文書管理 */
  private Long documentFiling;

  /** 認証 */
  private Long userAuth;

  /** Windowsログイン名 */
  private Long windowsLoginName;

  /** プリントリリース */
  private Long printRelease;
  
}
