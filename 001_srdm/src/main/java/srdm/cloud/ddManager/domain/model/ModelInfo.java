/*
 * Serializable bean holding one model name; Lombok generates its accessors, equality and toString.
 */
package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ModelInfo implements Serializable {
    private static final long serialVersionUID = -4577022379742832066L;
    private String modelName;
}
