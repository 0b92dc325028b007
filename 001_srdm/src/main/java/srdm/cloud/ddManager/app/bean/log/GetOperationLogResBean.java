package srdm.cloud.ddManager.app.bean.log;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * The Class GetOperationLogResBean.
 */
@Data
public class GetOperationLogResBean extends JsonBaseResBean {

	/**
	 * Fixed serialization version; logList starts empty rather than null, so a response with no
	 * matches still serializes an empty list.
	 */
	private static final long serialVersionUID = 5277011394514583433L;

	/** The start index. */
	private long startIndex;

	/** The count. */
	private long count;

	/** The result count. */
	private long resultCount;

	/** The total count. */
	private long totalCount;

	/** The log list. */
	private List<Log> logList = new ArrayList<>();

}
