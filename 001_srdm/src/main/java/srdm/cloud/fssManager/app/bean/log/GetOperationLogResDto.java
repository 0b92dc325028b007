package srdm.cloud.fssManager.app.bean.log;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;
import srdm.cloud.fssManager.Unk;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetOperationLogResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Unk groupId;

	private Unk startIndex;

	private Unk count;

	private Unk resultCount;

	private Unk totalCount;

	private Unk totalFlag;

	private List<LogResult> resultList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class LogResult extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk _index;

		private Unk opeLogId;

		private Unk timestamp;

		private Unk kind;

		private Unk operation;

		private Unk result;

		private Unk accountId;

		private Unk accountName;

		private Unk accountStatus;

		private Unk loginDomainId;

		private Unk loginGroupId;

		private Unk machineName;

		private Unk serialNumber;
	}
}
