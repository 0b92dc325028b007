/*
 * Request bean for setting the MFP administrator password. Bean validation requires groupId to be
 * non-null and at least -9998, and execKind to be non-null and within 1 to 2. Each check reports
 * its given message code. The class-level @HandleSecurityMFpAdminPassword constraint runs on the
 * whole object as well.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.HandleSecurityMFpAdminPassword;

/**
 * MFPの管理者パスワード設定のリクエストBeanクラス
 */
@HandleSecurityMFpAdminPassword
@Data
public class HandleSecurityMFPAdminPasswordReqBean extends JsonBaseReqBean {
	/**
	 * The primitive flag defaults to false when the request leaves it out.
	 */
	private static final long serialVersionUID = 3641291063160131469L;

	/**
	 * セッションID
	 */
	public String sessionId;

	/**
	 * グループID
	 */
	@NotNull(message = "E0011")
	@Min(value = -9998, message = "E0011")
	public Long groupId;

	/**
	 * 実行種別
	 */
	@NotNull(message = "E0011")
	@Range(min = 1,max = 2, message = "E0029")
	public Integer execKind;

	/**
	 * 管理者パスワード設定使用有無
	 */
	public boolean adminPasswordSettingUseFlag;

	/**
	 * 管理者パスワード
	 */
	public String adminPassword;
}
