/*
 * Serializable response bean pairing an integer error code with a device id; Lombok generates its
 * accessors, equals, hashCode and toString.
 */
package srdm.cloud.idpManager.domain.model.device;

import java.io.Serializable;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class CreateDeviceRes implements Serializable {
    private static final long serialVersionUID = 5423958432302040369L;

    @Getter
    @Setter
    private int errorCode;

    @Getter
    @Setter
    private String deviceId;

}
