/*
 * Response body for deleting cloning execution logs, adding no fields to JsonBaseResBean.
 */
package srdm.cloud.tcoManager.app.bean.cloningLog;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * With no own fields and callSuper = false, Lombok's equals treats any two instances as equal.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
public class DeleteCloningExecutionLogResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 8860280553640669442L;

}
