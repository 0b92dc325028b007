/*
 * Request bean for the port client handling. It has the same groupId rules as the other requests
 * (non-null, at least -9998) and the same execKind rules (non-null, 1 to 2). It also holds a list
 * of SecurityPortProtocolClient entries with no field-level constraint, and the class-level
 * @ConfirmHandleSecurityPortClient constraint runs on the whole object.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleSecurityPortClient;

/**
 * セキュリティ合わせ機能のHandleSecurityPortClient のリクエストBeanクラス
 */
@Data
@ConfirmHandleSecurityPortClient
public class HandleSecurityPortClientReqBean extends JsonBaseReqBean {
	/**
	 * Fields are private and are read through the getters and setters that Lombok generates.
	 */
	private static final long serialVersionUID = -3566164301599612137L;

	/**
	 * グループID
	 */
	@NotNull(message = "E0011")
	@Min(value = -9998, message = "E0011")
	private Long groupId;

	/**
	 * 実行種別
	 */
	@NotNull(message = "E0011")
    @Range(min = 1,max = 2, message = "E0029")
	private Integer execKind;

	/**
	 * プロトコル情報の一覧
	 */
	private List<SecurityPortProtocolClient> protcolList = new ArrayList<SecurityPortProtocolClient>();

	/**
	 * セッションID
	 */
	private String sessionId;
}
