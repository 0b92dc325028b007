/*
 * Response body of a remote diagnosis list query across a group: the paging fields and counts plus
 * one DiagResult per row. Unlike the history response, each row names its own device and adds
 * nextAccess. Lombok @Data supplies the accessors and an equality that ignores JsonBaseResDto's
 * fields.
 */
package srdm.cloud.fssManager.app.bean.diag;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetRemoteDiagListResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Long groupId;

	private Long startIndex;

	private Long count;

	private Long resultCount;

	private Long totalCount;

	private Boolean totalFlag;

	private List<DiagResult> diagList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class DiagResult extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Long _index;

		private String diagId;

		private String diagItemId;

		private String machineName;

		private String serialNumber;

		/**
		 * nextAccess and lastAccess are Long, so either can be null when it is not set.
		 */
		private Long nextAccess;

		private Long lastAccess;

		private String lastResult;

		private Long lastCommandResultCode;

		private String maintenanceName;

		private String maintenanceSimType;

		private String maintenanceSimNo;

		private String maintenanceDataNo;

		private String maintenanceValue;

		private String maintenanceComment;

		private String memo;
	}
}
