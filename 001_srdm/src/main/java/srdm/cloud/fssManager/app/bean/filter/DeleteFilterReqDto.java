package srdm.cloud.fssManager.app.bean.filter;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqDto;

/**
 * フィルタリング設定削除（リクエスト）
 *
 */
@Data
public class DeleteFilterReqDto extends JsonBaseReqDto {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -6289803146328046270L;
    
    /**
     * フィルタ対象
     */
    @NotBlank(message = "E0011")
    private String filterTarget;

    /**
     * フィルタID
     */
    @NotBlank(message = "E0011")
    private String filterId;

}
