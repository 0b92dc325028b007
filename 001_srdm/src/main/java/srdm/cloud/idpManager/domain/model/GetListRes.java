/*
 * Same shape and serialVersionUID as GetDeviceListRes, but its list holds elements of any type and
 * starts null.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class GetListRes implements Serializable {
	private static final long serialVersionUID = 507016855663550744L;

	private long resultCount;
	private long totalCount;
	List<?> list;
	
}
