package srdm.cloud.fssManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * The account a session is opened for (SrdmSessionRepository.addSession).
 */
@Data
public class UserDetail implements Serializable {

	/**
	 * The three ids are passed, in this order, to addLoginSession.
	 */
	private static final long serialVersionUID = 1L;

	private String accountId;
	private String domainId;
	private String groupId;
}
