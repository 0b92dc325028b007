package com.srdm.mongodb.serviceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import com.srdm.mongodb.DBDocument;

/**
 * Condition of a named query: one or more conditions on named properties, all of which must hold.
 * {@link #and(DBCriteria)} adds the other's conditions to this one and returns it. Property names are
 * resolved to field paths by the query the criteria are used with.
 */
public class DBCriteria {

	/** {property name, value or operator document} */
	private final List<Object[]> conditions = new ArrayList<Object[]>();

	/**
	 * Package-private: instances come from DBPropertyEntity.
	 */
	DBCriteria(String propertyName, Object value) {
		conditions.add(new Object[] { propertyName, value });
	}

	public DBCriteria and(DBCriteria other) {
		// Changes this instance and leaves other unchanged. Two conditions on the same property
		// stay separate entries.
		conditions.addAll(other.conditions);
		return this;
	}

	/** The filter document, with each property name turned into its field path. */
	DBDocument toFilter(UnaryOperator<String> pathOf) {
		List<DBDocument> filters = new ArrayList<DBDocument>();
		for (Object[] condition : conditions) {
			filters.add(new DBDocument(pathOf.apply((String) condition[0]), condition[1]));
		}
		// Several conditions are wrapped in $and, so two conditions on one path don't overwrite
		// each other. For example, a >= 1 and a <= 5 gives {$and: [{a: {$gte: 1}}, {a: {$lte:
		// 5}}]}.
		return filters.size() == 1 ? filters.get(0) : new DBDocument("$and", filters);
	}
}
