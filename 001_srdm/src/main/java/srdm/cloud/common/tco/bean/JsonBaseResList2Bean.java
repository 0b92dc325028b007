/*
 * Abstract response bean for list results without filters, holding the paging and sort values and
 * the result counts. Its fields are public and also have Lombok accessors.
 */
package srdm.cloud.common.tco.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.tcoManager.app.bean.Sort;

/**
 * JSON 応答用Bean
 * Java Class：SimpleFilterを使わないJSONヘッダ応答用bean
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public abstract class JsonBaseResList2Bean extends JsonBaseResBean {
	private static final long serialVersionUID = -6736508047346749057L;

	/** 引数：取得開始位置 */
	public Long startIndex = null;
	/** 引数：取得件数 */
	public Long count = null;
	/** 引数:Total可否 */
	public Boolean totalFlag = null;
	/** 引数:ソート項目 */
	public List<Sort> sortList = new ArrayList<Sort>();
	/** 対象件数 */
	public Long totalCount = null;
	/** 取得件数 */
	public Long resultCount = null;

}
