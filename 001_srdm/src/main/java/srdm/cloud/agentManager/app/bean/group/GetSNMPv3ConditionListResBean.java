/*
 * Adds no fields to JsonBaseResBean. Its toString leaves out inherited fields, while equals and
 * hashCode include them.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * SNMPv3条件取得データオブジェクト
 */
@ToString @EqualsAndHashCode(callSuper = true)
public class GetSNMPv3ConditionListResBean extends JsonBaseResBean
{
	private static final long serialVersionUID = 5134377526997415616L;

}
