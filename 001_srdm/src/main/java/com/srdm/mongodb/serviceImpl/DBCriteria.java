package com.srdm.mongodb.serviceImpl;

import java.util.ArrayList;
import java.util.List;

import com.srdm.mongodb.DBDocument;

/**
 * Condition of a named query: one or more field conditions, all of which must hold.
 * {@link #and(DBCriteria)} adds the other's conditions to this one and returns it.
 */
public class DBCriteria {

	private final List<DBDocument> conditions = new ArrayList<DBDocument>();

	DBCriteria(DBDocument condition) {
		conditions.add(condition);
	}

	public DBCriteria and(DBCriteria other) {
		conditions.addAll(other.conditions);
		return this;
	}

	/** The filter document. */
	DBDocument toFilter() {
		return conditions.size() == 1 ? conditions.get(0) : new DBDocument("$and", new ArrayList<DBDocument>(conditions));
	}
}
