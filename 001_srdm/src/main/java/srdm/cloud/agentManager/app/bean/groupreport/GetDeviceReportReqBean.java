/*
 * Holds a paged device-report request for one group, with startIndex, count and an ordered list of
 * sort entries. Callers read each entry by position through getSortKey and getSortOrder, and the
 * latter fills in a default order.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.groupReport.GetDeviceReport;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
@GetDeviceReport
public class GetDeviceReportReqBean extends JsonBaseReqBean {
	private static final long serialVersionUID = -5205500077473858893L;
	
	private String sessionId;
	
	private Long groupId;
	
	private Long startIndex;
	
	private Long count;
	
	/**
	 * Starts empty, so when no sort is supplied any index passed to the getters below throws
	 * IndexOutOfBoundsException.
	 */
	private List<Sort> sortList = new ArrayList<Sort>();
	
	public String getSortKey(int index) {
	    Sort sort = sortList.get(index);
	    return sort.sortKey;
	}
	
	public String getSortOrder(int index) {
	    Sort sort = sortList.get(index);
	    // A null or empty sortOrder falls back to a default: an entry with sortKey "name" and no
	    // order yields "ascending".
	    if (sort.sortOrder == null || sort.sortOrder.isEmpty()) {
	        return "ascending";
	    }
	    return sort.sortOrder;
	}
	
	@Data
	@EqualsAndHashCode(callSuper = true)
	public static class Sort extends BaseBean {

	    private static final long serialVersionUID = -4251795577962488704L;

	    /** ソートキー */
	    private String sortKey = null;

	    /** ソート順 */
	    private String sortOrder = null;        
	}

}
