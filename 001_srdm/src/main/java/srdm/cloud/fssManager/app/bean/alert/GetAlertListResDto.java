/*
 * Response body for an alert list page: the group, paging and sort settings with result and total
 * counts, and one AlertItemResult per returned alert. Lombok @Data generates the accessors, and
 * equality ignores the fields inherited from JsonBaseResDto.
 */
package srdm.cloud.fssManager.app.bean.alert;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;
import srdm.cloud.fssManager.app.bean.Sort;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetAlertListResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Long groupId;

	private Long startIndex;

	private Long count;

	private Long resultCount;

	private Long totalCount;

	private Boolean totalFlag;

	private List<Sort> sortList;

	private List<AlertItemResult> alertList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class AlertItemResult extends BaseDto {

		private static final long serialVersionUID = 1L;

		/**
		 * Lombok generates get_index and set_index for this field.
		 */
		private Long _index;

		private String alertId;

		private String alertType;

		private String machineName;

		private String serialNumber;

		private String alertSentDateTime;

		private Long alertReceived;
	}
}
