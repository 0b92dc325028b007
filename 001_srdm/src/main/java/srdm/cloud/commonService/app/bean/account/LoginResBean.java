package srdm.cloud.commonService.app.bean.account;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.common.bean.JsonBaseResBean;

/** account/login/, account/loginForSchedule/: the session itself comes back as the cookie. */
@Data
@EqualsAndHashCode(callSuper = true)
public class LoginResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the result flag is in the body; the session id goes out as a cookie.
	 */
	private boolean validateResultFlg;
}
