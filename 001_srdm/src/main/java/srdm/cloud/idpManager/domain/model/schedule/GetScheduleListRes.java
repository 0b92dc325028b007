/*
 * Response data carrying a list of schedule entries, with Lombok getters, setters, equals,
 * hashCode and toString.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * スケジュール一覧取得 レスポンス
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class GetScheduleListRes implements Serializable {

	/** Serial Version UID */
	private static final long serialVersionUID = 2705986345395814203L;

	/**
	 * Null until set, since no default list is assigned.
	 */
	List<InnerSchedule> scheduleList;
}
