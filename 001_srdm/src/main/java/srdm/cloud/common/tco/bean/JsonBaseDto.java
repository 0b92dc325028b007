/*
 * Base DTO for JSON messages: each instance gets its own common part in a public field, which is
 * non-null at construction.
 */
package srdm.cloud.common.tco.bean;

import srdm.common.bean.BaseBean;

/**
 * Json メッセージ基本Dto
 */
public class JsonBaseDto extends BaseBean {
	private static final long serialVersionUID = 1193766819577178381L;
	/** 共通パート */
	public JsonCommonDto common = new JsonCommonDto();

}
