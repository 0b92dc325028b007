/*
 * Request entry describing one device, where every field except the family ID is required.
 */
package jp.co.welrirel.uniAgent.mib.custom.dto.request.set;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqSnmpCredential;

import lombok.Data;

@Data
public class ReqDeviceInfoList implements Serializable {

	private static final long serialVersionUID = 6839369127934141443L;

	@NotEmpty
	private String mnsn;
	@NotEmpty
	private String targetAddress;
	private String familyId;
	@Valid
	@NotNull
	private ReqSnmpCredential snmpCredential;
	/**
	 * The wrapper type lets a missing value stay null and be rejected, where a primitive would
	 * quietly default to false.
	 */
	@NotNull
	private Boolean online;
	@NotEmpty
	private String statusRawValue;

}
