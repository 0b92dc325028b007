/*
 * Binds a device-data import request: an uploaded file plus a JSON string that setJson maps into
 * an ImportDeviceDataReqBean. The bean is stored in json so @Valid can descend into it, while
 * jsonString keeps the raw text.
 */
package srdm.cloud.agentManager.app.form.device;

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
import org.apache.log4j.Logger;
import org.springframework.web.multipart.MultipartFile;

import srdm.cloud.agentManager.app.bean.device.ImportDeviceDataReqBean;

/**
 * データの登録（インポート）（複数）のForm
 */
@Getter
public class ImportDeviceDataForm implements Serializable {

	/**
	 * The MultipartFile field is transient, so Java serialization of the form carries only the
	 * JSON text and the parsed bean.
	 */
	private static final long serialVersionUID = 1110208266616917287L;
	private static final Logger logger = Logger.getLogger(ImportDeviceDataForm.class);
	/** インポートファイル */
	@Setter
	private transient MultipartFile file;

	/** JSON文字列 */
	@JsonProperty("json")
	private String jsonString;
	/** 入力データ */
	@Valid
	ImportDeviceDataReqBean json;
	public void setJson(String json) {
		// Null or empty input returns at once, leaving jsonString and json unset.
		if (StringUtils.isEmpty(json)) return;
		this.jsonString = json;

		// DBDocument.parse runs first and its result is discarded; if it throws, no mapping
		// happens. Parse or mapping failures are only logged, so json keeps its earlier value
		// (null on a fresh form) and the caller sees no exception.
		try {
			// JsonをUnmarshall（逆シリアル化）
			DBDocument.parse(this.jsonString);
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			this.json = objectMapper.readValue(this.jsonString, ImportDeviceDataReqBean.class);

		} catch (JsonParseException ex) {
			// Here json is the String parameter, not the field, so both logged values show the
			// same text.
			logger.error("setJson: json=[" + json + "] jsonString=[" + this.jsonString + "] JsonParseException", ex);
		} catch (JsonMappingException ex) {
			logger.error("setJson: json=[" + json + "] jsonString=[" + this.jsonString + "] JsonMappingException", ex);
		} catch (IOException ex) {
			logger.error("setJson: json=[" + json + "] jsonString=[" + this.jsonString + "] IOException", ex);
		}
	}
}
