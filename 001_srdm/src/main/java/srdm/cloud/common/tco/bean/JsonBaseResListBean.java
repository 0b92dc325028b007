/*
 * Response bean for filtered list results, holding the paging, sort and filter values and the
 * result counts. Every field except the lists starts null.
 */
package srdm.cloud.common.tco.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.tcoManager.app.bean.SimpleFilter;
import srdm.cloud.tcoManager.app.bean.Sort;

/**
 * JSON 応答用Bean
 * Java Class：JSONヘッダ応答用bean
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
public class JsonBaseResListBean extends JsonBaseResBean {
	private static final long serialVersionUID = -6736508047346749057L;

	/** 引数：取得開始位置 */
	private Long startIndex = null;
	/** 引数：取得件数 */
	private Long count = null;
	/** 引数:Total可否 */
	private Boolean totalFlag = null;
	/** 引数:ソート項目 */
	private List<Sort> sortList = new ArrayList<Sort>();
	/** 引数:フィルタ項目 */
	private List<SimpleFilter> simpleFilterList = new ArrayList<SimpleFilter>();
	/** 対象件数 */
	private Long totalCount = null;
	/** 取得件数 */
	private Long resultCount = null;

}
