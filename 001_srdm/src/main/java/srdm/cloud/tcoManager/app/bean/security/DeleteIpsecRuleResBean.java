package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * ネットワークセキュリティ設定ルール情報の削除のレスポンスBeanクラスです。
 */
@Data
public class DeleteIpsecRuleResBean extends JsonBaseResBean {
  /** serialVersionUID */
  private static final long serialVersionUID = -8449631531358981813L;

}
