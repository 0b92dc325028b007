package srdm.cloud.ddManager.app.bean.domain;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * ドライバーグループ作成レスポンスデータ
 *
 */
@Data
public class CreateDriverGroupResBean extends JsonBaseResBean {

    /** serialVersionUID */
    private static final long serialVersionUID = -6869864477660366669L;

}
