package srdm.cloud.tcoManager.app.bean.export;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;

/**
 * エクスポート進捗確認API リクエストボディ
 */
@Data
@EqualsAndHashCode(callSuper=false)
@ToString
public class CheckExportProgressReqBean extends JsonBaseReqBean {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = -125847867219445485L;

    /**
     * セッションID
     */
    private String sessionId;

    /**
     * リクエストID
     */
    @NotNull(message = "E0011")
    @Min(value = -9998, message = "E0011")
    private Long requestId;
}
