package srdm.cloud.idpManager.app.bean.group;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.common.bean.BaseBean;
import srdm.common.bean.JsonBaseResBean;

/**
 * Response for a group listing. Paging and expand values are echoed back, and groups are kept in
 * the order addGroup was called.
 */
@Data
public class GetSRDMGroupListResBean extends JsonBaseResBean {

	/** Serial Version UID */
	private static final long serialVersionUID = 404980384489706107L;

	/** Start Index */
	private Integer startIndex;

	/** Count */
	private Integer count;

	/** Result Count */
	private Integer resultCount;

	/** Total Count */
	private Integer totalCount;

	/** Requested Group ID */
	private String requestedGroupId;

	/** 展開 */
	private String expand;

	/** グループ個別情報 */
	private List<Group> groupList = new ArrayList<>();

	/**
	 * グループ個別情報を追加
	 *
	 * @param parentGroupId
	 * @param groupId
	 * @param groupName
	 * @param agentId
	 */
	public void addGroup(String parentGroupId, String groupId, String groupName, String agentId) {
		// The list starts empty and is never null, so addGroup can be called without setting it
		// first. Duplicate entries are not filtered out.
		groupList.add(new Group(parentGroupId, groupId, groupName, agentId));
	}

	/**
	 * グループ個別情報内部クラス
	 */
	@Getter
	@Setter
	@ToString
	private static class Group extends BaseBean {

		/** Serial Version UID */
		private static final long serialVersionUID = -924386336623865687L;

		/** Parent Group ID */
		private String parentGroupId;

		/** Group ID */
		private String groupId;

		/** Group Name */
		private String groupName;

		/** Agent ID */
		private String agentId;

		/**
		 * コンストラクタ
		 *
		 * @param parentGroupId
		 * @param groupId
		 * @param groupName
		 * @param agentId
		 */
		protected Group(String parentGroupId, String groupId, String groupName, String agentId) {
			// Values are stored exactly as given, and a null parent group ID is kept as null.
			this.parentGroupId = parentGroupId;
			this.groupId = groupId;
			this.groupName = groupName;
			this.agentId = agentId;
		}
	}
}
