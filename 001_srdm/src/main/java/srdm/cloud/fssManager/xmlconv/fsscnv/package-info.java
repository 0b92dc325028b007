/**
 * Gives every class in this package one shared namespace, with qualified elements.
 */
@XmlSchema(namespace = "http://fss.srdm/fsscnv", elementFormDefault = XmlNsForm.QUALIFIED)
package srdm.cloud.fssManager.xmlconv.fsscnv;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
