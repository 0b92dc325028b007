/*
 * Response to the progress check, holding a single primitive flag that is true once the export is
 * complete; when it is never set, it defaults to false.
 */
package srdm.cloud.fssManager.app.bean.export;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * エクスポート進捗確認用出力Dto
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class CheckExportProgressResDto extends JsonBaseResDto {

  private static final long serialVersionUID = -9094207312210086951L;
  /**
   * 進捗完了フラグ
   */
  private boolean progressCompleteFlg;

}
