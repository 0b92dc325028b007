/*
 * Being abstract, it is used only through subclasses such as DefaultResDto.
 */
package srdm.cloud.common.tco.bean;

/**
 * JSON 応答ヘッダ Dto
 */
public abstract class JsonBaseResDto extends JsonBaseDto {
	private static final long serialVersionUID = 4529657517874170522L;

}
