/*
 * A device's address and port as returned by the IDP agent; any other fields in that response are
 * ignored when read.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * IDPエージェント応答の接続情報
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class RpIdpDevCredentials implements Serializable {

	private static final long serialVersionUID = 128252921634394670L;

	private String ipAddress;

	private Integer port;
}
