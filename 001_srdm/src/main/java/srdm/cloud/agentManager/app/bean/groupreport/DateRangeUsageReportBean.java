package srdm.cloud.agentManager.app.bean.groupreport;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

/**
 * 利用状況レポート生成リクエストBean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DateRangeUsageReportBean extends JsonBaseReqBean {

    /**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = -3885259557519660189L;

    /**
     * 保存・メール送信実行フラグ
     */
    @NotNull(message = "E0011")
    private Boolean saveAndSend;

    /**
     * 更新タイムスタンプ
     */
    @NotNull(message = "E0011")
    private Long updatedTimestamp;

    /**
     * タイムゾーン
     */
    @NotNull(message = "E0011")
    private String timeZone;

    /**
     * 日時表記書式
     */
    @NotNull(message = "E0011")
    private String dayTimeFormat;

    /**
     * レポートの出力形式
     */
    @NotNull(message = "E0011")
    private Integer reportFormat;

    /**
     * 取得期間
     */
    @Valid
    @NotNull(message = "E0011")
    private DateRangeBean dateRange;
}
