/*
 * Group-tree response made of a paging echo plus groupList, which is pre-set to an empty ArrayList
 * so results can be added without a null check. Each GroupResult holds primitive longs, so an
 * unset groupId, parentGroupId or agentId reads as 0. GroupResult's equals ignores BaseBean state.
 */
package srdm.cloud.agentManager.app.bean.group;

import java.util.ArrayList;
import java.util.List;
import srdm.cloud.common.mib.bean.BaseBean;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetGroupTreeResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 4015001053319949882L;

	/** 開始位置 */
	private Long startIndex;

	/** 件数 */
	private Long count;

	/** 展開 */
	private String expand;

	/** 結果件数 */
	private long resultCount;

	/** 総件数 */
	private long totalCount;

	/** グループ一覧 */
	private List<GroupResult> groupList = new ArrayList<>();

	/** グループ */
	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class GroupResult extends BaseBean {
		private static final long serialVersionUID = 1L;
		private long groupId;
		private String groupName;
		private long parentGroupId;
		private String groupType;
		private long agentId;
		private String communicationResult;
	}
}
