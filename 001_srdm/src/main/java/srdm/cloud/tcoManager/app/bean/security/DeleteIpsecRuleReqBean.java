package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;

/**
 * ネットワークセキュリティ設定ルール情報の削除のリクエストBeanクラスです。
 */
@Data
public class DeleteIpsecRuleReqBean extends JsonBaseReqBean {
  /** serialVersionUID */
  private static final long serialVersionUID = -6475863885621829629L;

  /** グループID */
  @NotNull(message = "E0011")
  @Min(value = -9998, message = "E0011")
  private Long groupId;

  /** IPsecルールIDリスト */
  @NotNull(message = "E0011")
  @Size(min = 1, message = "E0011")
  private List<Long> ipsecRuleIdList = new ArrayList<>();

  /** セッションID */
  private String sessionId;

}
