/*
 * A schedule window with start and end timestamps and a repeat interval, all required. clone makes
 * a shallow copy, which shares the immutable Long and Integer values.
 */
package jp.co.welrirel.uniAgent.app.custom.dto.common;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;

/**
 * スケジュール情報クラス
 * Schedule information class
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class ScheduleInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 6827673284725233037L;

	@NotNull
	@Range(max = Long.MAX_VALUE, min = Long.MIN_VALUE)
	private Long startTimestamp;

	@NotNull
	@Range(max = Long.MAX_VALUE, min = Long.MIN_VALUE)
	private Long endTimestamp;

	/**
	 * Negative intervals fail validation, while zero is accepted.
	 */
	@NotNull
	@Range(min = 0L, max = Integer.MAX_VALUE)
	private Integer interval;

	@Override
	public ScheduleInfo clone() {

		// This fresh instance, with all fields null, is returned only if super.clone throws.
		// Otherwise it is replaced by the field-for-field copy.
		ScheduleInfo sch = new ScheduleInfo();

		try {
			sch = (ScheduleInfo) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sch;
	}

}
