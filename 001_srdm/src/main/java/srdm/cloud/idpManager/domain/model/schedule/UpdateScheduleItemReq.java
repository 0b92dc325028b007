/*
 * Serializable Lombok bean for updating one schedule item, holding group and schedule identifiers,
 * a nullable Boolean startup flag and a schedule list.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class UpdateScheduleItemReq implements Serializable {

	//シリアルバージョンUID
	private static final long serialVersionUID = 3796667647796301284L;
	//グループ識別子
	private String groupId;
	//スケジュール識別子
	private String scheduleId;
	//起動時実行フラグ
	private Boolean execAtStartupFlag;
	//スケジュールリスト
	List<ScheduleData> scheduleList = new ArrayList<ScheduleData>();

}
