package srdm.cloud.idpManager.app.bean.log;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import java.util.List;

import lombok.Data;

import srdm.cloud.idpManager.app.bean.OrderBy;
import srdm.cloud.idpManager.app.bean.SimpleFilter;
import srdm.cloud.idpManager.validation.GetDeviceLogReq;
import srdm.common.bean.JsonBaseReqBean;

/**
 * システムメニュー、ログで、端末通知ログ一覧APIのリクエストのBeanです。 <br>
 */
@GetDeviceLogReq
@Data
public class GetDeviceLogReqBean extends JsonBaseReqBean {

    /**
     * 対象項目の開始位置。
     */
    private long startIndex;

    /** 対象項目の個数. */
    private long count;

    /**
     * グループID。
     */
    @NotBlank(message = "E0011")
    private String groupId;

    /**
     * デバイスID。
     */
    @NotNull(message = "E0011")
    private String deviceId;

    /** フィルター条件. */
    @Valid
    private List<SimpleFilter> simpleFilters;

    /** ソートの条件. */
    @Valid
    private List<OrderBy> orderBy;

    /**
     * 端末通知ログ一覧取得グループ。
     */
    public interface GetDeviceLog extends Default {
    }

}
