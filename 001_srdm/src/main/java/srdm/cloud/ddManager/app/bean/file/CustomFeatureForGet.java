/*
 * Returns custom feature settings to the caller with typed values: booleans for the flags and a
 * nullable Long for the coexisting driver suffix.
 */
package srdm.cloud.ddManager.app.bean.file;

import java.io.Serializable;

import lombok.Data;

/** カスタムフィーチャ情報 返却値用Bean */
@Data
public class CustomFeatureForGet implements Serializable {  
  private static final long serialVersionUID = -3378908296940675495L;

  /** フラグ */
  private boolean useFlag;

  /** 白黒のみ */
  private boolean onlyBW;

  /** 共存Driver */
  private boolean coexistDriver;

  /** 共存Driver接尾辞 */
  private Long coexistDriverSuffix;
}
