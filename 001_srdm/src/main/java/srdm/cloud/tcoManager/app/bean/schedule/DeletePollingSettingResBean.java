package srdm.cloud.tcoManager.app.bean.schedule;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * POLLING設定削除レスポンスBean
 */
@Data
public class DeletePollingSettingResBean extends JsonBaseResBean {

    /**
     * シリアルID.
     */
    private static final long serialVersionUID = 2720385774347842881L;

}
