package srdm.cloud.fssManager.app.bean.diag;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;
import srdm.cloud.fssManager.Unk;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetRemoteDiagListResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Unk groupId;

	private Unk startIndex;

	private Unk count;

	private Unk resultCount;

	private Unk totalCount;

	private Unk totalFlag;

	private List<DiagResult> diagList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class DiagResult extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk _index;

		private Unk diagId;

		private Unk diagItemId;

		private Unk machineName;

		private Unk serialNumber;

		private Unk nextAccess;

		private Unk lastAccess;

		private Unk lastResult;

		private Unk lastCommandResultCode;

		private Unk maintenanceName;

		private Unk maintenanceSimType;

		private Unk maintenanceSimNo;

		private Unk maintenanceDataNo;

		private Unk maintenanceValue;

		private Unk maintenanceComment;

		private Unk memo;
	}
}
