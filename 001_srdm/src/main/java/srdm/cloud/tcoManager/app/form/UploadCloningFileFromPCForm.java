/*
 * Binds a multipart upload made of a file part and a JSON text part. `setJson` keeps the raw text,
 * checks that it parses as a database document, then maps it onto the request bean. `@Valid` on
 * that bean makes bean validation descend into its fields. When parsing or mapping fails, the
 * error is logged and the bean keeps its earlier value, which is null on a fresh form.
 */
package srdm.cloud.tcoManager.app.form;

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

import srdm.cloud.tcoManager.app.bean.settingCloning.UploadCloningFileFromPCReqBean;

public class UploadCloningFileFromPCForm implements Serializable {

    private static final long serialVersionUID = -3640828201283777223L;

    private static final Logger logger = LoggerFactory.getLogger(UploadCloningFileFromPCForm.class);

    @Getter
    @Setter
    private transient MultipartFile file1;

    @Getter
    @JsonProperty("json")
    private String jsonString;

    @Getter
    @Valid
    UploadCloningFileFromPCReqBean json;


    public void setJson(String jsonStr) {
        // Null or empty input returns here, so `jsonString` and `json` both keep their previous
        // values.
        if (StringUtils.isEmpty(jsonStr)) {
            return;
        }

        // Assigned before parsing, so the raw text stays available even when the later steps fail.
        this.jsonString=jsonStr;

        try {
            // parse可否チェック
            DBDocument.parse(jsonString);

            ObjectMapper objectMapper = new ObjectMapper();
            // With this off, JSON keys that have no matching bean property are skipped instead of
            // failing the whole mapping.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            json = objectMapper.readValue(jsonString, UploadCloningFileFromPCReqBean.class);

        } catch(JsonParseException e) {
            logger.error("setJson: json=["+jsonStr+"] jsonString=["+jsonString+"] JsonParseException: " + e);
        } catch (JsonMappingException e) {
            logger.error("setJson: json=["+jsonStr+"] jsonString=["+jsonString+"] JsonMappingException: " + e);
        } catch (IOException e) {
            logger.error("setJson: json=["+jsonStr+"] jsonString=["+jsonString+"] IOException: " + e);
        }

    }



}
