package srdm.cloud.fssManager.app.bean.data;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;
import srdm.cloud.fssManager.Unk;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetDataHistoryResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Unk groupId;

	private Unk machineName;

	private Unk serialNumber;

	private Unk startIndex;

	private Unk count;

	private Unk resultCount;

	private Unk totalCount;

	private Unk totalFlag;

	private List<HistoryDataResult> dataList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class HistoryDataResult extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk _index;

		private Unk dataId;

		private Unk lastAccess;

		private Unk lastResult;

		private Unk lastCommandResultCode;
	}
}
