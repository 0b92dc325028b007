/*
 * Has no fields of its own, so all of its content comes from JsonBaseResDto.
 */
package srdm.cloud.fssManager.app.bean.log;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * ログ削除開始の応答 (削除は別スレッドで行う)
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class StartDeleteLogResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;
}
