/*
 * Request data identifying one schedule item by group ID and schedule ID.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * スケジュール項目取得 リクエスト
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class GetScheduleItemReq implements Serializable {

    /** Serial Version UID */
    private static final long serialVersionUID = 3796667647796301284L;
    /**
     * Both IDs start as empty strings rather than null.
     */
    private String groupId = "";
    private String scheduleId = "";
}
