package srdm.cloud.tcoManager.app.bean.schedule;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * ポーリング設定リスト取得API 応答Bean
 */
@Data
public class GetPollingSettingListResBean extends JsonBaseResBean {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 4219296670404291699L;

    /** グループID */
    private Long groupId;

    /** ポーリング設定リスト */
    private List<PollingSetting> pollingSettingList = new ArrayList<PollingSetting>();

    /**
     * デフォルトコンストラクタ
     */
    public GetPollingSettingListResBean() {
    }
}
