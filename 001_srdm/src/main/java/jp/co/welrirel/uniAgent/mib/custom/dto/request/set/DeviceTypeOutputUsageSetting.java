/*
 * One output-usage entry: a counter identifier paired with an OID and an SNMP request string, none
 * validated.
 */
package jp.co.welrirel.uniAgent.mib.custom.dto.request.set;

import java.io.Serializable;

import lombok.Data;

@Data
public class DeviceTypeOutputUsageSetting implements Serializable {

	private static final long serialVersionUID = 653316273570064024L;
	private String counterId;
	private String oid;
	private String snmpRequest;
}
