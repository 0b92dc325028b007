/*
 * Base of the JSON response beans; each instance is created with its own non-null common part.
 */
package srdm.cloud.common.tco.bean;

import lombok.Data;

import srdm.common.bean.BaseBean;

/**
 * JSON 応答ヘッダ Bean
 */
@Data
public class JsonBaseResBean extends BaseBean {
	private static final long serialVersionUID = 426655339309172885L;

	/** 共通項目 */
	private JsonCommonBean common = new JsonCommonBean();

}
