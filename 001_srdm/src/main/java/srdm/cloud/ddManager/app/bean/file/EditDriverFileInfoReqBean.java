package srdm.cloud.ddManager.app.bean.file;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.ddManager.validation.DriverIdName;
import srdm.common.bean.JsonBaseReqBean;

/** リクエストBean */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class EditDriverFileInfoReqBean extends JsonBaseReqBean {

  /** serialVersionUID */
  private static final long serialVersionUID = 8553510645363874244L;

  /** ドライバーID */
  @NotBlank(message = "E0011")
  private String driverId;

  /** ドライバー識別Name */
  @NotBlank(message = "E0011")
  @DriverIdName
  private String driverIdName;

  /** 説明 */
  @NotNull(message = "E0011")
  @Size(max = 1000, message = "E0014")
  private String description;

}
