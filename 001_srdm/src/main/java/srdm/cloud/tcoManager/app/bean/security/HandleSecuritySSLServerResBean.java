/*
 * Response bean that returns a group ID with its SSL/TLS protocol list.
 */
package srdm.cloud.tcoManager.app.bean.security;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * Lombok generates the accessors, and equals/hashCode leave out superclass fields.
 */
@Data
@EqualsAndHashCode(callSuper=false)
public class HandleSecuritySSLServerResBean extends JsonBaseResBean{

	private static final long serialVersionUID = -3130037191290301950L;

	/**
	 * グループID
	 */
	private Long groupId;

    /** プロトコル設定List */
	private List<SSLProtocol> protocolList = new ArrayList<>();

}
