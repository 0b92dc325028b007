package srdm.cloud.idpManager.app.bean.group;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

/**
 * グループ作成APIのリクエスト（agentManagerから）
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CreateGroupReqBean extends JsonBaseReqBean {

	/** グループID */
	@NotBlank(message = "E0011")
	private String groupId;
}
