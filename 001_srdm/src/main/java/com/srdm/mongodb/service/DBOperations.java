package com.srdm.mongodb.service;

import java.util.List;
import java.util.Map;

import com.mongodb.client.MongoCursor;
import com.srdm.mongodb.DBDocument;

/**
 * MongoDB access of the srdm managers. Results given as strings are relaxed extended JSON, one per
 * document. Failures are thrown as the unchecked MongoDBQueryException (server/driver error, with its
 * code) or MongoDBException.
 */
public interface DBOperations {

	/** find(query).projection(projection).sort(sort).skip(skip).limit(limit); 0 = no skip/limit. */
	List<String> readFromDB(String collection, int skip, int limit, DBDocument query, DBDocument projection,
			DBDocument sort);

	<T> MongoCursor<T> getCursor(String collection, int skip, int limit, DBDocument query, DBDocument projection,
			DBDocument sort, Class<T> type);

	/**
	 * Reads the whole result into memory; nested documents are DBDocument. An empty pipeline
	 * returns every document of the collection.
	 */
	List<DBDocument> readDatawithAggregate(String collection, List<DBDocument> pipeline);

	<T> MongoCursor<T> getCursorwithAggregate(String collection, List<DBDocument> pipeline, Class<T> type);

	/** Number of documents matching the filter. */
	long getTotalCount(String collection, DBDocument filter);

	/** Value of the pipeline's trailing $count / $project of one $size, else the number of rows it yields. */
	long getTotalCountwithAggregate(String collection, List<DBDocument> pipeline);

	/** Value of the pipeline's trailing $count / $project of one $size, else the number of rows it yields. */
	int getOperationLogCount(String collection, List<DBDocument> pipeline);

	/** Applies each collection's update to the documents matching the filter; 0 = success. */
	int updateDB(DBDocument filter, Map<String, DBDocument> collectionsToUpdate, boolean upsert, boolean multi);

	/** Inserts each collection's document; 0 = success. */
	int insertIntoDB(Map<String, DBDocument> collectionsToInsert);

	/**
	 * Inserts all documents in one call. It returns nothing; failures arrive only as the unchecked
	 * exceptions above, never as a status code.
	 */
	void insertMany(String collection, List<DBDocument> documents);

	/** Deletes in each collection the documents matching its filter; 0 = success. */
	int deleteFromDB(Map<String, DBDocument> collectionsToDelete);

	/** Appends the entry to the array field of the log collection. */
	boolean insertLogData(String collection, DBDocument entry);

	/**
	 * Runs the pipeline over the log collection; one JSON string per row, or for a row holding the log
	 * array its entries' JSON joined by commas.
	 */
	List<String> readLogData(String collection, List<DBDocument> pipeline);

	/** Removes the entries matching {arrayField: condition} from the log collection's array. */
	boolean deleteLogData(String collection, DBDocument condition);
}
