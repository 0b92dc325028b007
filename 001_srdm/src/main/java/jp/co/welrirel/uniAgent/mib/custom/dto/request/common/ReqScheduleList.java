package jp.co.welrirel.uniAgent.mib.custom.dto.request.common;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.ReqSchedule;

import lombok.Data;

/**
 * スケジュールAPIリクエストペイロードクラス.
 * 
 */
@Data
public class ReqScheduleList implements Serializable {

    /**
     * シリアルバージョンID
     */
    private static final long serialVersionUID = -6136470824507908555L;

    /**
     * ジョブ種別(空不可)
     */
    @NotEmpty
    private String jobType;

    /**
     * スケジュール名(空不可)
     */
    @NotEmpty
    private String scheduleName;

    /**
     * 転送先SMSプロパティ(空不可)
     */
    @NotEmpty
    private List<String> targetSmsProperties = new ArrayList<String>();

    /**
     * 全情報送信フラグ
     */
    private Boolean alwaysSendAllFlag = false;

    /**
     * 起動時実行
     */
    private Boolean execAtStartupFlag = false;

    /**
     * スケジュール詳細
     */
    private List<@Valid ReqSchedule> schedule = new ArrayList<ReqSchedule>();
}
