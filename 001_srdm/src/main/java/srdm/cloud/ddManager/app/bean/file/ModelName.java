/*
 * Serializable holder for one model name, with Lombok generating accessors, equals and hashCode.
 */
package srdm.cloud.ddManager.app.bean.file;

import java.io.Serializable;

import lombok.Data;

@Data
public class ModelName implements Serializable {

    private static final long serialVersionUID = -3081571109227367862L;

    private String modelName;
}
