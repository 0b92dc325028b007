/*
 * Holds the parameters of a device-list request: paging by startIndex and count, selectors for
 * group, filter, attribute and device, and lists of key/value filters and sort entries. The
 * class-level @GetDeviceList constraint validates the whole bean. Positional accessors let callers
 * walk both lists by index, and getSortOrder supplies "ascending" when an entry gives no order.
 */
package srdm.cloud.agentManager.app.bean.device;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.GetDeviceList;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
@GetDeviceList
public class GetDeviceListReqBean extends JsonBaseReqBean {
	
	private static final long serialVersionUID = 5248643499835929741L;

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class Filter extends BaseBean {
		
		private static final long serialVersionUID = 7767863133768562200L;
		
		private String key = null;
		private String value = null;
	}
	
	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class Sort extends BaseBean {
		
		private static final long serialVersionUID = -6607410504487199805L;
		
		public String sortKey = null;
		public String sortOrder = null;
	}

	private String sessionId;
	private Long   startIndex;
	private Long   count;
	private Long   groupId;
	private String filterId;
	private String attribute;
	private String deviceId;
	
	public List<Filter> simpleFilterList = new ArrayList<>();
	public List<Sort> sortList = new ArrayList<>();
	
	/**
	 * Reads the i-th filter's key; List.get throws IndexOutOfBoundsException when i is outside
	 * 0..size-1.
	 */
	public String getKey(final int i) {
		Filter filter = this.simpleFilterList.get(i);
		return filter.key;
	}
	
	public String getValue(final int i) {
		Filter filter = this.simpleFilterList.get(i);
		return filter.value;
	}
	
	public String getSortKey(final int i) {
		final Sort sort = this.sortList.get(i);
		return sort.sortKey;
	}
	
	public String getSortOrder(final int i) {
		final Sort sort = this.sortList.get(i);
		// A null or empty order falls back to "ascending", so {sortKey:"name", sortOrder:""} sorts
		// ascending.
		if (sort.sortOrder != null && !sort.sortOrder.isEmpty()) {
			return sort.sortOrder;
		}
		
		return "ascending";
	}
	
}
