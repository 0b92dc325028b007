package srdm.cloud.tcoManager.app.bean.settingCloning;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import srdm.cloud.common.tco.bean.JsonBaseResBean;
import srdm.common.bean.BaseBean;

/**
 * クローニングスケジュール詳細API レスポンス
 * 
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetCloningScheduleItemResBean extends JsonBaseResBean {

    /** serialVersionUID */
    private static final long serialVersionUID = -3478067395699868769L;

    /** GroupID */
    private Long groupId;

    /** ファイルID */
    private String fileId;

    /** 実行ID */
    private String executionId;

    /** スケジュール名 */
    private String scheduleName;

    /** 実行開始日時（年） */
    private Integer startDateYear;

    /** 実行開始日時（月） */
    private Integer startDateMonth;

    /** 実行開始日時（日） */
    private Integer startDateDay;

    /** 実行開始日時（時） */
    private Integer startDateHour;

    /** 実行開始日時（分） */
    private Integer startDateMinute;

    /** 実行開始日時（タイムスタンプ） */
    private Long startTimestamp;

    /** タイムゾーンID */
    private String timeZoneId;

    /** クローニング対象のデバイスリスト */
    private List<DeviceList> deviceList = new ArrayList<>();

    /** リトライ回数 */
    private Integer retryCount;

    /** リトライ間隔 */
    private Integer retryInterval;

    /**
     * クローニング対象のデバイス情報
     */
    @EqualsAndHashCode(callSuper = false)
    @NoArgsConstructor
    @Data
    public static class DeviceList extends BaseBean {

        /** serialVersionUID */
        private static final long serialVersionUID = -4950752386709912325L;

        /** デバイスID */
        private String deviceId;

        /** 通信状態 */
        private String communicationStatus;

        /** デバイス型名称 */
        private String model;

        /** デバイス名 */
        private String name;

        /** ホスト名 or IPアドレス */
        private String ipAddress;

        /** 拠点情報 */
        private String local;

        /** シリアルナンバー */
        private String serialNumber;

        /** 型グループ名称 */
        private String familyName;

        /** デバイスクローニング可否 */
        private Boolean deviceCloningEnabled;

        /** DSK対応可否 */
        private Boolean dskEnabled;
    }
}
