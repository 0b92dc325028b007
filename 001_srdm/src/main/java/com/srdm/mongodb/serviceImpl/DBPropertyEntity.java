package com.srdm.mongodb.serviceImpl;

import com.srdm.mongodb.DBDocument;

/**
 * A named property of the named queries (see {@link DBQuery}); the query resolves it to a field path.
 */
public class DBPropertyEntity {

	private final String name;

	private DBPropertyEntity(String name) {
		this.name = name;
	}

	public static DBPropertyEntity withName(String name) {
		return new DBPropertyEntity(name);
	}

	/** Equal to the value; a value that is an operator document (e.g. {$ne: null}) is used as such. */
	public DBCriteria isEqualTo(Object value) {
		// The value is used unchanged, so an operator document acts as the condition itself.
		return new DBCriteria(name, value);
	}

	public DBCriteria isNotEqualTo(Object value) {
		return operator("$ne", value);
	}

	public DBCriteria greaterThanEqualTo(Object value) {
		return operator("$gte", value);
	}

	public DBCriteria lessThanEqualTo(Object value) {
		return operator("$lte", value);
	}

	public DBCriteria exists(boolean exists) {
		return operator("$exists", exists);
	}

	private DBCriteria operator(String operator, Object value) {
		// For example, greaterThanEqualTo(5) gives {name: {$gte: 5}}, with name later replaced by
		// its field path.
		return new DBCriteria(name, new DBDocument(operator, value));
	}
}
