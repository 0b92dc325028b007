/*
 * Request asking whether an export has finished, identified by a numeric Long request ID of the
 * same type the alert-detail export response returns; a null ID fails validation with E0011.
 */
package srdm.cloud.fssManager.app.bean.export;

import jakarta.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * エクスポート進捗確認用入力Dto
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class CheckExportProgressReqDto extends JsonBaseReqGetDto {

  private static final long serialVersionUID = 2199455050538206087L;
  /**
   * リクエストID
   * エクスポートのリクエストIDです。
   */
  @NotNull(message = "E0011")
  private Long requestId;

}
