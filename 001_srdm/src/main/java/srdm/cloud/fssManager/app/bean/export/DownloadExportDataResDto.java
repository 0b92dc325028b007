/*
 * Response for the export download, carrying a file name and the file's raw bytes; Lombok's
 * generated equals compares the byte array by content, not by reference.
 */
package srdm.cloud.fssManager.app.bean.export;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * エクスポートデータダウンロード用出力Dto
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class DownloadExportDataResDto extends JsonBaseResDto {

  private static final long serialVersionUID = 5639427037080376310L;
  /**
   * ファイル名
   */
  private String fileName;
  /**
   * バイナリデータ
   */
  private byte[] binaryData;

}
