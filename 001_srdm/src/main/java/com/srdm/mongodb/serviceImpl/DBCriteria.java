package com.srdm.mongodb.serviceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import com.srdm.mongodb.DBDocument;

/**
 * Condition of a named query: one or more conditions on named properties, all of which must hold.
 * {@link #and(DBCriteria)} adds the other's conditions to this one and returns it; {@link #or(DBCriteria)}
 * makes one condition of the two. Property names are resolved to field paths by the query the criteria
 * are used with.
 */
public class DBCriteria {

	/** {property name, value or operator document} */
	private final List<Object[]> conditions = new ArrayList<Object[]>();

	DBCriteria(String propertyName, Object value) {
		conditions.add(new Object[] { propertyName, value });
	}

	public DBCriteria and(DBCriteria other) {
		conditions.addAll(other.conditions);
		return this;
	}

	/** A new criteria that holds when this one or the other holds; and() adds to it as to any other. */
	public DBCriteria or(DBCriteria other) {
		return new DBCriteria("$or", new DBCriteria[] { this, other });
	}

	/** The filter document, with each property name turned into its field path. */
	DBDocument toFilter(UnaryOperator<String> pathOf) {
		List<DBDocument> filters = new ArrayList<DBDocument>();
		for (Object[] condition : conditions) {
			if (condition[1] instanceof DBCriteria[]) {
				List<DBDocument> either = new ArrayList<DBDocument>();
				for (DBCriteria criteria : (DBCriteria[]) condition[1]) {
					either.add(criteria.toFilter(pathOf));
				}
				filters.add(new DBDocument((String) condition[0], either));
			} else {
				filters.add(new DBDocument(pathOf.apply((String) condition[0]), condition[1]));
			}
		}
		return filters.size() == 1 ? filters.get(0) : new DBDocument("$and", filters);
	}
}
