package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

//計画組み更新
@Data
public class UpdateScheduleSetReq implements Serializable {

	//シリアルバージョンUID
	private static final long serialVersionUID = -7554711990953001667L;
	//スケジュール組み識別子
	private String scheduleSetId;
	//スケジュールセット名
	private String scheduleSetName;
	//ジョブリスト
	List<JobListData> jobList = new ArrayList<JobListData>();
}
