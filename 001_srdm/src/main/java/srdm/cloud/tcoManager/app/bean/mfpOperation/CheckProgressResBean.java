/*
 * Reply to a progress poll: a completion flag plus result entries, each pairing a device ID with
 * its result text.
 */
package srdm.cloud.tcoManager.app.bean.mfpOperation;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;
import srdm.common.bean.BaseBean;

/**
 * resultList starts as an empty list, so entries can be added without a null check.
 */
@Data
public class CheckProgressResBean extends JsonBaseResBean {

	private static final long serialVersionUID = -2482832509779749342L;

	/** 進捗完了フラグ */
	private boolean progressCompleteFlg;

	/** 結果リスト */
	private List<Result> resultList = new ArrayList<>();

	@Data
	public static class Result extends BaseBean {

		private static final long serialVersionUID = 3020876994518244631L;

		/** デバイスID */
		private String deviceId;

		/** 結果 */
		private String result;
	}
}
