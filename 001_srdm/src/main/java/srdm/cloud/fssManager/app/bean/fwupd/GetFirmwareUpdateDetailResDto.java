package srdm.cloud.fssManager.app.bean.fwupd;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;
import srdm.cloud.fssManager.Unk;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetFirmwareUpdateDetailResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Unk groupId;

	private Unk machineName;

	private Unk serialNumber;

	private Unk fwUpdateId;

	private Unk fwUpdateDateTime;

	private Unk fwUpdateMemo;

	private Unk fileId;

	private Unk fileName;

	private Unk fileTitle;

	private Unk fileComment;

	private Unk fileCount;

	private Unk fileNumber;

	private Unk fileSize;

	private Unk fileTransferTimeZoneId;

	private Unk fileTransferTimestamp;

	private List<CurrentFirmwareInfo> currentFirmwareInfoList;

	private List<StatusChange> statusChangeList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class CurrentFirmwareInfo extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk index;

		private Unk name;

		private Unk version;
	}

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class StatusChange extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk _index;

		private Unk updateStatus;

		private Unk timestamp;

		private Unk reservationDateTime;

		private Unk fileXferTimestamp;

		private Unk transferredFileNumber;

		private Unk lastCommandCode;

		private Unk lastCommandResultCode;

		private Unk lastCommandResultCodeDetail;
	}
}
