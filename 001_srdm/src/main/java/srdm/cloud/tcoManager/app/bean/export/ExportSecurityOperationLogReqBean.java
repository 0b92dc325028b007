package srdm.cloud.tcoManager.app.bean.export;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;

/**
 * セキュリティ操作ログのエクスポート開始API リクエストBEANクラス
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class ExportSecurityOperationLogReqBean extends JsonBaseReqBean {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = -4076985372186456139L;

    /**
     * セッションID
     */
    private String sessionId;

    /**
     * 対象グループID
     */
    @NotNull(message = "E0011")
    @Min(value = -9998, message = "E0011")
    private Long groupId;

    /**
     * 対象デバイスID
     */
    private List<String> targetDeviceId;

}
