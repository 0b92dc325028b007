package srdm.cloud.agentManager.app.bean.group;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.CreateReferenceGroup;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * データ取得グループ新規作成(リモート) REQUESTクラス
 *
 */
@Data
@CreateReferenceGroup
@EqualsAndHashCode(callSuper = true)
public class CreateReferenceGroupReqBean extends JsonBaseReqBean {

	/**
	 * インスタンスの直列化ID
	 */
	private static final long serialVersionUID = 5498320416907874822L;

	/**
	 * セッションID
	 */
	private String sessionId;

	/**
	 * 親グループID
	 */
	private Long parentGroupId;

	/**
	 * グループ名
	 */
	private String groupName;

	/**
	 * リモート参照情報
	 */
	private ReferenceGroupInfo referenceGroupInfo;

	/**
	 * タイムゾーン
	 */
	private String timeZoneId;

	/**
	 * リモート情報
	 */
	@Data
	@EqualsAndHashCode(callSuper = true)
	public static class ReferenceGroupInfo extends BaseBean {

	/**
	 * インスタンスの直列化ID
	 */
		private static final long serialVersionUID = 5942577221053196062L;

	/**
	 * URL
	 */
		@JsonProperty("URL")
		private String URL;

	/**
	 * ドメインID
	 */
		private String domainId;

	/**
	 * ユーザー名
	 */
		private String userName;

	/**
	 * パスワード
	 */
		private String password;

	/**
	 * ターゲットグループID
	 */
		private String targetGroupId;

	}

}
