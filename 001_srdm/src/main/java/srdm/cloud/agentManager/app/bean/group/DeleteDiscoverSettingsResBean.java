package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * 探索設定削除 RESPONSEクラス
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DeleteDiscoverSettingsResBean extends JsonBaseResBean {

    /**
     * インスタンスの直列化ID
     */
    private static final long serialVersionUID = -1634893662295295788L;
    
}
