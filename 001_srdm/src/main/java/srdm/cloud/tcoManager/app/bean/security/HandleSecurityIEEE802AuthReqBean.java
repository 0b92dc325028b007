/*
 * Receives a JSON request for IEEE 802.1X authentication, with a high, middle and low value for
 * each setting, checked field by field and by the class-level @ConfirmHandleSecurityIEEE802Auth
 * constraint. groupId accepts any value from -9998 up, so -9999 fails with the same E0011 as a
 * missing value. execKind outside 1..2 gives E0029, while a null execKind gives only E0011 because
 * @Range lets null pass.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleSecurityIEEE802Auth;

/**
 * JSONリクエストBean
 * 
 */
@Data
@ConfirmHandleSecurityIEEE802Auth
public class HandleSecurityIEEE802AuthReqBean extends JsonBaseReqBean {

  private static final long serialVersionUID = 3078669665263369125L;

  /** グループID */
  @NotNull(message = "E0011") // E0011 必須入力エラー
  @Min(value = -9998, message = "E0011") // E0011 必須入力エラー
  private Long groupId;

  /** 実行種別 1:MFDチェック 2:PC認証強化設定 */
  @NotNull(message = "E0011") // E0011 必須入力エラー
  @Range(min = 1, max = 2, message = "E0029")
  private Integer execKind;

  /** 高IEEE802.1x認証レベル */
  private Integer ieee802authLevelHigh;

  /** 中IEEE802.1x認証レベル */
  private Integer ieee802authLevelMiddle;

  /** 低IEEE802.1x認証レベル */
  private Integer ieee802authLevelLow;

  /** 高EAP種類 */
  private Integer eapAuthTypeHigh;

  /** 中EAP種類 */
  private Integer eapAuthTypeMiddle;

  /** 低EAP種類 */
  private Integer eapAuthTypeLow;

  /** 高「認証サーバーを使用する」（EAP-TLSの場合） */
  private Boolean serverAuthHigh;

  /** 中「認証サーバーを使用する」（EAP-TLSの場合） */
  private Boolean serverAuthMiddle;

  /** 低「認証サーバーを使用する」（EAP-TLSの場合） */
  private Boolean serverAuthLow;

  /**
   * sessionId has no constraint here, so a null or empty value passes bean validation.
   */
  private String sessionId;
}
