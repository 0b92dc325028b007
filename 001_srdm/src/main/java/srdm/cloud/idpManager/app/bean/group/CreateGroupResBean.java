/*
 * Response body for group creation, carrying only what the JSON response base provides.
 */
package srdm.cloud.idpManager.app.bean.group;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

@Data
public class CreateGroupResBean extends JsonBaseResBean {

	/** Serial Version UID. */
	private static final long serialVersionUID = -486080962933624073L;
}
