/*
 * Serializable holder of a login's account, domain and group ids, all kept as strings.
 */
package srdm.cloud.tcoManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * ログインユーザ情報
 */
@Data
public class UserDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accountId;
	private String domainId;
	private String groupId;
}
