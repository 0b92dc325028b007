package srdm.cloud.ddManager.app.bean.file;

import jakarta.validation.constraints.NotBlank;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.common.bean.JsonBaseReqBean;

/** リクエストBean */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class GetSupportModelListReqBean extends JsonBaseReqBean {

  /** serialVersionUID */
  private static final long serialVersionUID = 6783249793591073403L;

  /** ドライバーID */
  @NotBlank(message = "E0011")
  private String driverId;

}
