/*
 * Request carrying an organization ID plus four optional flags that say which remote diagnosis
 * counts (success, failure, ready, not yet run) the caller wants.
 */
package srdm.cloud.fssManager.app.bean.diag;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

@Data
public class GetRemoteDiagCountReqDto extends JsonBaseReqGetDto {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 553509916939727744L;

    /** 組織ID */
    @NotNull(message = "E0011")
    private Long groupId;

    /** リモート診断成功件数の取得要否 */
    private Boolean requestCountSuccess;

    /** リモート診断失敗件数の取得要否 */
    private Boolean requestCountFailure;

    /** リモート診断実施準備完了件数の取得要否 */
    private Boolean requestCountReady;

    /** リモート診断未実行件数の取得要否 */
    private Boolean requestCountNotYet;

}
