/*
 * Response bean that adds one public condition ID to JsonBaseResBean. Because it uses @Data, its
 * accessors and toString cover that field.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * アクション：検出条件登録レスポンスデータオブジェクト
 */
@Data @EqualsAndHashCode(callSuper = true)
public class SetDiscoverConditionResBean extends JsonBaseResBean
{
	private static final long serialVersionUID = 6597239911415359274L;

	/**
	 * 検出条件ID
	 */
	public Long conditionId;
	
}
