package srdm.cloud.tcoManager.app.bean.schedule;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * 省電力設定削除レスポンスBean
 */
@Data
public class DeleteManagePowerSettingResBean extends JsonBaseResBean {

    /**
     * シリアルID
     */
    private static final long serialVersionUID = -8005929866432679053L;

}
