/*
 * Response holding a target group id and its cloning execution log rows. logList starts as an
 * empty ArrayList, so a bean with no rows added still returns an empty list, not null.
 */
package srdm.cloud.tcoManager.app.bean.cloningLog;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseResListBean;
import srdm.common.bean.BaseBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetCloningExecutionLogResBean extends JsonBaseResListBean {

	private static final long serialVersionUID = 6585846212665347245L;

	private Long targetGroupId;

	private List<CloningExecutionLog> logList = new ArrayList<>();

	/**
	 * One log row; callSuper is false, so equality compares only the fields declared here.
	 */
	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class CloningExecutionLog extends BaseBean {
		private static final long serialVersionUID = 4418022510923350811L;
		private String logId;
		private Long timestamp;
		private String loginDomainId;
		private String accountId;
		private String operation;
		private String fileName;
		private String fileType;
		private String result;
	}
}
