/*
 * Response data for one schedule item: a startup-execution flag and a list of schedule entries.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * スケジュール項目取得 レスポンス
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class GetScheduleItemRes implements Serializable {

	/** Serial Version UID */
	private static final long serialVersionUID = 7431036605668632981L;

	/**
	 * Boxed Boolean, so it is null until set, which is distinct from false.
	 */
	private Boolean execAtStartupFlag;

	List<ScheduleData> schedule;
}
