package srdm.cloud.agentManager.app.bean.export;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.export.ExportDeviceType;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * ExportDeviceTypeReqBean.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ExportDeviceType
public class ExportDeviceTypeReqBean extends JsonBaseReqBean {

    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = -4271942838870614741L;

    /**
     * The sessionId.
     */
    private String sessionId;

    /**
     * The id list of device types to export.
     */
    private List<String> deviceTypeIdList;

}
