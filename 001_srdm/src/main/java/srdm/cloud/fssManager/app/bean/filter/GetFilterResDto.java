package srdm.cloud.fssManager.app.bean.filter;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;
import srdm.cloud.fssManager.Unk;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetFilterResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private Unk filterTarget;

	private List<FILTERS> filterList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class FILTERS extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk _index;

		private Filter filter;
	}

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class Filter extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk filterId;

		private Unk filterName;

		private Unk filterType;

		private Unk blockOperation;

		private List<BlockCondition> blockConditionList;
	}

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class BlockCondition extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk _index;

		private Block blockCondition;
	}

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class Block extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk detailOperation;

		private List<DetailCondition> detailConditionList;
	}

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class DetailCondition extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk _index;

		private Detail detailCondition;
	}

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class Detail extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Unk column;

		private Unk operationId;

		private Unk valueString;
	}
}
