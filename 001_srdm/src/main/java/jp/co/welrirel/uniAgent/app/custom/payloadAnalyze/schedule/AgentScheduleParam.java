/*
 * Schedule parameters for the device-info job: the inherited job type and schedule name, plus one
 * flag for sending every device's data.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper = false, equals and hashCode compare only alwaysSendAllFlag and ignore the
 * inherited jobType and scheduleName.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class AgentScheduleParam extends BasicScheduleParam {
    /** シリアライズ用 */
    private static final long serialVersionUID = -2863694613531989522L;

    /** 常に全ての端末の情報を送信するかのフラグ */
    private Boolean alwaysSendAllFlag;
}
