/*
 * Request for reading a user's theme setting; it adds no fields, and because Lombok's generated
 * equals skips inherited fields by default, any two instances compare equal.
 */
package srdm.cloud.fssManager.app.bean.domain;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * ユーザテーマ設定取得 入力Dto
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class GetThemeSettingReqDto extends JsonBaseReqGetDto {

  private static final long serialVersionUID = -7751759058676364536L;

}
