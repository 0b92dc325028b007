/*
 * Response envelope with one Common block; Jackson fills it from JSON and ignores any other field.
 */
package srdm.cloud.ddManager.domain.model.comm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonResponse implements Serializable {
	private static final long serialVersionUID = 8466379807973251353L;
	private Common common;
	
	public CommonResponse() {
		
	}
	
}
