/*
 * Request for saving a user's theme: validation rejects a null or blank theme with E0011, and
 * rejects any other value outside the seven listed names with E0014, because the pattern must
 * match the whole string exactly and case-sensitively.
 */
package srdm.cloud.fssManager.app.bean.domain;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * ユーザテーマ設定保存 入力Dto
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class SetThemeSettingReqDto extends JsonBaseReqGetDto {

  private static final long serialVersionUID = 3978896477587318652L;
  /**
   * ユーザテーマ設定
   */
  @NotBlank(message = "E0011")
  @Pattern(regexp = "Enterprise|EnterpriseBlue|EnterpriseRed|EnterpriseGreen|Graphite|Micas|Tahoe",
      message = "E0014")
  private String theme;
}
