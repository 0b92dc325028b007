package srdm.cloud.idpManager.app.bean.log;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.groups.Default;

import java.util.List;

import lombok.Data;

import srdm.cloud.idpManager.app.bean.OrderBy;
import srdm.common.bean.JsonBaseReqBean;

/**
 * システムメニュー、ログで、端末操作ログ一覧APIのリクエストのBeanです。 <br>
 */
@Data
public class GetDeviceOperationLogReqBean extends JsonBaseReqBean {

    /**
     * 対象項目の開始位置。
     */
    private long startIndex;

    /** 対象項目の個数. */
    private long count;

    /**
     * デバイスID。
     */
    @NotBlank(message = "E0011")
    private String deviceId;

    /** ソートの条件. */
    @Valid
    private List<OrderBy> orderBy;

    /**
     * 端末操作ログ一覧取得グループ。
     */
    public interface GetDeviceOperationLog extends Default {
    }

}
