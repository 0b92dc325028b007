/**
 * Output reuses input's level1/level2 element names; this separate namespace keeps them apart.
 */
@XmlSchema(namespace = "http://fss.srdm/fssout", elementFormDefault = XmlNsForm.QUALIFIED)
package srdm.cloud.fss.conv.output;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
