/*
 * Response body returned after a filter is saved, adding no fields to the JSON response base.
 */
package srdm.cloud.idpManager.app.bean.filter;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

@Data
public class SetFilterResBean extends JsonBaseResBean {

	/** Serial Version UID. */
	private static final long serialVersionUID = 2313858390923452201L;
}
