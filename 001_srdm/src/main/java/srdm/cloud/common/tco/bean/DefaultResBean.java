/*
 * Concrete response bean that adds no fields to the inherited common response part.
 */
package srdm.cloud.common.tco.bean;

/**
 * デフォルトの応答Bean
 */
public class DefaultResBean extends JsonBaseResBean {
	private static final long serialVersionUID = 2659782345325947197L;

}
