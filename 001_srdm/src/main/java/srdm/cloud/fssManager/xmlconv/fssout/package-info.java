/**
 * Sets the shared namespace for these classes and leaves element form unset.
 */
@XmlSchema(namespace = "", elementFormDefault = XmlNsForm.UNSET)
package srdm.cloud.fssManager.xmlconv.fssout;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
