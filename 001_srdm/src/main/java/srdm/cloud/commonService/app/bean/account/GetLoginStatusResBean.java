/*
 * Response telling the client whether a login currently exists.
 */
package srdm.cloud.commonService.app.bean.account;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.common.bean.JsonBaseResBean;

/** account/getLoginStatus/ */
@Data
@EqualsAndHashCode(callSuper = true)
public class GetLoginStatusResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 1L;

	private boolean loginFlg;
}
