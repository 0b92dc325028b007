package srdm.cloud.fssManager.app.bean.data;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * FSSデータ件数取得API レスポンス DTO。<br>
 * 
 */
@Data
public class GetDataCountResDto extends JsonBaseResDto {

  /** Serial Version UID。 */
  private static final long serialVersionUID = -4600053026564359099L;

  /** グループID。 */
  private Long groupId;

  /** 実行結果-成功件数。 */
  private Long countSuccess;

  /** 実行結果-失敗件数。 */
  private Long countFailure;
  
  /** 実行結果-未実行件数。 */
  private Long countNotYet;

  /** 実行結果-有効期限切れ件数。 */
  private Long countExpired;
}
