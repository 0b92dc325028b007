/*
 * Serializable Lombok bean holding one group's copy and document filing flags and several integer
 * settings.
 */
package srdm.cloud.tcoManager.domain.model.db;

import java.io.Serializable;

import lombok.Data;

@Data
public class UpdateHiddenPatternPrintStatusSet implements Serializable {
    private static final long serialVersionUID = 4321850104797155111L;

    private String groupId;
    /**
     * The flags and numbers are boxed types, so each stays null until set, which is distinct from
     * false or zero.
     */
    private Boolean copy;
    private Boolean documentFiling;
    private Integer color;
    private Integer exposure;
    private Integer fontSize;
    private Integer angle;
    private Integer fontType;
    private Integer effect;
    private Integer printType;
}
