/*
 * Response for the theme read: it adds one theme string to the inherited base response, and Lombok
 * generates the accessors, equals/hashCode and toString.
 */
package srdm.cloud.fssManager.app.bean.domain;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * ユーザテーマ設定取得 出力Dto
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class GetThemeSettingResDto extends JsonBaseResDto {

  private static final long serialVersionUID = 7786692136148020963L;
  /**
   * ユーザテーマ設定
   */
  private String theme;

}
