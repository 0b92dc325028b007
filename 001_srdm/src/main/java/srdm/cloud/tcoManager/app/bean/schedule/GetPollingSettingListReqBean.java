package srdm.cloud.tcoManager.app.bean.schedule;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ScheduleSetIdList;

/**
 * ポーリング設定リスト取得API リクエストBean
 */
@Data
public class GetPollingSettingListReqBean extends JsonBaseReqBean {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = -6915844563336977266L;

    /** セッションID */
    private String sessionId;

    /** グループID */
    @NotNull(message = "E0011")
    @Min(value = -9998, message = "E0011")
    private Long groupId;

    /** スケジュールIDリスト */
    @ScheduleSetIdList
    private List<String> scheduleIdList = new ArrayList<>();

    /**
     * デフォルトコンストラクタ
     */
    public GetPollingSettingListReqBean() {
    }
}
