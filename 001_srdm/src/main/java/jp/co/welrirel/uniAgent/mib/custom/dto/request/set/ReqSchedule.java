/*
 * Schedule of start and end timestamps plus a non-negative interval, copyable through clone().
 */
package jp.co.welrirel.uniAgent.mib.custom.dto.request.set;

import java.io.Serializable;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

@Data
public class ReqSchedule implements Serializable, Cloneable {
	private static final long serialVersionUID = -7272800745573740912L;

	/**
	 * This range spans every long value, so it never rejects anything, and an unset field is
	 * simply 0.
	 */
	@Range(min = Long.MIN_VALUE, max = Long.MAX_VALUE)
	private long		startTimestamp;
	@Range(min = Long.MIN_VALUE, max = Long.MAX_VALUE)
	private long		endTimestamp;
	@Range(min = 0, max = Integer.MAX_VALUE)
	private int			interval;

	@Override
	public ReqSchedule clone() {
		// Fallback returned if super.clone() throws, so callers get an instance with all fields
		// zero rather than null.
		ReqSchedule sch = new ReqSchedule();
		try {
			// Field-by-field copy, and since every field is primitive, the copy shares no state
			// with the original.
			sch = (ReqSchedule) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sch;
	}
}
