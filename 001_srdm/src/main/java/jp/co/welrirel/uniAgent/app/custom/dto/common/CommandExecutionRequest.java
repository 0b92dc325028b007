/*
 * Bean-validation constraints for a command request: command, deviceId, ipAddress and port are
 * required, user and password optional, and each string is capped in length and limited to
 * printable ASCII.
 */
package jp.co.welrirel.uniAgent.app.custom.dto.common;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

import lombok.Data;
import org.hibernate.validator.constraints.Range;

/**
 * コマンド実行要求 (pcc/cim) の共通項目 (必須チェック、桁数チェック、半角チェック).
 */
@Data
public class CommandExecutionRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	@NotEmpty
	@Size(max = 64)
	@Pattern(regexp = "^[\\x20-\\x7E]*$")
	private String command;

	@NotEmpty
	@Size(max = 128)
	@Pattern(regexp = "^[\\x20-\\x7E]*$")
	private String deviceId;

	@NotEmpty
	@Size(max = 255)
	@Pattern(regexp = "^[\\x20-\\x7E]*$")
	private String ipAddress;

	@NotNull
	@Range(min = 0, max = 65535)
	private Integer port;

	@Size(max = 255)
	@Pattern(regexp = "^[\\x20-\\x7E]*$")
	private String user;

	@Size(max = 255)
	@Pattern(regexp = "^[\\x20-\\x7E]*$")
	private String password;
}
