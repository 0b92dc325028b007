/*
 * Response bean that returns the execution ID of a cloning schedule item; Lombok @Data generates
 * its accessors.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * クラス名：クローニングスケジュール設定のレスポンスBean
 *
 */
@Data
public class SetCloningScheduleItemResBean extends JsonBaseResBean {
	
	/**
	 * Changing this version makes older serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 2704295892354790997L;

	// 実行ID
	private String executionId;

}
