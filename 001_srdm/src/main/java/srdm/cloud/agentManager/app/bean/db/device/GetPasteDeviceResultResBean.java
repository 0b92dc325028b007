/*
 * Response bean that reports the outcome of a device paste: total, success and failure device
 * counts, an overall result flag, and a list of per-device RSLT entries. Lombok generates
 * accessors, and equals and hashCode also take in the inherited JsonBaseResBean state.
 */
package srdm.cloud.agentManager.app.bean.db.device;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * GetPasteDeviceResult 応答{@link JsonBaseResBean JsonBaseResBean}。
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GetPasteDeviceResultResBean extends JsonBaseResBean {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 4512361275286131702L;

    /**
     * 全设备数量
     */
    private Long deviceCount;
    
    /**
     * 成功设备数量
     */
    private Long successCount;
    
    /**
     * 失败设备数量
     */
    private Long failureCount;

    /**
     * 执行结果
     */
    private Boolean result;

    /**
     * 结果详情{@link List List}。
     */
    private List<RSLT> resultList;

    /**
     * One entry per device, holding its ID, its own execution flag and a summary text. Because
     * equality calls the superclass, two entries are equal only when their BaseBean state matches
     * as well.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class RSLT extends BaseBean {
        
        /**
         * 序列化ID
         */
        private static final long serialVersionUID = 4134445635993812336L;

        /**
         * 设备UID
         */
        private String deviceId;
        
        /**
         * 执行结果
         */
        private Boolean execResult;

        /**
         * 结果概要
         */
        private String resultDetail;
    }
}
