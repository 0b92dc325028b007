package srdm.cloud.fssManager.app.bean.service;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;
import srdm.cloud.fssManager.Unk;
import srdm.cloud.fssManager.app.bean.Sort;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetServiceListResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Unk groupId;

	private Unk trashBoxFlag;

	private Unk startIndex;

	private Unk count;

	private Unk resultCount;

	private Unk totalCount;

	private Unk totalFlag;

	private List<Sort> sortList;

	private List<ServiceResult> serviceList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class ServiceResult extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk _index;

		private Unk groupId;

		private Unk machineName;

		private Unk serialNumber;

		private Unk serviceStatus;

		private Unk serviceStarted;

		private Unk lastPolling;

		private Unk polling;

		private Unk lastAlert;

		private Unk alert;
	}
}
