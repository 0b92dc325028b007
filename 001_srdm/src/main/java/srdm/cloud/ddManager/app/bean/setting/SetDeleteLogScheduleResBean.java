/*
 * Response bean for the set-schedule API for automatic periodic deletion; it adds no fields.
 */
package srdm.cloud.ddManager.app.bean.setting;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * 自動定期削除処理を設定API レスポンスBean.<br/>
 */
@Data
public class SetDeleteLogScheduleResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 2879366727476928456L;
}
