/*
 * Request payload for change history filtered by group, target device IDs, date range and a
 * changed-only flag. It extends the list-style request base.
 */
package srdm.cloud.tcoManager.app.bean.securityLog;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseReqList2Bean;
import srdm.cloud.tcoManager.validation.DeviceIdList;

/**
 * groupId is required and must be at least -9998, failing with E0011. The DeviceIdList constraint
 * checks targetDeviceId. The dates are plain strings with no format check here.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetSecuritySettingChangeHistoryByDeviceIdReqBean extends JsonBaseReqList2Bean {

  /**
   * This validation group extends Default. Validating with it also runs constraints declared
   * without a group, such as those on groupId.
   */
  public interface GetSecuritySettingChangeHistoryByDeviceId extends Default {}
  /**  シリアルバージョンID  */
  private static final long serialVersionUID = -1403690283550750585L;

  /**  セッションID  */
  private String sessionId;

  /**  グループID  */
  @NotNull(message = "E0011")
  @Min(value = -9998L, message = "E0011")
  private Long groupId;

  /**  対象フルサービスモデルIDリスト  */
  @DeviceIdList
  private List<String> targetDeviceId;

  /**  開始日時  */
  private String startDate;

  /**  終了日時  */
  private String endDate;

  /**  差分ありのみを対象とする  */
  private Boolean changedOnly;


  /**
   * count is set to 0 through the inherited setter, so a new request starts from zero rather than
   * null.
   */
  public GetSecuritySettingChangeHistoryByDeviceIdReqBean() {
    super();
    setCount(0L);
  }
}
