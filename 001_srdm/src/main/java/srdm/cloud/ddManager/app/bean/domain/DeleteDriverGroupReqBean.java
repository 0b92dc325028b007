package srdm.cloud.ddManager.app.bean.domain;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * ドライバーグループ削除リクエストデータ
 */
@Data
public class DeleteDriverGroupReqBean extends JsonBaseReqBean {

    /** serialVersionUID */
    private static final long serialVersionUID = -5123364125560251212L;

    /** ドメインID */
    @NotBlank(message = "E0011")
    private String domainId;

}
