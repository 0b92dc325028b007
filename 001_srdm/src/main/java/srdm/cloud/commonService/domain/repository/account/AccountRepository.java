package srdm.cloud.commonService.domain.repository.account;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.srdm.mongodb.DBDocument;

import srdm.cloud.commonService.domain.repository.CmnCollections;
import srdm.common.constant.SrdmConstants;

/**
 * Accounts (collection cmnAccount, documents {account:{accountId, accountName, domainId, roleId, password,
 * accountStatus, errorCount, latestErrorTimestamp (millis as text), homeGroupId, language, dateTimeFormat,
 * timeZoneSpecifingType, timeZoneId, isPermanentAccount, isPrivateRole, accountType, ...}}).
 */
@Repository
public class AccountRepository {

	/**
	 * Root object name. Queries address fields as "account.<field>", while update maps use bare
	 * field names.
	 */
	private static final String ROOT = "account";

	/** The account of this name in the domain (deleted accounts are not found). */
	public DBDocument findByName(String domainId, String accountName) {
		// Matches on domain and name together. $ne also matches documents that have no
		// accountStatus at all.
		return CmnCollections.findOne(CmnCollections.ACCOUNT, ROOT,
				new DBDocument("account.domainId", domainId).append("account.accountName", accountName)
						.append("account.accountStatus", new DBDocument("$ne", SrdmConstants.ACCOUNT_STATUS_DELETED)));
	}

	public DBDocument findById(String accountId) {
		return CmnCollections.findOne(CmnCollections.ACCOUNT, ROOT,
				new DBDocument("account.accountId", accountId)
						.append("account.accountStatus", new DBDocument("$ne", SrdmConstants.ACCOUNT_STATUS_DELETED)));
	}

	public List<DBDocument> find(DBDocument query, DBDocument sort) {
		return CmnCollections.find(CmnCollections.ACCOUNT, ROOT, query, sort);
	}

	public void insert(DBDocument account) {
		CmnCollections.insert(CmnCollections.ACCOUNT, ROOT, account);
	}

	/**
	 * Field names come without the "account." prefix. The filter has no status condition, so
	 * deleted accounts are updated too.
	 */
	public void update(String accountId, Map<String, Object> fields) {
		CmnCollections.set(CmnCollections.ACCOUNT, ROOT, new DBDocument("account.accountId", accountId), fields);
	}

	/**
	 * Removes by id regardless of status, unlike findById.
	 */
	public void delete(String accountId) {
		CmnCollections.delete(CmnCollections.ACCOUNT, new DBDocument("account.accountId", accountId));
	}
}
