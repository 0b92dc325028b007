/*
 * Request data for creating a schedule set from a name and job entries.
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
 * スケジュールセット作成 リクエスト
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class CreateScheduleSetReq implements Serializable {

	/** Serial Version UID */
	private static final long serialVersionUID = 3212202807561905293L;

	private String scheduleSetName;

	/**
	 * Starts empty and, though package-private, still gets Lombok accessors from the class-level
	 * annotations.
	 */
	List<JobListData> jobList = new ArrayList<>();

}
