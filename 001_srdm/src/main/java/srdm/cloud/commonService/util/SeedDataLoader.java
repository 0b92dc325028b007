package srdm.cloud.commonService.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

/**
 * Loads the seed data (classpath commonService/seedData.json: collection name -> documents) at start into each of
 * its collections that is still empty: the administrator account and its role, the root domain and group, the
 * system settings.
 */
@Component
public class SeedDataLoader implements InitializingBean {

	private static final Logger logger = LoggerFactory.getLogger(SeedDataLoader.class);

	static final String SEED_FILE = "/commonService/seedData.json";

	@Override
	public void afterPropertiesSet() {
		try {
			load();
		} catch (Exception e) {
			// commonService still starts; logins fail until the database is reachable and seeded
			logger.error("seed data not loaded", e);
		}
	}

	/**
	 * synchronized so two loads in this JVM cannot both see an empty collection and insert twice.
	 */
	public static synchronized void load() throws Exception {
		JsonNode root = readSeed();
		DBOperations db = new DBOperationsImpl();
		Iterator<Map.Entry<String, JsonNode>> it = root.fields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> entry = it.next();
			// Top-level keys whose value is not an array are ignored.
			if (!entry.getValue().isArray()) {
				continue;
			}
			String collection = entry.getKey();
			// A collection holding any document is left untouched, so restarts never duplicate
			// seed data or overwrite edited data.
			if (db.getTotalCount(collection, new DBDocument()) > 0) {
				continue;
			}
			List<DBDocument> documents = new ArrayList<>();
			for (JsonNode node : entry.getValue()) {
				documents.add(DBDocument.parse(node.toString()));
			}
			// If this throws, the loop stops and the remaining collections stay unseeded until the
			// next load.
			db.insertMany(collection, documents);
			logger.info("seed data: {} document(s) into {}", documents.size(), collection);
		}
	}

	/**
	 * The status conditions (conditionSet by device status) the root domain is seeded with; a new domain gets the same
	 * ones (iPAUDomainExtensionCollection domainExtension.statusCondition).
	 */
	public static DBDocument initialStatusCondition() throws Exception {
		JsonNode condition = readSeed().path("iPAUDomainExtensionCollection").path(0).path("domainExtension")
				.path("statusCondition");
		// A missing path or a value that is not an object yields an empty document, not an error.
		return DBDocument.parse(condition.isObject() ? condition.toString() : "{}");
	}

	private static JsonNode readSeed() throws Exception {
		try (InputStream in = SeedDataLoader.class.getResourceAsStream(SEED_FILE)) {
			return new ObjectMapper().readTree(in);
		}
	}
}
