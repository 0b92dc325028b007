/*
 * Carries the drivers to delete. A null or empty list fails with E0011, and @Valid checks each
 * DriverId, so one blank id fails the request too.
 */
package srdm.cloud.ddManager.app.bean.file;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/** Driver削除リクエスト情報リクエストBean */
@Data
public class DeleteDriverFileReqBean extends JsonBaseReqBean {
  private static final long serialVersionUID = -5852907851845009671L;

  /** Driver ID リスト */
  @NotNull(message = "E0011")
  @Size(min = 1, message = "E0011")
  @Valid
  private List<DriverId> driverIdList;
}
