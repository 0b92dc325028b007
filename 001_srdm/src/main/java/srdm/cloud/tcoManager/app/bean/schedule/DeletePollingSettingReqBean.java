package srdm.cloud.tcoManager.app.bean.schedule;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ScheduleSetIdList;

/**
 * POLLING設定削除リクエストBean
 */
@Data
public class DeletePollingSettingReqBean extends JsonBaseReqBean {

    /**
     * シリアルID.
     */
    private static final long serialVersionUID = -3957169678308511665L;

    /**
     * セッションID.
     */
    private String sessionId;

    /**
     * グループID.
     */
    @NotNull(message = "E0011")
    @Min(value = -9998L, message = "E0011")
    private Long groupId;

    /**
     * スケジュール設定IDリスト.
     */
    @NotNull(message = "E0011")
    @Size(min = 1, message = "E0011")
    @ScheduleSetIdList
    private List<String> scheduleIdList = new ArrayList<>();

}
