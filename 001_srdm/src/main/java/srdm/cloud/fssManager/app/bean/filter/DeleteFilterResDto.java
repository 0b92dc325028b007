package srdm.cloud.fssManager.app.bean.filter;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * フィルタリング設定削除（レスポンス）
 *
 */
@Data
public class DeleteFilterResDto extends JsonBaseResDto {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 5905115804860126981L;

    /**
     * フィルタ対象
     */
    private String filterTarget;

    /**
     * フィルタID
     */
    private String filterId;

    /**
     * 削除結果
     */
    private boolean result;

}
