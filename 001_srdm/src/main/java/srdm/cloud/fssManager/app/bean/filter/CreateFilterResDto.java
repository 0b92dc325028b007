package srdm.cloud.fssManager.app.bean.filter;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * フィルタリング設定作成（レスポンス）
 *
 */
@Data
public class CreateFilterResDto extends JsonBaseResDto {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -2627194473301157569L;

    /**
     * フィルタ対象
     */
    private String filterTarget;

    /**
     * フィルタ名
     */
    private String filterName;

    /**
     * フィルタ設定ID
     */
    private String filterId;

}
