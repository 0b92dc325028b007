/**
 * Puts every element of this package, nested ones too, in one namespace.
 */
@XmlSchema(namespace = "http://fss.srdm/fsscnv", elementFormDefault = XmlNsForm.QUALIFIED)
package srdm.cloud.fss.conv.convert;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
