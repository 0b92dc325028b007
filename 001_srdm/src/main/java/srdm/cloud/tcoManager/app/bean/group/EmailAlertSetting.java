/*
 * Carries the To, CC and BCC addresses of an alert mail, checked by Bean Validation, which reports
 * E0011 on failure. To must be non-blank, while CC and BCC may be empty but not null.
 */
package srdm.cloud.tcoManager.app.bean.group;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import srdm.cloud.tcoManager.validation.EMailAddress;
import srdm.common.bean.BaseBean;

/**
 * **************************************************************************** <br>
 * クラス名 : EmailAlertSetting <br>
 * 処理概要 : アラートメール設定 <br>
 * **************************************************************************** <br>
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class EmailAlertSetting extends BaseBean {

	private static final long serialVersionUID = -7540443708678677404L;

	/**
	 * 送信先アドレス
	 */
	@NotBlank(message = "E0011")
	@EMailAddress
	private String toAddress;

	/**
	 * CCアドレス
	 */
	@NotNull(message = "E0011")
	@EMailAddress
	private String ccAddress;

	/**
	 * BCCアドレス
	 */
	@NotNull(message = "E0011")
	@EMailAddress
	private String bccAddress;

	/**
	 * 初期値設定
	 */
	{
		// Empty strings, not null, so a no-arg instance passes the @NotNull checks on CC and BCC
		// but still fails @NotBlank on To until it is set.
		this.toAddress = "";
		this.ccAddress = "";
		this.bccAddress = "";
	}
}
