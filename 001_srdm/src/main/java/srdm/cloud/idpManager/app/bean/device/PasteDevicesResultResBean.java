/*
 * Response for a paste result: total, success and failure device counts, an overall Boolean
 * result, and per-device PasteDeviceStatus entries. The fields are independent boxed values, so
 * nothing here requires successCount plus failureCount to equal deviceCount.
 */
package srdm.cloud.idpManager.app.bean.device;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.idpManager.domain.model.PasteDeviceStatus;
import srdm.common.bean.JsonBaseResBean;

/**
 * 装置貼り付け結果取得応答
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class PasteDevicesResultResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -6145736341355901763L;

    /** 貼り付け対象装置数 */
    private Integer deviceCount;

    /** 貼り付け成功装置数 */
    private Integer successCount;

    /** 貼り付け失敗装置数 */
    private Integer failureCount;

    /** 貼り付け対象装置の貼り付け結果 */
    private Boolean result;

    /** 貼り付け一覧 */
    private List<PasteDeviceStatus> resultList;
}
