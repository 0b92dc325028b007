/*
 * Request body for a paged diagnostic list query: start row, count, a required group ID, a filter
 * ID checked by the FilterId constraint, a total-count flag and a sort list. A null groupId fails
 * validation with message key E0011.
 */
package srdm.cloud.fssManager.app.bean.diag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.fssManager.app.bean.Sort;
import srdm.cloud.fssManager.validation.FilterId;
import srdm.common.bean.JsonBaseReqBean;

/**
 * 診断情報一覧取得要求
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetRemoteDiagListReqDto extends JsonBaseReqBean {
	private static final long serialVersionUID = 6762360906075712993L;
	
	/** 開始行 */
	private Long startIndex;
	
	/** 取得件数 */
	private Long count;
	
	/** グループID */
	@NotNull(message = "E0011")
	private Long groupId;
	
	/** フィルタID */
	@FilterId
	private String filterId;
	
	/** 全件数取得要求有無 */
	private Boolean totalFlag;
	
	/** ソート対象一覧 */
	@Valid
	private List<Sort> sortList;
	
	/**
	 * Validation group marker; because it extends Default, constraints declared without a group
	 * also apply when this group is validated.
	 */
	public interface GetRemoteDiagList extends Default {}
}
