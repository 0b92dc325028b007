/*
 * Response of LogServiceImpl.getOperationLogDetail. It holds the requested groupId and logId plus
 * one LogDetail per device row of the page. In LogDetail, groupId is a String and executionResult
 * a Long, as they are read from the stored device document.
 */
package srdm.cloud.tcoManager.app.bean.log;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseResListBean;
import srdm.common.bean.BaseBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetOperationLogDetailResBean extends JsonBaseResListBean {

	private static final long serialVersionUID = 1269189224670277142L;

	private Long groupId;
	private Long logId;
	private List<LogDetail> logList = new ArrayList<>();

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class LogDetail extends BaseBean {
		private static final long serialVersionUID = 7793302581426219066L;
		private String deviceId;
		private String groupId;
		private Long executionResult;
		private String modelName;
		private String ipAddress;
		private String name;
		private String serialNumber;
	}
}
