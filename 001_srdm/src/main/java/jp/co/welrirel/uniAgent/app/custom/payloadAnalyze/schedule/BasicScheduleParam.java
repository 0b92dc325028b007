/*
 * Serializable base that holds the job type and schedule name shared by the schedule parameter
 * subclasses; Lombok generates the accessors, equals and hashCode.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule;

import java.io.Serializable;

import lombok.Data;

@Data
public class BasicScheduleParam implements Serializable {
    private static final long serialVersionUID = -654209159359345593L;

    /** パラメータのジョブタイプ */
    private String jobType;

    /** スケジュール名 */
    private String scheduleName;
}
