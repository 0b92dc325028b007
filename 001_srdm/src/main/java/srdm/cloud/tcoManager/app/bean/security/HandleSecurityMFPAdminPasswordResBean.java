/*
 * Response bean returning the group ID and whether the admin password setting is used; without
 * @Data it has no generated accessors, so callers use the public fields.
 */
package srdm.cloud.tcoManager.app.bean.security;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * MFPの管理者パスワード設定のレスポンスBeanクラス
 */
public class HandleSecurityMFPAdminPasswordResBean extends JsonBaseResBean {
	private static final long serialVersionUID = -5224032654526679485L;

	/**
	 * グループID
	 */
	public Long groupId;

	/**
	 * 管理者パスワード設定使用
	 */
	public boolean adminPasswordSettingUseFlag;
}
