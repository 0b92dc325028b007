/*
 * Lombok bean of proxy settings that Jackson reads and writes under the proxySetting root name,
 * with JAXB output in the listed order; host, port and credentials are taken as given, unchecked.
 */
package srdm.cloud.ddManager.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import lombok.Data;

@Data
@JsonRootName(value = "proxySetting")
@XmlType(propOrder = {"enabled", "useSystemSetting", "proxyHost", "proxyPort", "proxyUser", "proxyPassword"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProxySetting implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty
    private boolean enabled;
    
    @JsonProperty
    private boolean useSystemSetting;
    
    @JsonProperty
    private String proxyHost;
    
    @JsonProperty
    private long proxyPort;
    
    @JsonProperty
    private String proxyUser;
    
    @JsonProperty
    private String proxyPassword;

    public ProxySetting() {}
}
