/*
 * Serializable domain-extension record that Jackson binds while skipping unknown properties. It
 * has no root name.
 */
package srdm.cloud.commonService.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdpDomainExtensionInitial implements Serializable {

	private static final long serialVersionUID = -6344563295444770467L;
	private String domainId;
	/**
	 * Stays Graphite when the input omits theme.
	 */
	private String theme = "Graphite";
}
