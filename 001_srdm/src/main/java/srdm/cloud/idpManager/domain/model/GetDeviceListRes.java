/*
 * Serializable page of SimpleDevice entries with resultCount and totalCount; Lombok @Data
 * generates its accessors, and list starts null.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class GetDeviceListRes implements Serializable {
	private static final long serialVersionUID = 507016855663550744L;

	private long resultCount;
	private long totalCount;
	List<SimpleDevice> list;
	
}
