/*
 * Request data naming the schedule sets to delete by ID.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * スケジュールセット削除 リクエスト
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class DeleteScheduleSetReq implements Serializable {

	/** Serial Version UID */
	private static final long serialVersionUID = 1247482144844289291L;

	/**
	 * Null until set, since no default list is assigned.
	 */
	List<String> scheduleSetIdList;

}
