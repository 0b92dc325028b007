/*
 * Request to download finished export data; unlike the progress check, its request ID is a String,
 * and a null, empty or whitespace-only value fails validation with E0011.
 */
package srdm.cloud.fssManager.app.bean.export;

import jakarta.validation.constraints.NotBlank;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * エクスポートデータダウンロード用入力Dto
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class DownloadExportDataReqDto extends JsonBaseReqGetDto {

  private static final long serialVersionUID = -5866901577181057031L;
  /**
   * リクエストID
   */
  @NotBlank(message = "E0011")
  private String requestId;

}
