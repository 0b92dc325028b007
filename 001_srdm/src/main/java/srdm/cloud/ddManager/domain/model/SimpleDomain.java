/*
 * Plain bean with a domain's id, name and parent id, which JAXB maps field by field to a
 * simpleDomain element with its children in the listed order.
 */
package srdm.cloud.ddManager.domain.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import lombok.Data;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "simpleDomain")
@XmlType(propOrder = { "domainId", "domainName", "parentDomainId" })
public class SimpleDomain implements Serializable {

	private static final long serialVersionUID = 4040726122511338319L;
	
	private String domainId;
	private String domainName;
	private String parentDomainId;

	public SimpleDomain() {
		super();
	}
}
