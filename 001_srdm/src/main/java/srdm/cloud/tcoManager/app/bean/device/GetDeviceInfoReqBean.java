/*
 * Request for device information narrowed by group, optional filter id, device ids and function
 * filters. @Valid on the filter list cascades validation into each FunctionFilter element.
 */
package srdm.cloud.tcoManager.app.bean.device;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqListBean;
import srdm.cloud.tcoManager.validation.DeviceIdList;
import srdm.cloud.tcoManager.validation.FilterId;

@Data
public class GetDeviceInfoReqBean extends JsonBaseReqListBean {

  private static final long serialVersionUID = 9014853301861129590L;

  /**
   * Validation group that extends Default, so validating with it also checks the constraints
   * declared without a group.
   */
  public interface GetDeviceInfo extends Default {
  }

  private String sessionId;
  @NotNull(message = "E0011")
  @Min(value = -9998, message = "E0011")
  private Long groupId;
  @FilterId(required = "false")
  private String filterId;
  /**
   * Starts as an empty list rather than null, so it can be iterated without a null check unless
   * null is set explicitly.
   */
  @DeviceIdList
  private List<String> deviceList = new ArrayList<>();

  @Valid
  private List<FunctionFilter> functionFilterList = new ArrayList<>();

}
