/*
 * Serializable domain-extension record. Jackson names its root domainExtension when root wrapping
 * is enabled and skips unknown JSON properties.
 */
package srdm.cloud.commonService.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

import lombok.Data;

@Data
@JsonRootName("domainExtension")
@JsonIgnoreProperties(ignoreUnknown = true)
public class FssDomainExtensionInitial implements Serializable {

	private static final long serialVersionUID = 1654121772592589969L;
	private String domainId;
	/**
	 * Stays EnterpriseRed when the input omits theme.
	 */
	private String theme = "EnterpriseRed";
}
