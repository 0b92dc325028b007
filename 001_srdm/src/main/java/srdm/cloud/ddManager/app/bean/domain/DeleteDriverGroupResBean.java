package srdm.cloud.ddManager.app.bean.domain;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * ドライバーグループ削除レスポンスデータ
 *
 */
@Data
public class DeleteDriverGroupResBean extends JsonBaseResBean {

    /** serialVersionUID */
    private static final long serialVersionUID = -4749607691432221718L;

}
