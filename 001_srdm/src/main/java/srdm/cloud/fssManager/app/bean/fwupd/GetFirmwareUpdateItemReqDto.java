/*
 * Request naming only a group; nothing here constrains groupId, so null is accepted.
 */
package srdm.cloud.fssManager.app.bean.fwupd;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetFirmwareUpdateItemReqDto extends JsonBaseReqGetDto {

	private static final long serialVersionUID = 1L;

	private Long groupId;
}
