/*
 * Response data listing schedule sets; Lombok generates accessors, equals, hashCode and toString
 * over the single list.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * スケジュールセット一覧取得 レスポンス
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class GetScheduleSetListRes implements Serializable {

    /** Serial Version UID */
    private static final long serialVersionUID = 6584132949636215925L;

    /**
     * Starts empty, so it is non-null unless a setter assigns null.
     */
    List<ScheduleSetList> scheduleSetList = new ArrayList<>();
}
