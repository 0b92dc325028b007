package srdm.cloud.idpManager.app.bean.schedule;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

/**
 * グループスケジュール一覧取得APIのリクエスト
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetScheduleListReqBean extends JsonBaseReqBean {

	/** グループID */
	@NotBlank(message = "E0011")
	private String groupId;
}
