/*
 * Serializable request bean carrying one group identifier and a list of schedule entries; Lombok
 * @Data generates its accessors, equals, hashCode and toString.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

//計画設定要求
@Data
public class SetScheduleReq implements Serializable {
	
	private static final long serialVersionUID = 3641154314592331552L;
	//グループ識別子
	private String groupId;
	//スケジュールリスト
	List<ScheduleListData> scheduleList = new ArrayList<ScheduleListData>();
}
