/*
 * Identity of the logged-in user: account ID together with its domain and group IDs.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * ログインユーザ情報
 */
@Data
public class UserDetail implements Serializable {

	private static final long serialVersionUID = 521580301512976736L;

	private String accountId;

	private String domainId;

	private String groupId;
}
