package srdm.cloud.commonService.app.bean.account;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.common.bean.JsonBaseReqBean;

/** account/loginForSchedule/ (the managers' scheduled work, from this host only) */
@Data
@EqualsAndHashCode(callSuper = true)
public class LoginForScheduleReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 1L;

	/**
	 * No password; only domain and account are sent.
	 */
	private String domainId;
	private String accountId;
}
