package srdm.cloud.fssManager.app.bean.data;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * FSSデータ件数取得API リクエスト DTO。<br>
 * 
 */
@Data
public class GetDataCountReqDto extends JsonBaseReqGetDto {

  /** Serial Version UID。 */
  private static final long serialVersionUID = -1136589386998030259L;

  /** グループID。 */
  @NotNull(message = "E0011")
  private Long groupId;

  /** 実行結果-成功を含めるか。 */
  private Boolean requestCountSuccess;

  /** 実行結果-失敗を含めるか。 */
  private Boolean requestCountFailure;

  /** 実行結果-未実行を含めるか。 */
  private Boolean requestCountNotYet;

  /** 実行結果-有効期限切れを含めるか。 */
  private Boolean requestCountExpired;
}
