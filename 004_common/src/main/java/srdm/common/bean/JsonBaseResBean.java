/*
 * Response base class that creates its JsonCommonBean at construction and forwards addError to it,
 * so errors collect in the error list of the common part.
 */
package srdm.common.bean;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * Jsonレスポンス情報を保持するBean
 */
@Data
public class JsonBaseResBean extends BaseBean {
	// シリアルバージョンUID
	private static final long serialVersionUID = 1L;

	
	@Getter
	@Setter
	private JsonCommonBean common;
	
	
	public JsonBaseResBean(){
		common = new JsonCommonBean();
	}
	
	
	public void addError( String errorCode, String errorItem, String errorData, String errorMessage){
		
		common.addError( errorCode, errorItem, errorData, errorMessage);
	}
}
