/*
 * Response listing stored filters. Each FilterList wraps one Filter under the key filter. A Filter
 * holds its id, type, name, block operation and an array of block conditions.
 */
package srdm.cloud.tcoManager.app.bean.filter;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseResBean;
import srdm.common.bean.BaseBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetFilterResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 8528735796112010139L;

	/** domainExtension.tcoFilterList entries ({filter:{...}}), as stored by createFilter/setFilter. */
	private List<FilterList> filterList = new ArrayList<>();

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class FilterList extends BaseBean {
		private static final long serialVersionUID = -4731092876150341236L;
		private Filter filter;
	}

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class Filter extends BaseBean {
		private static final long serialVersionUID = 2860094154372411830L;
		private String filterId;
		private String filterType;
		private String filterName;
		private String blockOperation;
		/**
		 * An array rather than a list with a default, so a filter read without conditions leaves
		 * this null.
		 */
		private BlockConditionList[] blockConditionList;
	}
}
