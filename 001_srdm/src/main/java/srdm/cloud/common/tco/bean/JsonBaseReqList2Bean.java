/*
 * Request bean for paged, sorted list queries that take no filter conditions, with defaults for
 * any paging value the caller does not set.
 */
package srdm.cloud.common.tco.bean;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.tcoManager.app.bean.Sort;

/**
 * JSON 要求用Bean
 * Java Class：SimpleFilterを使わないJSONヘッダ要求用bean
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
public class JsonBaseReqList2Bean extends JsonBaseReqBean {
	private static final long serialVersionUID = -3324205364478986135L;

	/** 引数：取得開始位置 */
	private Long startIndex = 1L;
	/** 引数：取得件数 */
	private Long count = 10L;
	/** 引数:Total可否 */
	private Boolean totalFlag = true;
	/** 引数:ソート項目 */
	@Valid
	private List<Sort> sortList = new ArrayList<Sort>();

}
