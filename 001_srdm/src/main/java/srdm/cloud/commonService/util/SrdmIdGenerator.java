package srdm.cloud.commonService.util;

import java.util.UUID;

import org.springframework.stereotype.Component;

/**
 * ID generator class
 *
 */
@Component
public class SrdmIdGenerator {
	
	/**
	 * create domain ID
	 * @return domain ID
	 */
	public String generateDomainId() {
		// Prefix "D-" plus the 36-character UUID text gives a 38-character id, e.g. "D-" followed
		// by a random UUID.
		StringBuilder id = new StringBuilder("D-");
		UUID uuid = UUID.randomUUID();
		id.append(uuid.toString());

		// unique
		return id.toString();
	}
	
	/**
	 * create RoleID
	 * @return roleID
	 */
	public String generateRoleId() {
		// The "R-" prefix keeps role ids apart from domain and account ids that share the same
		// UUID format.
		StringBuilder id = new StringBuilder("R-");
		UUID uuid = UUID.randomUUID();
		id.append(uuid.toString());

		// unique
		return id.toString();
	}
	
	/**
	 * create account ID
	 * @return account ID
	 */
	public String generateAccountId() {
		// Uniqueness rests on the randomness of UUID version 4; nothing here checks for
		// collisions.
		StringBuilder id = new StringBuilder("A-");
		UUID uuid = UUID.randomUUID();
		id.append(uuid.toString());

		// unique
		return id.toString();

	}
}
