package srdm.cloud.fssManager.app.bean.fwupd;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;
import srdm.cloud.fssManager.Unk;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetFirmwareUpdateHistoryResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Unk groupId;

	private Unk machineName;

	private Unk serialNumber;

	private Unk supportedModel;

	private Unk startIndex;

	private Unk count;

	private Unk resultCount;

	private Unk totalCount;

	private Unk totalFlag;

	private List<FWUpdateHistory> fwupdHistory;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class FWUpdateHistory extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk _index;

		private Unk fwUpdateId;

		private Unk request;

		private Unk result;

		private Unk resultTimestamp;

		private Unk fileTitle;

		private Unk fileComment;

		private Unk fwUpdateMemo;

		private Unk lastCommandCode;

		private Unk lastCommandResultCode;

		private Unk lastCommandResultCodeDetail;
	}
}
