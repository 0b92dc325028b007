package srdm.cloud.fssManager.app.bean.fwupd;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;
import srdm.cloud.fssManager.Unk;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetFirmwareUpdateListResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Unk groupId;

	private Unk startIndex;

	private Unk count;

	private Unk resultCount;

	private Unk totalCount;

	private Unk totalFlag;

	private List<FWUpdateData> fwupdList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class FWUpdateData extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk _index;

		private Unk machineName;

		private Unk serialNumber;

		private Unk supportedModel;
	}
}
