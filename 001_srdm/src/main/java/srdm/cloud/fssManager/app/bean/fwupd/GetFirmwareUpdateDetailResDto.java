/*
 * Response body with one device's firmware update detail: the device identity and supportedModel,
 * the update id, time and memo, the firmware file with its transfer time and zone id, the current
 * firmware list and a history of status changes. These nested classes are separate types from the
 * same-named ones inside GetFirmwareUpdateListResDto.FWUpdateData.
 */
package srdm.cloud.fssManager.app.bean.fwupd;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetFirmwareUpdateDetailResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Long groupId;

	private String machineName;

	private String serialNumber;

	private Boolean supportedModel;

	private String fwUpdateId;

	private String fwUpdateDateTime;

	private String fwUpdateMemo;

	private String fileId;

	private String fileName;

	private String fileTitle;

	private String fileComment;

	/**
	 * The file count, number and size are Long here, so they can be null, unlike the primitive
	 * long fields of the list response.
	 */
	private Long fileCount;

	private Long fileNumber;

	private Long fileSize;

	private String fileTransferTimeZoneId;

	private Long fileTransferTimestamp;

	private List<CurrentFirmwareInfo> currentFirmwareInfoList;

	private List<StatusChange> statusChangeList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class CurrentFirmwareInfo extends BaseDto {

		private static final long serialVersionUID = 1L;

		/**
		 * This entry uses index, whereas StatusChange uses _index.
		 */
		private Long index;

		private String name;

		private String version;
	}

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class StatusChange extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Long _index;

		private String updateStatus;

		private Long timestamp;

		private String reservationDateTime;

		private Long fileXferTimestamp;

		private Long transferredFileNumber;

		private Long lastCommandCode;

		private Long lastCommandResultCode;

		private Long lastCommandResultCodeDetail;
	}
}
