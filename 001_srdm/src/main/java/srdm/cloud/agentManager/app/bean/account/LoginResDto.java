/*
 * Login result: a primitive flag that is false when unset, and a nullable home group ID.
 */
package srdm.cloud.agentManager.app.bean.account;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class LoginResDto extends JsonBaseResBean {

	private static final long serialVersionUID = 4826722040712676830L;

	/** 認証結果 */
	private boolean validateResultFlg;

	/** ホームグループID */
	private Long homeGroupId;
}
