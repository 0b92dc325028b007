/*
 * Serializable record of one device group: its ID, device attribute, detection attribute and the
 * group IDs of detection devices that detect it.
 */
package srdm.cloud.idpManager.domain.model.db.device;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates accessors and value equality; every field, detectedBy included, starts null.
 */
@Data
public class DbGroup implements Serializable {

	/** serialVersion */
	private static final long serialVersionUID = -7924045937502380330L;

	/** グループID */
	private String groupId;

	/** デバイス属性 */
	private String deviceAttribute;

	/** デテクション属性 */
	private String attribute;

	/** 検知しているデテクションデバイスのグループIDリスト */
	private List<String> detectedBy;

}
