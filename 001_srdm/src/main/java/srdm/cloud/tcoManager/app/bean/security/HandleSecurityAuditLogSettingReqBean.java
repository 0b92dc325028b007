package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmSecurityAuditLogSettings;

/**
 * セキュリティ監査ログ設定のリクエストBeanクラスです。
 */
@Data
@ConfirmSecurityAuditLogSettings
public class HandleSecurityAuditLogSettingReqBean extends JsonBaseReqBean {
  /** serialVersionUID */
  private static final long serialVersionUID = 7255935590251926370L;

  /** グループID */
  @NotNull(message = "E0011")
  @Min(value = -9998, message = "E0011")
  private Long groupId;

  /** 実行区分 */
  @NotNull(message = "E0011")
  @Range(min = 1, max = 2, message = "E0029")
  private Integer execKind;

  /** 記録するログの優先度 [高] */
  private Integer auditLogHigh;

  /** 記録するログの優先度 [中] */
  private Integer auditLogMiddle;

  /** 記録するログの優先度 [低] */
  private Integer auditLogLow;

  /** クライアント内のセキュリティ監査ログ記録 */
  private Boolean storageServer;

  /** サーバへのセキュリティ監査ログ送信 */
  private Boolean serverSend;

  /** IPアドレスorドメイン */
  private String serverAddress;

  /** SSL */
  private Boolean ssl;

  /** ポート番号 */
  private Integer port;

  /** SSLポート番号 */
  private Integer sslPort;

  /** セッションID */
  private String sessionId;

}
