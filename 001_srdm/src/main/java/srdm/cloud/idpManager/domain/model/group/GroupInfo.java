/*
 * Serializable per-group data with an ID, two attribute strings and a list, compared by value
 * through Lombok.
 */
package srdm.cloud.idpManager.domain.model.group;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 個別グループの情報
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class GroupInfo implements Serializable {

	/** Serial Version UID */
	private static final long serialVersionUID = -5934883911585927459L;

	/** グループID */
	private String groupId;

	private String deviceAttribute;

	/** グループ属性情報 */
	private String attribute;

	/**
	 * Holds null until a setter assigns a list.
	 */
	private List<String> detectedBy;

}
