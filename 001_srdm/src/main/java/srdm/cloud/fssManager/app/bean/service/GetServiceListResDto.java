/*
 * Response body of a service list for a group, with a trashBoxFlag, paging and sort settings,
 * counts, and one ServiceResult per device. Each row repeats its own groupId and pairs the polling
 * and alert Boolean flags with the lastPolling and lastAlert timestamps, next to serviceStatus and
 * serviceStarted.
 */
package srdm.cloud.fssManager.app.bean.service;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;
import srdm.cloud.fssManager.app.bean.Sort;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetServiceListResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Long groupId;

	private Boolean trashBoxFlag;

	private Long startIndex;

	private Long count;

	private Long resultCount;

	private Long totalCount;

	private Boolean totalFlag;

	private List<Sort> sortList;

	private List<ServiceResult> serviceList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class ServiceResult extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Long _index;

		private Long groupId;

		private String machineName;

		private String serialNumber;

		private String serviceStatus;

		private Long serviceStarted;

		private Long lastPolling;

		private Boolean polling;

		private Long lastAlert;

		private Boolean alert;
	}
}
