/*
 * Response of account/getLoginAccountInfo/, carrying the account's domain, role, home group,
 * locale and time-zone fields plus its permission list.
 */
package srdm.cloud.commonService.app.bean.account;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.commonService.domain.model.Permission;
import srdm.common.bean.JsonBaseResBean;

/** account/getLoginAccountInfo/: the logged-in account and the permissions of its role. */
@Data
@EqualsAndHashCode(callSuper = true)
public class GetLoginAccountInfoResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 1L;

	private String domainId;
	private String domainName;
	private String accountId;
	private String accountName;
	private String roleId;
	private String homeGroupId;
	private String language;
	private String dateTimeFormat;
	private String timeZoneSpecifingType;
	private String timeZoneId;
	/**
	 * Starts as an empty list, so the response carries [] rather than null when no permissions are
	 * added.
	 */
	private List<Permission> permissionList = new ArrayList<>();
}
