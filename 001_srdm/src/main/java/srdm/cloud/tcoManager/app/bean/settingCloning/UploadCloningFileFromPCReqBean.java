/*
 * Besides the groupId check, @ConfirmEncryptPassword and @ConfirmDownloadPassword are class-level
 * constraints. They validate the bean as a whole, so each sees its use flag and password together.
 * The flag and password fields carry no constraints of their own.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmDownloadPassword;
import srdm.cloud.tcoManager.validation.ConfirmEncryptPassword;

/**
 * The json part of the multipart upload of a cloning file from the PC (UploadCloningFileFromPCForm).
 */
@ConfirmEncryptPassword(field = "string")
@ConfirmDownloadPassword
@Data
@EqualsAndHashCode(callSuper = false)
public class UploadCloningFileFromPCReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 6584422179390570912L;

	private String sessionId;

	@NotNull(message = "E0011")
	@Min(value = -9998L, message = "E0011")
	private Long groupId;

	private String comment;

	private String encryptPasswordUseFlag;

	private String encryptPassword;

	private String downloadPasswordUseFlag;

	private String downloadPassword;
}
