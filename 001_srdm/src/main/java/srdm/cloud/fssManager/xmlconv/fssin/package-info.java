/**
 * Sets the shared namespace and qualified element form for every class here.
 */
@XmlSchema(namespace = "", elementFormDefault = XmlNsForm.QUALIFIED)
package srdm.cloud.fssManager.xmlconv.fssin;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
