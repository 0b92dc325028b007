/*
 * Request removing discovery conditions from a group, under @DeleteDiscoverSettings. conditionId
 * is a List<Long> despite its singular name, so one request can carry several condition IDs.
 */
package srdm.cloud.agentManager.app.bean.group;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.DeleteDiscoverSettings;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@DeleteDiscoverSettings
@EqualsAndHashCode(callSuper = true)
public class DeleteDiscoverSettingsReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 1623753861721962236L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** 条件ID */
	private List<Long> conditionId;
}
