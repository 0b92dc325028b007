/*
 * Holds the paging figures of the device-list reply (start index, count, result and total counts)
 * plus a selection state string, on top of the shared JSON response base.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetDeviceListByModelNameResBean extends JsonBaseResBean {
  private static final long serialVersionUID = 7590491252460346900L;
  private Long startIndex;
  private Long count;
  private Long resultCount;
  private Long totalCount;
  private String selectionState;
}
