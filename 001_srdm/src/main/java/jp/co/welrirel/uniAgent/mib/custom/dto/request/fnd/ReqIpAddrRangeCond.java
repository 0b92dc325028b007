/*
 * Request condition holding a start and end IP address as strings, which a class-level constraint
 * checks together as one range.
 */
package jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd;

import java.io.Serializable;

import jp.co.welrirel.uniAgent.mib.custom.validate.custom.IpRangeList;

import lombok.Data;

@Data
@IpRangeList
public class ReqIpAddrRangeCond implements Serializable{

	private static final long serialVersionUID = 3358305214413656943L;
	private String startIpAddress;
	private String endIpAddress;
}
