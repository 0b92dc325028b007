/*
 * Response bean returning the group ID and the list of SecurityPortProtocolClient entries, the
 * same element type the request carries.
 */
package srdm.cloud.tcoManager.app.bean.security;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * セキュリティ合わせ機能のHandleSecurityPortClient のレスポンスBeanクラス
 */
@Data
public class HandleSecurityPortClientResBean extends JsonBaseResBean {
	/**
	 * The protocol list starts empty rather than null.
	 */
	private static final long serialVersionUID = -5961613738803909543L;

	/**
	 * グループID
	 */
	private Long groupId;

	/**
	 * プロトコル情報の一覧
	 */
	private List<SecurityPortProtocolClient> protcolList = new ArrayList<SecurityPortProtocolClient>();
}
