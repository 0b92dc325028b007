package srdm.cloud.ddManager.app.bean.log;

import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * The Class GetOperationLogDetailResBean.
 */
@Data
public class GetOperationLogDetailResBean extends JsonBaseResBean {

	/**
	 * Fixed serialization version; the lists and counts below are what the detail response
	 * serializes.
	 */
	private static final long serialVersionUID = 2296370572152537247L;

	/** The result count. */
	private long resultCount;

	/** The domain id. */
	private String domainId;

	/** The log id. */
	private String logId;

	/** The item list. */
	private List<Item> itemList;

}
