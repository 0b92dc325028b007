package srdm.cloud.idpManager.app.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.idpManager.validation.SimpleFilterVal;
import srdm.common.bean.BaseBean;

/**
 * 状態絞り込み（powerStatus / communicationStatus 等）
 */
@Data
@EqualsAndHashCode(callSuper = false)
@SimpleFilterVal
public class SimpleFilter extends BaseBean {

	/** 絞り込みキー */
	private String key;

	/** 絞り込み値 */
	private String value;
}
