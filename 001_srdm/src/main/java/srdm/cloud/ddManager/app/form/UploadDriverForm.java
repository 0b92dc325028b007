/*
 * Holds a multipart driver upload: the file part plus a text part named json. When that part is
 * bound, setJson keeps the raw text and maps it into an UploadDriverFileReqBean. The class-level
 * format constraint on the json field and @Valid on the bean then validate it.
 */
package srdm.cloud.ddManager.app.form;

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

import srdm.cloud.ddManager.app.bean.file.UploadDriverFileReqBean;
import srdm.cloud.ddManager.validation.DriverFileUploadJsonFormat;

/**
 * ドライバーフォームBean
 *
 */
@Getter
@DriverFileUploadJsonFormat(field = "json")
public class UploadDriverForm implements Serializable {

    private static final long serialVersionUID = 6520079242409990536L;

    private static final Logger logger = LoggerFactory.getLogger(UploadDriverForm.class);

    /**
     * transient keeps the uploaded file out of Java serialization of the form.
     */
    @Setter
    private transient MultipartFile file;

    @JsonProperty("json")
    private String jsonString;

    @Valid
    UploadDriverFileReqBean json;

    /**
     * JSON文字列をjavabeanに変換。
     *
     * @param str JSON文字列
     */
    public void setJson(String str) {
        // Null or empty input returns early, leaving jsonString and json unchanged.
        if(StringUtils.isEmpty(str)) {
            return;
        }
        // The raw text is stored before parsing, so it is kept even when mapping fails.
        this.jsonString = str;
        try {
            DBDocument.parse(jsonString);
            ObjectMapper objectMapper = new ObjectMapper();
            // Keys with no matching property are ignored instead of failing the mapping.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            this.json = objectMapper.readValue(jsonString, UploadDriverFileReqBean.class);
        } catch(JsonParseException e) {
            // These two handlers must come before IOException, their superclass. Every failure is
            // only logged, so json keeps its previous value.
            logger.error("setJson: json=[" + str + "] jsonString=[" + jsonString + "] JsonParseException: " + e);
        } catch(JsonMappingException e) {
            logger.error("setJson: json=[" + str + "] jsonString=[" + jsonString + "] JsonMappingException: " + e);
        } catch(IOException e) {
            logger.error("setJson: json=[" + str + "] jsonString=[" + jsonString + "] IOException: " + e);
        }
    }
}
