package srdm.cloud.idpManager.app.bean.device;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * グループ紐づけ情報のステータスを変更するレスポンスBeanクラス.
 */
@Data
public class SetRelatedGroupStatusResBean extends JsonBaseResBean {

    /**
     * シリアルバージョンID.
     */
    private static final long serialVersionUID = 2404053300974666043L;

}
