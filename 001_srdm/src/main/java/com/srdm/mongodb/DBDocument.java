package com.srdm.mongodb;

import java.util.Map;

import org.bson.Document;
import org.bson.json.JsonReader;
import org.bson.json.JsonWriterSettings;
import org.bson.codecs.DecoderContext;

/**
 * A BSON document of the srdm MongoDB library: an {@link org.bson.Document} whose nested documents
 * (after {@link #parse(String)} or a read from the database) are DBDocument again, whose
 * {@link #toString()} is relaxed extended JSON, and whose values may also be json-lib
 * JSONObject/JSONArray/JSONNull, Jackson JsonNode or plain beans (converted when written).
 */
public class DBDocument extends Document {

	private static final long serialVersionUID = 1L;

	public DBDocument() {
		super();
	}

	public DBDocument(String key, Object value) {
		super(key, value);
	}

	public DBDocument(Map<String, ?> map) {
		super(map);
	}

	/** Parses (extended) JSON; nested documents become DBDocument, arrays List. */
	public static DBDocument parse(String json) {
		// Decoding through the library codec makes nested documents DBDocument rather than
		// Document.
		return DBCodecs.documentCodec().decode(new JsonReader(json), DecoderContext.builder().build());
	}

	@Override
	public DBDocument append(String key, Object value) {
		// Returns this as DBDocument, so chained appends keep the subclass.
		super.append(key, value);
		return this;
	}

	/** Any stored number as long (a $count stage yields Int32). */
	@Override
	public Long getLong(Object key) {
		// Int32, Int64 and Double are all accepted, and a Double is truncated. A non-numeric value
		// throws ClassCastException.
		Number value = (Number) get(key);
		return value == null ? null : value.longValue();
	}

	@Override
	public String toJson() {
		return toJson(DBCodecs.RELAXED);
	}

	@Override
	public String toJson(JsonWriterSettings writerSettings) {
		// The library registry is needed to write json-lib, Jackson and bean values held in the
		// document.
		return toJson(writerSettings, DBCodecs.REGISTRY.get(Document.class));
	}

	@Override
	public String toString() {
		return toJson();
	}
}
