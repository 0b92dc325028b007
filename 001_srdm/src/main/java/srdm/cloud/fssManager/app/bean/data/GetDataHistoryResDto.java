/*
 * Response body of a data history query for one device, named by machineName and serialNumber
 * within a group. It holds the paging fields, the result and total counts, and one
 * HistoryDataResult per entry with that entry's last access, last result and last command result
 * code.
 */
package srdm.cloud.fssManager.app.bean.data;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetDataHistoryResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Long groupId;

	private String machineName;

	private String serialNumber;

	private Long startIndex;

	private Long count;

	private Long resultCount;

	private Long totalCount;

	private Boolean totalFlag;

	private List<HistoryDataResult> dataList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class HistoryDataResult extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Long _index;

		private String dataId;

		private Long lastAccess;

		private String lastResult;

		private Long lastCommandResultCode;
	}
}
