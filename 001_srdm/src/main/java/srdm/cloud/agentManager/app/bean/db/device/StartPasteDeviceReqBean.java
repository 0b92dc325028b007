package srdm.cloud.agentManager.app.bean.db.device;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.db.device.StartPasteDevice;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * StartPasteDevice 要求{@link JsonBaseReqBean JsonBaseReqBean}。
 *
 */
@StartPasteDevice
@Data
@EqualsAndHashCode(callSuper = true)
public class StartPasteDeviceReqBean extends JsonBaseReqBean {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 8774484483622435066L;

    /**
     * セッションID
     */
    private String sessionId;

    /**
     * コピー元のエージェントグループID
     */
    private Long srcAgentGroupId;

    /**
     * コピー先のエージェントグループID
     */
    private Long dstAgentGroupId;

    /**
     * 実行モード
     */
    private String mode;

    /**
     * 设备列表
     */
    private List<String> deviceIds;

    /**
     * 是否为排除模式
     */
    private Boolean isExclude;
}
