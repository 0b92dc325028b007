/*
 * Login request carrying domain, account name and password; Lombok equals and hashCode include the
 * base bean's fields and the password.
 */
package srdm.cloud.agentManager.app.bean.account;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class LoginReqDto extends JsonBaseReqBean {

	private static final long serialVersionUID = 5518772236041083697L;

	/** ドメインID */
	private String domainId;

	/** アカウント名 */
	private String accountName;

	/** パスワード */
	private String password;
}
