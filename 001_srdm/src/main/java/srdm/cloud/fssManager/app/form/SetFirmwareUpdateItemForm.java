/*
 * Carries a firmware-update-item request made of an uploaded file and a JSON text part; setJson
 * keeps the raw text and maps it into a SetFirmwareUpdateItemReqDto, which is then exposed for
 * cascaded validation.
 */
package srdm.cloud.fssManager.app.form;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;

import jakarta.validation.Valid;

import java.io.IOException;
import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

import srdm.cloud.fssManager.app.bean.fwupd.SetFirmwareUpdateItemReqDto;

@Getter
public class SetFirmwareUpdateItemForm implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 6520079242409990536L;

	/** logger */
	private static final Logger logger = LoggerFactory.getLogger(SetFirmwareUpdateItemForm.class);

	/**
	 * Transient, so the upload is left out of Java serialization of the form.
	 */
	@Setter
	private transient MultipartFile file1;

	@JsonProperty("json")
	private String jsonString;

	@Getter
	@Valid
	SetFirmwareUpdateItemReqDto json;

	/**
	 * set json
	 */
	public void setJson(String jsonStr){
		// Null or empty input returns early, leaving both jsonString and json unchanged.
		if (StringUtils.isEmpty(jsonStr)) {
			return;
		}
		final String functionName = "setJson";
		jsonString = jsonStr;
		try {
			DBDocument.parse(jsonString);
			ObjectMapper objectMapper = new ObjectMapper();
			// Unknown properties are ignored, so extra keys in the payload do not raise
			// JsonMappingException.
			objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			json = objectMapper.readValue(jsonString, SetFirmwareUpdateItemReqDto.class);

		} catch (JsonParseException e) {
			// Failures are only logged, not rethrown, so bad input leaves json at its previous
			// value; both subclasses must be caught before IOException.
			logger.error(functionName + ": json=[" + jsonStr + "] jsonString=[" + jsonString + "] JsonParseException: " + e);
		} catch (JsonMappingException e) {
			logger.error(functionName + ": json=[" + jsonStr + "] jsonString=[" + jsonString + "] JsonMappingException: " + e);
		} catch (IOException e) {
			logger.error(functionName + ": json=[" + jsonStr + "] jsonString=[" + jsonString + "] IOException: " + e);
		}
	}

}
