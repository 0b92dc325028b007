/*
 * Builds the one codec registry the library's MongoDB client uses. Lookups try the providers in
 * order: first the custom writers in CompatProvider, then the standard BSON providers with
 * CLASS_MAP, then the driver defaults, and finally BeanProvider, which accepts every class. Most
 * custom codecs are WriteOnlyCodec instances, which only write; DBDocumentCodec is the one that
 * also reads, always producing DBDocument. Each writer passes its converted value (a Map, List or
 * BsonValue) back through writeWith, so nested values go through the same chain.
 */
package com.srdm.mongodb;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bson.BsonDocument;
import org.bson.BsonReader;
import org.bson.BsonType;
import org.bson.BsonValue;
import org.bson.BsonWriter;
import org.bson.codecs.BsonTypeClassMap;
import org.bson.codecs.BsonValueCodecProvider;
import org.bson.codecs.Codec;
import org.bson.codecs.CollectionCodecProvider;
import org.bson.codecs.DecoderContext;
import org.bson.codecs.DocumentCodec;
import org.bson.codecs.DocumentCodecProvider;
import org.bson.codecs.EncoderContext;
import org.bson.codecs.IterableCodecProvider;
import org.bson.codecs.MapCodecProvider;
import org.bson.codecs.ValueCodecProvider;
import org.bson.codecs.configuration.CodecProvider;
import org.bson.codecs.configuration.CodecRegistries;
import org.bson.codecs.configuration.CodecRegistry;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mongodb.MongoClientSettings;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * Codecs of the library: decodes every nested document as {@link DBDocument}; encodes json-lib
 * JSONObject/JSONArray/JSONNull, Jackson JsonNode, Java arrays (but byte[], which stays binary) and
 * other beans (through Jackson) as BSON.
 */
public final class DBCodecs {

	/**
	 * Default settings of DBDocument.toJson and toString.
	 */
	public static final JsonWriterSettings RELAXED = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();

	/**
	 * Turns beans into Maps in BeanProvider; used with Jackson's default configuration.
	 */
	static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * Any codec built with this map decodes a BSON document, nested ones included, as DBDocument
	 * instead of the plain Document.
	 */
	private static final BsonTypeClassMap CLASS_MAP = new BsonTypeClassMap(Map.of(BsonType.DOCUMENT, DBDocument.class));

	/**
	 * The first provider that returns a codec wins, so order matters. CompatProvider must come
	 * before the defaults to claim DBDocument and arrays. BeanProvider must come last because it
	 * returns a codec for any class and would otherwise shadow all the others.
	 */
	public static final CodecRegistry REGISTRY = CodecRegistries.fromRegistries(
			CodecRegistries.fromProviders(new CompatProvider(), new ValueCodecProvider(), new BsonValueCodecProvider(),
					new DocumentCodecProvider(CLASS_MAP), new CollectionCodecProvider(CLASS_MAP),
					new IterableCodecProvider(CLASS_MAP), new MapCodecProvider(CLASS_MAP)),
			MongoClientSettings.getDefaultCodecRegistry(),
			CodecRegistries.fromProviders(new BeanProvider()));

	private DBCodecs() {
	}

	/**
	 * Resolved through REGISTRY, so CompatProvider answers with a DBDocumentCodec whose
	 * DocumentCodec uses CLASS_MAP.
	 */
	public static Codec<DBDocument> documentCodec() {
		return REGISTRY.get(DBDocument.class);
	}

