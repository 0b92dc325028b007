package srdm.cloud.ddManager.app.bean.domain;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * ドライバーグループ作成リクエストデータ
 */
@Data
public class CreateDriverGroupReqBean extends JsonBaseReqBean {

    /** serialVersionUID */
    private static final long serialVersionUID = 4264741688574082511L;

    /** ドメインID */
    @NotBlank(message = "E0011")
    private String domainId;

}
