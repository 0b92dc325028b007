/*
 * Login request identifying the account by domain and account name, with the password in clear.
 */
package srdm.cloud.commonService.app.bean.account;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.common.bean.JsonBaseReqBean;

/** account/login/ */
@Data
@EqualsAndHashCode(callSuper = true)
public class LoginReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 1L;

	private String domainId;
	private String accountName;
	private String password;
}