	/** DBDocument itself, json-lib and Jackson values, Java arrays. */
	private static final class CompatProvider implements CodecProvider {
		@Override
		@SuppressWarnings("unchecked")
		public <T> Codec<T> get(Class<T> clazz, CodecRegistry registry) {
			if (clazz == DBDocument.class) {
				// The DocumentCodec gets the full registry, so the values inside a DBDocument
				// resolve through this same chain.
				return (Codec<T>) new DBDocumentCodec(new DocumentCodec(registry, CLASS_MAP));
			}
			if (JSONNull.class.isAssignableFrom(clazz)) {
				return new WriteOnlyCodec<T>(clazz, (w, v, c) -> w.writeNull());
			}
			if (JSONObject.class.isAssignableFrom(clazz)) {
				return new WriteOnlyCodec<T>(clazz, (w, v, c) -> {
					// A json-lib null object is written as BSON null rather than as an empty
					// document.
					if (((JSONObject) v).isNullObject()) {
						w.writeNull();
					} else {
						// json-lib's JSONObject is a Map, so the registry's Map codec writes it
						// and handles its values recursively.
						writeWith(registry, Map.class, w, v, c);
					}
				});
			}
			// Checking for byte[] first leaves it to the later value codecs, which write it as
			// BSON binary.
			if (clazz.isArray() && clazz != byte[].class) {
				// int[], String[], ...: a BSON array of the elements
				return new WriteOnlyCodec<T>(clazz, (w, v, c) -> {
					List<Object> elements = new ArrayList<Object>();
					// Array.get boxes primitives, so int[]{1, 2} becomes List [1, 2] of Integer,
					// written as a BSON array of Int32.
					for (int i = 0; i < Array.getLength(v); i++) {
						elements.add(Array.get(v, i));
					}
					writeWith(registry, List.class, w, elements, c);
				});
			}
			if (JsonNode.class.isAssignableFrom(clazz)) {
				return new WriteOnlyCodec<T>(clazz, (w, v, c) -> {
					// Wrapping the JSON text under a key lets BsonDocument.parse accept scalars
					// and arrays too: node 5 gives {"v":5}, and get("v") yields BsonInt32 5.
					BsonValue bson = BsonDocument.parse("{\"v\":" + v + "}").get("v");
					writeWith(registry, BsonValue.class, w, bson, c);
				});
			}
			// null makes the registry try the next provider.
			return null;
		}
	}

	/** Last resort for plain beans: their Jackson map form. */
	private static final class BeanProvider implements CodecProvider {
		@Override
		public <T> Codec<T> get(Class<T> clazz, CodecRegistry registry) {
			// convertValue turns the bean into a Map of its properties, which the Map codec then
			// writes.
			return new WriteOnlyCodec<T>(clazz, (w, v, c) -> writeWith(registry, Map.class, w,
					MAPPER.convertValue(v, Map.class), c));
		}
	}

	/**
	 * Looks up the codec by the target type, not the value's class, so a JSONObject goes to the
	 * Map codec instead of back to CompatProvider.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void writeWith(CodecRegistry registry, Class<?> type, BsonWriter writer, Object value,
			EncoderContext context) {
		Codec codec = registry.get(type);
		context.encodeWithChildContext(codec, writer, value);
	}

	private interface Writer {
		void write(BsonWriter writer, Object value, EncoderContext context);
	}

	/**
	 * Encodes through the given lambda. Decoding throws, so these types can be written but never
	 * read back.
	 */
	private static final class WriteOnlyCodec<T> implements Codec<T> {
		private final Class<T> clazz;
		private final Writer writer;

		WriteOnlyCodec(Class<T> clazz, Writer writer) {
			this.clazz = clazz;
			this.writer = writer;
		}

		@Override
		public void encode(BsonWriter w, T value, EncoderContext context) {
			writer.write(w, value, context);
		}

		@Override
		public T decode(BsonReader reader, DecoderContext context) {
			throw new UnsupportedOperationException("decoding to " + clazz.getName());
		}

		@Override
		public Class<T> getEncoderClass() {
			return clazz;
		}
	}

	/**
	 * DocumentCodec whose result (and, by the class map, every nested document) is a DBDocument. Not a
	 * CollectibleCodec: an inserted document is not given an _id by the driver (the server adds it), so
	 * callers' documents stay as they built them.
	 */
	private static final class DBDocumentCodec implements Codec<DBDocument> {
		/**
		 * The plain DocumentCodec built with CLASS_MAP; this wrapper only changes the top-level
		 * result type.
		 */
		private final DocumentCodec codec;

		DBDocumentCodec(DocumentCodec codec) {
			this.codec = codec;
		}

		@Override
		public void encode(BsonWriter writer, DBDocument value, EncoderContext context) {
			codec.encode(writer, value, context);
		}

		@Override
		public DBDocument decode(BsonReader reader, DecoderContext context) {
			// Nested documents are already DBDocument through CLASS_MAP; only the top-level
			// Document needs wrapping through DBDocument's Map constructor.
			return new DBDocument(codec.decode(reader, context));
		}

		@Override
		public Class<DBDocument> getEncoderClass() {
			return DBDocument.class;
		}
	}
}
