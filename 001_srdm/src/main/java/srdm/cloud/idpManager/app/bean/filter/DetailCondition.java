/*
 * One condition of a filter block: column, operation id and value as plain strings, validated only
 * by the class-level ConfirmDetailCondition constraint.
 */
package srdm.cloud.idpManager.app.bean.filter;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.idpManager.validation.ConfirmDetailCondition;
import srdm.common.bean.BaseBean;

/**
 * This is filter detail condition
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ConfirmDetailCondition
public class DetailCondition extends BaseBean {

    /**
     * UID
     */
    private static final long serialVersionUID = -27542667972191434L;

    private String column;

    private String operationId;

    private String valueString;

}
