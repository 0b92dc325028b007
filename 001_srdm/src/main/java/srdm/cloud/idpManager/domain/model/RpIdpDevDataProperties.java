/*
 * Wraps one device record in a serializable holder whose accessors, equals and toString Lombok
 * generates.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class RpIdpDevDataProperties implements Serializable {
    private static final long serialVersionUID = 5271821828421727639L;
    private RpIdpDevDataPropertiesDevice device;
}
