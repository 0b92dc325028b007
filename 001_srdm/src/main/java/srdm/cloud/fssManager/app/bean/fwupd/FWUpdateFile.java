/*
 * One firmware file entry with its mode, id, name, title, comment and relationId.
 * SetFirmwareUpdateItemResDto.FWUpdateFileResult has these same fields plus fileSize and result.
 */
package srdm.cloud.fssManager.app.bean.fwupd;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.BaseDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class FWUpdateFile extends BaseDto {

	private static final long serialVersionUID = 1L;

	private String mode;

	private String fileId;

	private String fileName;

	private String fileTitle;

	private String fileComment;

	private String relationId;
}
