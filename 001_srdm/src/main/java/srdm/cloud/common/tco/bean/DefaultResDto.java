/*
 * Concrete response DTO that can be created directly, unlike its abstract JSON response DTO base.
 */
package srdm.cloud.common.tco.bean;

/**
 * デフォルトの応答Dto
 */
public class DefaultResDto extends JsonBaseResDto {
	private static final long serialVersionUID = -4661928321993556171L;

}
