/*
 * Request bean for changing the SSL/TLS version settings of a group. Bean Validation checks each
 * field on its own: groupId must be present and at least -9998, so -9999 fails with E0011.
 * execKind must be present and 1 or 2, so 3 fails with E0029. The class-level
 * ConfirmHandleSecuritySSLServer constraint adds a check across fields. Lombok generates the
 * accessors and an equals/hashCode that ignore superclass state. protocolList starts empty rather
 * than null.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleSecuritySSLServer;

/**
 * SSL/TLSのバージョン設定変更
 */

@ConfirmHandleSecuritySSLServer
@Data
@EqualsAndHashCode(callSuper=false)
public class HandleSecuritySSLServerReqBean extends JsonBaseReqBean{

	/**
	 * Java serialization compares this value with the stored stream, so changing it breaks
	 * deserialization of old instances.
	 */
	private static final long serialVersionUID = -5944422935816100499L;

	/** グループＩＤ */
    @NotNull(message = "E0011")
    @Min(value = -9998, message = "E0011")
	private Long groupId;

	/** 実行区分 */
    @NotNull(message = "E0011")
    @Range(min=1, max=2 , message = "E0029")
	private Integer execKind;

    /** プロトコル設定List */
	private List<SSLProtocol> protocolList = new ArrayList<>();

	/** セッションID */
    private String sessionId;
}
