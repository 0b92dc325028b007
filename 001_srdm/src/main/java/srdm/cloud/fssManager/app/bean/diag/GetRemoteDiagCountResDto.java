/*
 * Response holding the organization ID and up to four remote diagnosis counts, one per outcome
 * category.
 */
package srdm.cloud.fssManager.app.bean.diag;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

@Data
public class GetRemoteDiagCountResDto extends JsonBaseResDto{

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 3926461661137963473L;

    /** 組織ID */
    private Long groupId;

    /** リモート診断成功の件数 */
    private Long countSuccess;

    /** リモート診断失敗の件数 */
    private Long countFailure;

    /** リモート診断実施準備完了の件数 */
    private Long countReady;

    /** リモート診断未実行の件数 */
    private Long countNotYet;

}
