/*
 * Response body of one device's firmware update history: the device identity and supportedModel,
 * the paging fields and counts, and one FWUpdateHistory per update. Each FWUpdateHistory holds
 * that update's request, result, result time, file title and comment, memo and last command codes.
 */
package srdm.cloud.fssManager.app.bean.fwupd;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetFirmwareUpdateHistoryResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Long groupId;

	private String machineName;

	private String serialNumber;

	private Boolean supportedModel;

	private Long startIndex;

	private Long count;

	/**
	 * resultCount and totalCount are primitive long, so they read 0 when never set rather than
	 * null.
	 */
	private long resultCount;

	private long totalCount;

	private Boolean totalFlag;

	private List<FWUpdateHistory> fwupdHistory;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class FWUpdateHistory extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Long _index;

		private String fwUpdateId;

		private String request;

		private String result;

		private Long resultTimestamp;

		private String fileTitle;

		private String fileComment;

		private String fwUpdateMemo;

		private Long lastCommandCode;

		private Long lastCommandResultCode;

		private Long lastCommandResultCodeDetail;
	}
}
