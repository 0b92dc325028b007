package srdm.cloud.idpManager.app.bean.log;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.groups.Default;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * システムメニュー、ログで、端末通知ログ一覧詳細APIのリクエストのBeanです。 <br>
 */
@Data
public class GetDeviceLogDetailReqBean extends JsonBaseReqBean {

    /**
     * ログID。
     */
    @NotBlank(message = "E0011")
    private String logId;

    /**
     * 端末通知ログ詳細取得グループ。
     */
    public interface GetDeviceLogDetail extends Default {
    }

}
