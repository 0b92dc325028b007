/*
 * Domain ID and display name read from a cmnDomain document. DomainRepositoryImpl.findOne fills
 * it, and unknown JSON properties are ignored.
 */
package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * ドメイン (cmnDomain の domain)
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Domain implements Serializable {

	private static final long serialVersionUID = 7209046128640046361L;

	private String domainId;
	private String domainName;
}
