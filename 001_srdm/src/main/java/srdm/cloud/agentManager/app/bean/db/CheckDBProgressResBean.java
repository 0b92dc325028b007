package srdm.cloud.agentManager.app.bean.db;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * CheckDBProgress 応答{@link JsonBaseResBean JsonBaseResBean}。
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CheckDBProgressResBean extends JsonBaseResBean {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -1874815429745199401L;

    /**
     * 处理进度完成标记
     */
    private boolean progressCompleteFlg;
}
