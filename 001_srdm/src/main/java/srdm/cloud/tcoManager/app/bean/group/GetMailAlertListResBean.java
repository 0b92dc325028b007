package srdm.cloud.tcoManager.app.bean.group;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * **************************************************************************** <br>
 * クラス名 : GetMailAlertListResBean <br>
 * 処理概要 : メールアラート設定リスト取得JSON応答データ <br>
 * **************************************************************************** <br>
 */
@Data
@NoArgsConstructor
public class GetMailAlertListResBean extends JsonBaseResBean {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 4863660033976407331L;

	/**
	 * グループID
	 */
	private Long groupId;

	/**
	 * アラートメール設定リスト
	 */
	private List<AlertSetting> alertSettingList = new ArrayList<AlertSetting>();
}
