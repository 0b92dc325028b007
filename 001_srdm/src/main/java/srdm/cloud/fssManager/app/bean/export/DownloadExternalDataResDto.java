/*
 * Response for the external-data download, shaped like the export download response: a file name
 * plus the raw file bytes, with arrays compared by content in equals.
 */
package srdm.cloud.fssManager.app.bean.export;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * 外部出力データダウンロード用出力Dto
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class DownloadExternalDataResDto extends JsonBaseResDto {

  private static final long serialVersionUID = 3221493400423854376L;
  /**
   * ファイル名
   */
  private String fileName;
  /**
   * バイナリデータ
   */
  private byte[] binaryData;

}
