/*
 * Carries a request to set the detail schedules of one schedule group; a null group ID or list
 * fails with code E0011, and each ScheduleItem is validated in turn.
 */
package srdm.cloud.fssManager.app.bean.data;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/** Setデータリクエスト 明細スケジュール */
@Data
@EqualsAndHashCode(callSuper = false)
public class SetDataScheduleItemReqDto extends JsonBaseReqGetDto {

	/**
	 * Fixed serialization version, so serialized forms stay compatible.
	 */
	private static final long serialVersionUID = -6271784385995198634L;

	/**  スケジュールグループID(必須)*/
	@NotNull(message = "E0011")
	private Long groupId;

	/**  明細のスケジュールリスト(必須)*/
	@NotNull(message = "E0011")
	@Valid
	private List<ScheduleItem> scheduleList;

}
