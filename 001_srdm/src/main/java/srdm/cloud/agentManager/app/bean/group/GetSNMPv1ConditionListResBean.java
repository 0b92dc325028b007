/*
 * Adds no fields to JsonBaseResBean. Its toString leaves out inherited fields, while equals and
 * hashCode include them.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * SNMPv1条件取得データオブジェクト
 */
@ToString @EqualsAndHashCode(callSuper = true)
public class GetSNMPv1ConditionListResBean extends JsonBaseResBean
{
	private static final long serialVersionUID = 4631514547980709309L;
	
}
