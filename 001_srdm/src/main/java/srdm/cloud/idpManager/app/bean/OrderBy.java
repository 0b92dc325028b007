package srdm.cloud.idpManager.app.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.BaseBean;

/**
 * ソート順
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class OrderBy extends BaseBean {

	/** ソートキー */
	private String key;

	/** ascending / descending */
	private String order;
}
