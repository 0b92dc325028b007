/*
 * Response for group removal, adding no fields to the JSON response base.
 */
package srdm.cloud.idpManager.app.bean.group;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

@Data
public class RemoveGroupResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 8046949325126931662L;
}
