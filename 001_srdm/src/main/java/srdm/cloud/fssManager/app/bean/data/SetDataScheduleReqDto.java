/*
 * Carries a request to set the schedules of one schedule group, with cascading validation into
 * each Schedule and the optional exclusion-control object.
 */
package srdm.cloud.fssManager.app.bean.data;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/** Setデータリクエスト　スケジュール */
@Data
@EqualsAndHashCode(callSuper = false)
public class SetDataScheduleReqDto extends JsonBaseReqGetDto {

	private static final long serialVersionUID = 6021946170594148160L;

	/**
	 * A null group ID is rejected with message code E0011.
	 */
	@NotNull(message = "E0011")
	private Long groupId;

	/**スケジュールリスト */
	@NotNull(message = "E0011")
	@Valid
	private List<Schedule> scheduleList;

	/** 排他制御用オブジェクト */
	@Valid
	private OperateForExclusionGetData operateForExclusion;

}
