package srdm.cloud.idpManager.app.bean.log;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * システムメニュー、ログで、端末通知ログ一覧APIのレスポンスのBeanです。 <br>
 */
@Data
public class GetDeviceLogResBean extends JsonBaseResBean {

    /** 対象項目の開始位置. */
    private long startIndex;

    /** 対象項目の個数. */
    private long count;

    /** 結果件数. */
    private long resultCount;

    /** 全件数. */
    private long totalCount;

    /** ログリスト. */
    private List<DeviceLog> logList = new ArrayList<>();

}
