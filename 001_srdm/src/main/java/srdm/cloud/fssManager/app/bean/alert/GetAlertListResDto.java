package srdm.cloud.fssManager.app.bean.alert;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;
import srdm.cloud.fssManager.Unk;
import srdm.cloud.fssManager.app.bean.Sort;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetAlertListResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Unk groupId;

	private Unk startIndex;

	private Unk count;

	private Unk resultCount;

	private Unk totalCount;

	private Unk totalFlag;

	private List<Sort> sortList;

	private List<AlertItemResult> alertList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class AlertItemResult extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk _index;

		private Unk alertId;

		private Unk alertType;

		private Unk machineName;

		private Unk serialNumber;

		private Unk alertSentDateTime;

		private Unk alertReceived;
	}
}
