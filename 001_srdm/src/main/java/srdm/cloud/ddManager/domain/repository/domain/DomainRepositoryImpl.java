/*
 * Looks up domains in the cmnDomain collection, where each document lists its upper domains under
 * domain.upperDomainList. Subordinate domains are found by matching that list. The hierarchy check
 * builds on that lookup, and every query goes through one read helper that turns driver errors
 * into SrdmDataAccessException.
 */
package srdm.cloud.ddManager.domain.repository.domain;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import srdm.cloud.ddManager.domain.model.Domain;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * ドメイン (cmnDomain: domain.domainId, domain.domainName, domain.upperDomainList.domain[].domainId)
 */
@Repository
public class DomainRepositoryImpl implements DomainRepository {

	private static final Logger logger = LoggerFactory.getLogger(DomainRepositoryImpl.class);

	private static final String COLLECTION = "cmnDomain";

	@Override
	public boolean isUnderDomain(String loginDomainId, String domainId) throws SrdmDataAccessException {
		// A null on either side counts as unrelated, and the database is not queried.
		if (loginDomainId == null || domainId == null) {
			return false;
		}
		if (loginDomainId.equals(domainId)) {
			return true;
		}
		// Otherwise one query lists the domains whose upper-domain list names the login domain.
		// For example, login A with B and C listing A gives [B, C], so C is accepted.
		return findUnderDomainId(loginDomainId).contains(domainId);
	}

	@Override
	public Domain findOne(String domainId) throws SrdmDataNotFoundException, SrdmDataAccessException {
		// Only domainId and domainName are projected, and _id is suppressed, so each result holds
		// just the domain object.
		DBDocument projection = new DBDocument("_id", 0).append("domain.domainId", 1).append("domain.domainName", 1);
		List<String> resultList = read(new DBDocument("domain.domainId", domainId), projection);
		// An empty result is the only not-found case; if several documents match, the first one is
		// used.
		if (resultList.isEmpty()) {
			logger.warn("findOne: domain not found. domainId=[{}]", domainId);
			throw new SrdmDataNotFoundException("domainId", domainId, "domain not found.");
		}
		JSONObject domainObj = JSONObject.fromObject(resultList.get(0)).getJSONObject("domain");
		Domain domain = new Domain();
		// optString yields an empty string instead of failing when a field is absent.
		domain.setDomainId(domainObj.optString("domainId"));
		domain.setDomainName(domainObj.optString("domainName"));
		return domain;
	}

	@Override
	public List<String> findUnderDomainId(String domainId) throws SrdmDataAccessException {
		// $elemMatch on the upper-domain array selects every document with an element whose
		// domainId equals the given one.
		DBDocument search = new DBDocument("domain.upperDomainList.domain",
				new DBDocument("$elemMatch", new DBDocument("domainId", domainId)));
		DBDocument projection = new DBDocument("_id", 0).append("domain.domainId", 1);
		List<String> domainIdList = new ArrayList<>();
		for (String result : read(search, projection)) {
			domainIdList.add(JSONObject.fromObject(result).getJSONObject("domain").getString("domainId"));
		}
		return domainIdList;
	}

	private List<String> read(DBDocument search, DBDocument projection) throws SrdmDataAccessException {
		try {
			DBOperations dbRequest = new DBOperationsImpl();
			// A new DBOperationsImpl is created on each call, and results come back as JSON
			// strings, one per document.
			return dbRequest.readFromDB(COLLECTION, 0, 0, search, projection, new DBDocument());
		} catch (MongoDBException e) {
			logger.error("DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}
}
