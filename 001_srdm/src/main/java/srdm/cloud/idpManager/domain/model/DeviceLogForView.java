/*
 * Serializable view bean for one device log entry. JAXB maps its fields directly into a
 * deviceLogForView root element, and Jackson reads it from JSON while ignoring unknown properties.
 * Lombok's @Data supplies accessors, equals and hashCode.
 */
package srdm.cloud.idpManager.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;

import lombok.Data;

@Data
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "deviceLogForView")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceLogForView implements Serializable {
    
    private static final long serialVersionUID = 4829383200870756727L;
    
    private String logId;
    private String kind;
    private long timestamp;
    private String modelName;
    private String serialNumber;
    private String ipAddress;
    private String friendlyName;
    private String command;
    private String code;

}
