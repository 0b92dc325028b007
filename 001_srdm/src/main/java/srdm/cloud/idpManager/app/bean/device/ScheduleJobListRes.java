package srdm.cloud.idpManager.app.bean.device;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * スケジュール取得レスポンスクラス.
 */
@Data
public class ScheduleJobListRes extends JsonBaseReqBean {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = -3553263765325952448L;

    /**
     * ジョブタイプ.
     */
    private String jobType;

    /**
    * 電源ONと入力切替のパラメータ.
    */
    private String inputChangeParam;

    /**
     * スケジュール情報.
     */
    private List<ScheduleRes> schedule = new ArrayList<>();

}
