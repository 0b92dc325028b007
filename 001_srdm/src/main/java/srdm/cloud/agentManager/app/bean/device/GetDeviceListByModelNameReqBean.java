/*
 * Carries a device-list request narrowed by model names: paging start and count, driver and group
 * scope, a model list, key/value filters and sort entries, all checked by the class-level
 * GetDeviceListByModelName constraint. Indexed accessors let callers read filter and sort pairs by
 * position without handling the nested beans.
 */
package srdm.cloud.agentManager.app.bean.device;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.GetDeviceListByModelName;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@GetDeviceListByModelName
@Data
@EqualsAndHashCode(callSuper = true)
public class GetDeviceListByModelNameReqBean extends JsonBaseReqBean {
  private static final long serialVersionUID = -4030162989094154809L;
  private String sessionId;
  private Long startIndex;
  private Long count;
  private String driverId;
  private Long groupId;
  private Boolean modelNameFilter;
  /**
   * The lists start empty rather than null, so the indexed accessors work on a request that sent
   * no lists; an index at or past the list size still throws IndexOutOfBoundsException from
   * List.get.
   */
  private List<Model> modelList = new ArrayList<>();
  private List<Filter> simpleFilterList = new ArrayList<>();
  private List<Sort> sortList = new ArrayList<>();

  public String getKey(int index) {
    // Reads the private field of the nested bean directly, which the enclosing class may do; a
    // filter sent without a key yields null here.
    Filter sd = simpleFilterList.get(index);
    return sd.key;
  }
  
  public String getValue(int index) {
      Filter sd = simpleFilterList.get(index);
      return sd.value;
    }
  
  public String getSortKey(int index) {
    Sort sort = sortList.get(index);
    return sort.sortKey;
  }
  
  // Falls back to ascending order when no order is given
  public String getSortOrder(int index) {
    Sort sort = sortList.get(index);
    // An empty string counts the same as null, so a sort entry with sortOrder "" yields
    // "ascending"; any other non-empty value is returned as is, with no check.
    if (sort.sortOrder != null && !sort.sortOrder.isEmpty()) {
      return sort.sortOrder;
    }
    return "ascending";
  }  

  @Data
  @EqualsAndHashCode(callSuper = true)
  public static class Model extends BaseBean {
    private static final long serialVersionUID = -6617650522694453577L;
    private String modelName;
 }
  
  @Data
  @EqualsAndHashCode(callSuper = true)
  public static class Filter extends BaseBean {
    private static final long serialVersionUID = -895131769355701312L;
    private String key = null;
    private String value = null;
  }
  
  @Data
  @EqualsAndHashCode(callSuper = true)
  public static class Sort extends BaseBean {
    private static final long serialVersionUID = 290065802001667431L;
    private String sortKey = null;
    private String sortOrder = null;

  }
}
