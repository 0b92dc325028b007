package srdm.cloud.tcoManager.app.bean.group;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * **************************************************************************** <br>
 * クラス名 : GroupResult <br>
 * 処理概要 : グループリスト <br>
 * **************************************************************************** <br>
 */
@Data
@NoArgsConstructor
public class GroupResult implements Serializable {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 6015860430205085435L;

	/**
	 * 親グループID
	 */
	private Long parentGroupId;

	/**
	 * グループID
	 */
	private Long groupId;

	/**
	 * グループ名
	 */
	private String groupName;
}
