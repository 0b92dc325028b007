/*
 * Request header bean with no fields of its own, which the list request beans extend.
 */
package srdm.cloud.common.tco.bean;

import lombok.Data;

import srdm.common.bean.BaseBean;

/**
 * JSON 要求ヘッダ Bean
 */
@Data
public class JsonBaseReqBean extends BaseBean {
	private static final long serialVersionUID = -3324205364478986135L;

}
