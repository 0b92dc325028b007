/**
 * Qualifies each input element, such as level1 and level2, with this namespace.
 */
@XmlSchema(namespace = "http://fss.srdm/fssin", elementFormDefault = XmlNsForm.QUALIFIED)
package srdm.cloud.fss.conv.input;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
