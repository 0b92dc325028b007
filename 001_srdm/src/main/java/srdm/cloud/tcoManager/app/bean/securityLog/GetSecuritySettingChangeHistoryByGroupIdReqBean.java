/*
 * List request on JsonBaseReqList2Bean for a group. groupId is required and must be at least
 * -9998. startDate, endDate and changedOnly carry no constraints, so null or any string passes
 * here.
 */
package srdm.cloud.tcoManager.app.bean.securityLog;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseReqList2Bean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetSecuritySettingChangeHistoryByGroupIdReqBean extends JsonBaseReqList2Bean {

	private static final long serialVersionUID = 5194856050490279417L;

	private String sessionId;

	@NotNull(message = "E0011")
	@Min(value = -9998L, message = "E0011")
	private Long groupId;

	/**  開始日時  */
	private String startDate;

	/**  終了日時  */
	private String endDate;

	/**  差分ありのみを対象とする  */
	private Boolean changedOnly;

	public interface GetSecuritySettingChangeHistoryByGroupId extends Default {
	}
}
