/*
 * Paging summary for a device list response. groupId, startIndex and count are nullable Longs,
 * while resultCount and totalCount are primitive longs that read 0 until set.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetDeviceListResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 5704729491904618083L;

	/** グループID */
	private Long groupId;

	/** 開始位置 */
	private Long startIndex;

	/** 件数 */
	private Long count;

	/** 結果件数 */
	private long resultCount;

	/** 総件数 */
	private long totalCount;
}
