/*
 * Request bean for updating a cloning file's information. A missing group ID, a group ID below
 * -9998, or a blank file ID reports E0011, and the file ID must also pass the FileId check. The
 * class-level ConfirmEncryptPassword constraint, given field "boolean", is checked against the
 * whole object. The password fields have no field-level checks.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmEncryptPassword;
import srdm.cloud.tcoManager.validation.FileId;

/**
 * クラス名：クローニングファイル情報更新のリクエストBean
 *
 */
@Data
@ConfirmEncryptPassword(field = "boolean")
public class UpdateCloningFileInfoReqBean extends JsonBaseReqBean {
	
	/**
	 * Fixed so that serialized instances stay compatible across recompiles.
	 */
	private static final long serialVersionUID = -837706893157467964L;

	// セッションID
	private String sessionId;
	
	// グループID
	@NotNull(message="E0011")
	@Min(value=-9998L, message="E0011")
	private Long groupId;
	
	// ファイルID
	@NotBlank(message="E0011")
	@FileId
	private String fileId;
	
	// 暗号化パスワード利用フラグ
	private Boolean encryptPasswordUseFlag;
	
	// 暗号化パスワード
	private String encryptPassword;

}
