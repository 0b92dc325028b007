package srdm.cloud.idpManager.app.bean.log;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.groups.Default;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * システムメニュー、ログで、端末操作ログ一覧詳細APIのリクエストのBeanです。 <br>
 */
@Data
public class GetDeviceOperationLogDetailReqBean extends JsonBaseReqBean {

    /**
     * ログID。
     */
    @NotBlank(message = "E0011")
    private String logId;

    /**
     * 端末操作ログ詳細取得グループ。
     */
    public interface GetDeviceOperationLogDetail extends Default {
    }

}
