package srdm.cloud.commonService.domain.repository.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.srdm.mongodb.DBDocument;

import srdm.cloud.commonService.domain.repository.CmnCollections;

/**
 * Domains (collection cmnDomain, documents {domain:{domainId, domainName, description, homeGroupId,
 * upperDomainList:{domain:[{domainId}, ... from the root down to the parent]}, theme, ...}}).
 */
@Repository
public class DomainRepository {

	private static final String ROOT = "domain";

	public DBDocument findById(String domainId) {
		return CmnCollections.findOne(CmnCollections.DOMAIN, ROOT, new DBDocument("domain.domainId", domainId));
	}

	public List<DBDocument> find(DBDocument query, DBDocument sort) {
		return CmnCollections.find(CmnCollections.DOMAIN, ROOT, query, sort);
	}

	/** The domains directly under this one. */
	public List<DBDocument> findChildren(String domainId) {
		// Children are found through domain.parentDomainId and sorted by domainName in ascending
		// order.
		return find(new DBDocument("domain.parentDomainId", domainId), new DBDocument("domain.domainName", 1));
	}

	/** The ids of every domain below this one (not itself). */
	public List<String> findUnderDomainId(String domainId) {
		List<String> ids = new ArrayList<>();
		// A domain counts as below when its upperDomainList holds the id at any level. For
		// example, a domain with list [R, A] is found for both R and A.
		for (DBDocument d : find(new DBDocument("domain.upperDomainList.domain",
				new DBDocument("$elemMatch", new DBDocument("domainId", domainId))), null)) {
			// A domain root without domainId adds null to the list.
			ids.add(d.getString("domainId"));
		}
		return ids;
	}

	/** Whether domainId is loginDomainId itself or lies below it. */
	public boolean isUnderDomain(String loginDomainId, String domainId) {
		// A null on either side is never "under", even when both are null.
		if (loginDomainId == null || domainId == null) {
			return false;
		}
		// Equality is checked first, so the self case needs no query.
		return loginDomainId.equals(domainId) || findUnderDomainId(loginDomainId).contains(domainId);
	}

	public void insert(DBDocument domain) {
		CmnCollections.insert(CmnCollections.DOMAIN, ROOT, domain);
	}

	public void update(String domainId, Map<String, Object> fields) {
		CmnCollections.set(CmnCollections.DOMAIN, ROOT, new DBDocument("domain.domainId", domainId), fields);
	}

	public void delete(String domainId) {
		CmnCollections.delete(CmnCollections.DOMAIN, new DBDocument("domain.domainId", domainId));
	}
}
