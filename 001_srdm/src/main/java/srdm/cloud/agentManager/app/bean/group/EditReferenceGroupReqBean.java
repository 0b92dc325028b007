/*
 * Request editing a reference group. It carries groupId, a target url, referenceDomainId,
 * targetGroupId, userName, password and a pwChgFlag String. @EditReferenceGroup is applied at
 * class level, and the bean itself gives no meaning to the flag's values.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.EditReferenceGroup;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EditReferenceGroup
@EqualsAndHashCode(callSuper = true)
public class EditReferenceGroupReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 1628566370371444329L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** 参照先URL */
	private String url;

	/** 参照先ドメインID */
	private String referenceDomainId;

	/** ユーザ名 */
	private String userName;

	/** パスワード変更フラグ */
	private String pwChgFlag;

	/** パスワード */
	private String password;

	/** 参照先グループID */
	private Long targetGroupId;
}
