/*
 * Lombok generates accessors, equals, hashCode and toString for a group's black, magenta and cyan
 * values and its template list.
 */
package srdm.cloud.tcoManager.domain.model.db;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.tcoManager.app.bean.security.Template;

@Data
public class UpdateHiddenPatternPrintSettings {
    private String groupId;
    private Integer black;
    private Integer magenta;
    private Integer cyan;
    /**
     * Starts as an empty list rather than null.
     */
    private List<Template> templateList = new ArrayList<>();
}
