/*
 * Builds one operation log entry per call, filling in account and domain names by lookup, and
 * inserts it under the opeLog root. items turns alternating name and value arguments into the
 * ordered map that write stores as itemList.
 */
package srdm.cloud.commonService.domain.service.log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.srdm.mongodb.DBDocument;

import srdm.cloud.commonService.domain.repository.CmnCollections;
import srdm.cloud.commonService.domain.repository.account.AccountRepository;
import srdm.cloud.commonService.domain.repository.domain.DomainRepository;
import srdm.common.constant.SrdmLogConstants;

/**
 * commonService operation log (collection cmnOpeLog, one document {opeLog:{logId, kind, timestamp, domainId,
 * domainName, accountId, accountName, operation, code, itemList:[{name, value}]}} per entry).
 */
@Service
public class OpeLogService {

	private static final Logger logger = LoggerFactory.getLogger(OpeLogService.class);

	@Autowired
	AccountRepository accountRepository;

	@Autowired
	DomainRepository domainRepository;

	/** Writes one entry; items are name/value pairs. A failure is only logged. */
	public void write(String domainId, String accountId, String operation, long code, Map<String, String> items) {
		try {
			// findById skips deleted accounts, so such an account is logged with the placeholder
			// name though its id is kept.
			DBDocument account = accountId == null ? null : accountRepository.findById(accountId);
			DBDocument domain = domainId == null ? null : domainRepository.findById(domainId);
			List<DBDocument> itemList = new ArrayList<>();
			if (items != null) {
				for (Map.Entry<String, String> e : items.entrySet()) {
					itemList.add(new DBDocument("name", e.getKey()).append("value", e.getValue()));
				}
			}
			DBDocument entry = new DBDocument("logId", UUID.randomUUID().toString())
					.append("kind", code == SrdmLogConstants.OPELOG_CODE_NORMAL ? SrdmLogConstants.OPELOG_KIND_INFO
							: SrdmLogConstants.OPELOG_KIND_ERROR)
					.append("timestamp", System.currentTimeMillis())
					.append("domainId", domainId == null ? SrdmLogConstants.DOMAINID_NONE : domainId)
					.append("domainName", domain == null ? SrdmLogConstants.DOMAIN_NAME_NONE : domain.getString("domainName"))
					.append("accountId", accountId == null ? SrdmLogConstants.ACCOUNTID_NONE : accountId)
					.append("accountName", account == null ? SrdmLogConstants.ACCOUNT_NAME_NONE : account.getString("accountName"))
					.append("operation", operation)
					.append("code", String.valueOf(code))
					.append("itemList", itemList);
			CmnCollections.insert(CmnCollections.OPE_LOG, "opeLog", entry);
		} catch (RuntimeException e) {
			logger.error("operation log not written: " + operation, e);
		}
	}

	public static Map<String, String> items(String... nameValues) {
		Map<String, String> map = new LinkedHashMap<>();
		// Reads pairs while two values remain, so a trailing name without a value is dropped:
		// items("a","1","b") gives {a=1}. A repeated name keeps its last value.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			map.put(nameValues[i], nameValues[i + 1]);
		}
		return map;
	}
}
