/*
 * One custom counter entry: a counter name paired with an OID and an SNMP request string, none
 * validated.
 */
package jp.co.welrirel.uniAgent.mib.custom.dto.request.set;

import java.io.Serializable;

import lombok.Data;

@Data
public class DeviceTypeCustomSetting implements Serializable {

	private static final long serialVersionUID = 7204692092963207652L;
	private String counterName;
	private String oid;
	private String snmpRequest;
}
