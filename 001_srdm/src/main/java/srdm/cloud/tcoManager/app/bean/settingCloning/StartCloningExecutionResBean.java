/*
 * Response bean that returns the numeric request ID of a started cloning execution, with
 * Lombok-generated accessors.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * クラス名：クローニング実行開始のレスポンスBean
 *
 */
@Data
public class StartCloningExecutionResBean extends JsonBaseResBean {
	
	/**
	 * Changing this version makes older serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 9072466367088744207L;

	// リクエストID
	private Long requestId;

}
