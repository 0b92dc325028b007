/*
 * Response body describing the filters for one filterTarget as a three-level tree. Each level
 * pairs an _index with its payload: FILTERS wraps a Filter, whose blockConditionList holds
 * BlockCondition entries wrapping a Block, whose detailConditionList holds DetailCondition entries
 * wrapping a Detail (column, operationId, valueString). Filter carries blockOperation next to its
 * block list, and Block carries detailOperation next to its detail list.
 */
package srdm.cloud.fssManager.app.bean.filter;

import java.util.List;
import lombok.Data;
import srdm.cloud.common.fss.dto.BaseDto;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetFilterResDto extends JsonBaseResDto {

	private static final long serialVersionUID = 1L;

	private String filterTarget;

	private List<FILTERS> filterList;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class FILTERS extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Long _index;

		private Filter filter;
	}

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class Filter extends BaseDto {

		private static final long serialVersionUID = 1L;

		private String filterId;

		private String filterName;

		private String filterType;

		private String blockOperation;

		private List<BlockCondition> blockConditionList;
	}

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class BlockCondition extends BaseDto {

		private static final long serialVersionUID = 1L;

		/**
		 * Lombok generates get_index and set_index for every _index field in these wrapper
		 * classes.
		 */
		private Long _index;

		private Block blockCondition;
	}

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class Block extends BaseDto {

		private static final long serialVersionUID = 1L;

		private String detailOperation;

		private List<DetailCondition> detailConditionList;
	}

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class DetailCondition extends BaseDto {

		private static final long serialVersionUID = 1L;

		private Long _index;

		private Detail detailCondition;
	}

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class Detail extends BaseDto {

		private static final long serialVersionUID = 1L;

		private String column;

		private String operationId;

		private String valueString;
	}
}
