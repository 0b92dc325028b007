/*
 * Response to a filter-setting request; it adds no fields, so its content and equality come only
 * from JsonBaseResBean.
 */
package srdm.cloud.agentManager.app.bean.filter;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * 설정 필터 응답 객체
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetFilterResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -468299348168107438L;
}
