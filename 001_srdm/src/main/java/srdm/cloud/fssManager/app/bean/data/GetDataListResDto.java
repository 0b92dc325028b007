/*
 * Response body of a data list query: the group, the paging fields and counts, and one DataResult
 * per row. Each row ties a device (machineName, serialNumber) to a schedule (scheduleId,
 * scheduleName, scheduleDataId) and gives its next and last access and last result.
 */
package srdm.cloud.fssManager.app.bean.data;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetDataListResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Long groupId;

	private Long startIndex;

	private Long count;

	private Long resultCount;

	private Long totalCount;

	private Boolean totalFlag;

	private List<DataResult> dataList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class DataResult extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Long _index;

		private String dataId;

		private String machineName;

		private String serialNumber;

		private String scheduleId;

		private String scheduleName;

		private String scheduleDataId;

		private Long nextAccess;

		private Long lastAccess;

		private String lastResult;

		private Long lastCommandResultCode;

		/**
		 * Lombok names this field's accessors getGetNow and setGetNow.
		 */
		private Long getNow;
	}
}
