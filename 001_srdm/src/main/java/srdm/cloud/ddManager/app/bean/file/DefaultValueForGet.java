/*
 * Returns default print settings: a boolean use flag plus nullable Long values for duplex, color,
 * staple, filing, authentication, login name and print release.
 */
package srdm.cloud.ddManager.app.bean.file;

import java.io.Serializable;

import lombok.Data;

/** デフォルト値 返却値用Bean */
@Data
public class DefaultValueForGet implements Serializable {
  private static final long serialVersionUID = 4035873266536942388L;

  /** フラグ */
  private boolean useFlag;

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
