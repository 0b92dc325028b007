/*
 * Carries the parameters of a device-log request: paging, group, filter and device selectors, a
 * request attribute, and lists of key/value filters and sort entries, all checked by the
 * class-level @GetDeviceLog constraint. Unlike the list request, the two lists are private and are
 * reached through Lombok accessors or the positional helpers below.
 */
package srdm.cloud.agentManager.app.bean.device;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.GetDeviceLog;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
@GetDeviceLog
public class GetDeviceLogReqBean extends JsonBaseReqBean {
	
	private static final long serialVersionUID = 9135239770351332604L;
	
	@Data
	@EqualsAndHashCode(callSuper = true)
	public static class Filter extends BaseBean {

		private static final long serialVersionUID = 1234590895296963249L;

		public String key = null;
		public String value = null;
	}

	@Data
	@EqualsAndHashCode(callSuper = true)
	public static class Sort extends BaseBean {

		private static final long serialVersionUID = -7559019872868755214L;

		public String sortKey = null;
		public String sortOrder = null;
	}

	private String sessionId;
	private Long   startIndex;
	private Long   count;
	private Long   groupId;
	private String filterId;
	private String deviceId;
	private String reqAttr;
	private List<Filter> simpleFilterList = new ArrayList<>();
	private List<Sort> sortList = new ArrayList<>();
	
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
		// A blank or missing sortOrder yields "ascending" for entry i, and an i outside the list
		// throws IndexOutOfBoundsException.
		if (sort.sortOrder != null && !sort.sortOrder.isEmpty()) {
			return sort.sortOrder;
		}
		
		return "ascending";
	}
}
