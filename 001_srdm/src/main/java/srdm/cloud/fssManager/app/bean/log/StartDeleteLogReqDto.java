/*
 * Holds one Long field that Bean Validation checks only for presence.
 */
package srdm.cloud.fssManager.app.bean.log;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * ログ削除開始 (スケジュールからの呼び出し): 保存期間 (日)
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class StartDeleteLogReqDto extends JsonBaseReqGetDto {

	private static final long serialVersionUID = 1L;

	/**
	 * Only null is rejected (E0011); there is no range check here, so a zero or negative period
	 * passes validation.
	 */
	@NotNull(message = "E0011")
	private Long period;
}
