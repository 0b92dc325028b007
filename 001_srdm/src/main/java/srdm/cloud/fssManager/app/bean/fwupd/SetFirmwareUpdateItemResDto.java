/*
 * Response to a firmware item update: the group id and one FWUpdateFileResult per file, which
 * echoes FWUpdateFile's fields and adds the file size and a per-file Boolean result. resultList
 * starts as an empty list rather than null, though Lombok's setter can still replace it, null
 * included.
 */
package srdm.cloud.fssManager.app.bean.fwupd;

import java.util.ArrayList;
import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class SetFirmwareUpdateItemResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Long groupId;

	/** the upload branch of the controller adds to it without setting it */
	private List<FWUpdateFileResult> resultList = new ArrayList<>();

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class FWUpdateFileResult extends BaseDto {

		private static final long serialVersionUID = 1L;

		private String mode;

		private String fileId;

		private String fileName;

		private String fileTitle;

		private String fileComment;

		private Long fileSize;

		private String relationId;

		private Boolean result;
	}
}
