/*
 * Adds no fields to JsonBaseResBean and only gives this response its own type.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * The generated toString shows only this class's own fields, of which there are none, while equals
 * and hashCode also compare the inherited state.
 */
@ToString @EqualsAndHashCode(callSuper = true)
public class GetRefGroupSummaryInfoResBean extends JsonBaseResBean
{
	private static final long serialVersionUID = 9121042429254690121L;

}
