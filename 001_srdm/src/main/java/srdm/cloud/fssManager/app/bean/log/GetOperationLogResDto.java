/*
 * Response body of an operation log query: the group, the paging fields and counts, and one
 * LogResult per log entry. Each entry holds its time, kind, operation strings and result, the
 * acting account with its login domain and group, and the device.
 */
package srdm.cloud.fssManager.app.bean.log;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetOperationLogResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Long groupId;

	private Long startIndex;

	private Long count;

	private Long resultCount;

	private Long totalCount;

	private Boolean totalFlag;

	private List<LogResult> resultList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class LogResult extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Long _index;

		private String opeLogId;

		private Long timestamp;

		private String kind;

		/**
		 * Lombok's equals and hashCode compare this array by its content.
		 */
		private String[] operation;

		private String result;

		private String accountId;

		private String accountName;

		private String accountStatus;

		private String loginDomainId;

		private String loginGroupId;

		private String machineName;

		private String serialNumber;
	}
}
