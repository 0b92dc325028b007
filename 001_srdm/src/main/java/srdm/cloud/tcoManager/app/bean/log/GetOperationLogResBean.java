/*
 * Response of LogServiceImpl.getOperationLog: the group id plus one OperationLog per entry of the
 * page. OperationLog renames stored fields: seqId becomes logId, logType becomes type,
 * createTimestamp becomes date, and eventId, eventObject and eventResult become operation, object
 * and result.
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
public class GetOperationLogResBean extends JsonBaseResListBean {

	private static final long serialVersionUID = 3034996972157124113L;

	private Long groupId;
	private List<OperationLog> logList = new ArrayList<>();

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class OperationLog extends BaseBean {
		private static final long serialVersionUID = -1268794424009712839L;
		private Long logId;
		private String type;
		private Long date;
		private String loginDomainId;
		private String accountId;
		private String operation;
		private String object;
		private String result;
		private String description;
		private String groupId;
		private String groupName;
	}
}
