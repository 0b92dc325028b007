/*
 * Request bean for paged list queries that carry sort and simple filter conditions. With no values
 * set, it starts at position 1, asks for 10 items and asks for the total count.
 */
package srdm.cloud.common.tco.bean;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.tcoManager.app.bean.SimpleFilter;
import srdm.cloud.tcoManager.app.bean.Sort;

/**
 * JSON 要求用Bean
 * Java Class：JSONヘッダ要求用bean
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
public class JsonBaseReqListBean extends JsonBaseReqBean {
	private static final long serialVersionUID = -7333171757484253442L;

	/** 引数：取得開始位置 */
	private Long startIndex = 1L;
	/** 引数：取得件数 */
	private Long count = 10L;
	/** 引数:Total可否 */
	private Boolean totalFlag = true;
	/** 引数:ソート項目 */
	@Valid
	private List<Sort> sortList = new ArrayList<Sort>();
	/** 引数:フィルタ項目 */
	@Valid
	private List<SimpleFilter> simpleFilterList = new ArrayList<SimpleFilter>();

}
