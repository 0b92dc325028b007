/*
 * Carries a device-info request: device ID and address must be non-empty, the port must lie in
 * 0..65535, and all four strings are limited to printable ASCII, which the empty string also
 * passes.
 */
package jp.co.welrirel.uniAgent.app.custom.dto.dev;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

import lombok.Data;
import org.hibernate.validator.constraints.Range;

/**
 * デバイス情報取得要求 (dev) (必須チェック、桁数チェック、半角チェック).
 */
@Data
public class DeviceInfoRequest implements Serializable {

	private static final long serialVersionUID = 1L;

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
