/*
 * Serializable wrapper around a list of database group rows, with Lombok getters, setters, equals,
 * hashCode and toString.
 */
package srdm.cloud.idpManager.domain.model.group;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.idpManager.domain.model.db.device.DbGroup;

/**
 * グループ一覧情報
 *
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class GroupListInfo implements Serializable {

    /** Serial Version UID */
	private static final long serialVersionUID = -6276825997596536911L;

	/**
	 * Starts as null, since no default list is created.
	 */
	private List<DbGroup> groupList;
}
