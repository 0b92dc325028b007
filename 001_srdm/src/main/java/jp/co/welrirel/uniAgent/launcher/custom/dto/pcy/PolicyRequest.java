/*
 * Carries a policy request whose type must be non-empty; the device list starts empty rather than
 * null, so it stays iterable when the JSON omits it.
 */
package jp.co.welrirel.uniAgent.launcher.custom.dto.pcy;

import jakarta.validation.constraints.NotEmpty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * ポリシー配布要求Dto (type: pcy / remove)
 */
@Data
public class PolicyRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	@NotEmpty
	private String type;

	private List<GlobalDevice> globalDeviceList = new ArrayList<GlobalDevice>();
}
