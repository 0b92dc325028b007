/*
 * Request body of a data list query carrying paging, group, filter and sort options, checked by
 * Bean Validation. The GetDataList group extends Default, so validating with it also runs the
 * Default-group checks.
 */
package srdm.cloud.fssManager.app.bean.data;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;
import java.util.List;
import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.fssManager.app.bean.Sort;
import srdm.cloud.fssManager.validation.FilterId;
import srdm.common.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetDataListReqDto extends JsonBaseReqBean {

	private static final long serialVersionUID = 1L;

	private Long startIndex;

	private Long count;

	@NotNull(message = "E0011")
	private Long groupId;

	/**
	 * Which filter ids are accepted is decided by the FilterId validator, not by this class.
	 */
	@FilterId
	private String filterId;

	private Boolean totalFlag;

	@Valid
	private List<Sort> sortList;

	/** ソートキーの検証グループ */
	public interface GetDataList extends Default {}
}
