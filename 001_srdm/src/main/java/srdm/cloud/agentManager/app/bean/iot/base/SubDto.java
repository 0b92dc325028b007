/*
 * Abstract base for subscribe-side DTOs that gives subclasses a helper for turning any object into
 * a Jackson JsonNode tree.
 */
package srdm.cloud.agentManager.app.bean.iot.base;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public abstract class SubDto extends PubSubBaseDto {
	private static final long serialVersionUID = 6324732987538954232L;

	/**
	 * Round-trips through JSON text: the object is serialized with a new default ObjectMapper and
	 * the string is parsed back into a tree. A null object returns null before any mapper is
	 * built.
	 */
	protected JsonNode convertObjectToJsonNode(Object object) {
		if(object == null)
			return null;
		final ObjectMapper mapper = new ObjectMapper();
		JsonNode jsonNode = null;
		// On conversion failure the result stays null
		try {
			jsonNode = mapper.readTree( mapper.writeValueAsString(object) );
		} catch (JsonProcessingException e) {
		} catch (IOException e) {
		}
		return jsonNode;
	}
	
}
