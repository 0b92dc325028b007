package srdm.cloud.fssManager.app.bean.fwupd;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;
import srdm.cloud.fssManager.Unk;

@Data
@EqualsAndHashCode(callSuper = false)
public class SetFirmwareUpdateItemResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Unk groupId;

	private List<FWUpdateFileResult> resultList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class FWUpdateFileResult extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk mode;

		private Unk fileId;

		private Unk fileName;

		private Unk fileTitle;

		private Unk fileComment;

		private Unk fileSize;

		private Unk relationId;

		private Unk result;
	}
}
