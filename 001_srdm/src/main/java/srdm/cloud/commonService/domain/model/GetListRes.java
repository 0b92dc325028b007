/*
 * One page of a list query: how many entries it returned, the overall total, and an untyped list.
 */
package srdm.cloud.commonService.domain.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class GetListRes implements Serializable {

	private static final long serialVersionUID = 507016855663550744L;
	/** 検索結果件数 */
	private long resultCount;

	/** 全件数 */
	private long totalCount;

	/** データのリスト */
	List<?> list;
}
