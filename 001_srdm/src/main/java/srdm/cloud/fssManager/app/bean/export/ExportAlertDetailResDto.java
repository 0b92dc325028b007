/*
 * Response to the alert-detail export, returning a Long request ID, the same type the export
 * progress-check request expects.
 */
package srdm.cloud.fssManager.app.bean.export;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * アラート詳細エクスポート 出力Dto
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ExportAlertDetailResDto extends JsonBaseResDto {

  private static final long serialVersionUID = -3551255776890893443L;
  /**
   * リクエストID
   */
  private Long requestId;

}
