/*
 * Response for the theme save; it declares no fields, so any result travels only in the inherited
 * base response fields.
 */
package srdm.cloud.fssManager.app.bean.domain;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * ユーザテーマ設定保存 出力Dto
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class SetThemeSettingResDto extends JsonBaseResDto {

  private static final long serialVersionUID = 1026998134397894453L;

}
