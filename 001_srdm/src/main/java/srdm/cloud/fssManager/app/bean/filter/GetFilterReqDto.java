package srdm.cloud.fssManager.app.bean.filter;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * フィルタリング設定取得（リクエスト）
 *
 */
@Data
public class GetFilterReqDto extends JsonBaseReqGetDto {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 6484864924282445475L;
    
    /**
     * フィルタ対象
     */
    @NotBlank(message = "E0011")
    private String filterTarget;

}
