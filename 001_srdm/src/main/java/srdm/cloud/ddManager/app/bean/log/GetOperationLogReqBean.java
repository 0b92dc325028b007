package srdm.cloud.ddManager.app.bean.log;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.groups.Default;

import java.util.List;

import lombok.Data;

import srdm.cloud.ddManager.app.bean.SimpleFilter;
import srdm.cloud.ddManager.app.bean.Sort;
import srdm.common.bean.JsonBaseReqBean;

/**
 * The Class GetOperationLogReqBean.
 */
@Data
public class GetOperationLogReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = -7833000164432517620L;

	/** The start index. */
	@Min(value = 1, message = "E0014")
	private Long startIndex;

	/** The count. */
	@Min(value = 1, message = "E0014")
	private Long count;

	/** The simple filter list. */
	@Valid
	private List<SimpleFilter> simpleFilterList;

	/** The sort list. */
	@Valid
	private List<Sort> sortList;

	/**
	 * The Interface GetOperationLog.
	 */
	public interface GetOperationLog extends Default {

	}

}
