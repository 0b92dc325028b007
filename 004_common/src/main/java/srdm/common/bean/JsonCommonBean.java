/*
 * Common part of a JSON response whose only state is a final error list created in the
 * constructor.
 */
package srdm.common.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;

/**
 * Jsonレスポンスの共通情報を保持するBean
 */
@Data
public class JsonCommonBean extends BaseBean {
	// シリアルバージョンUID
	private static final long serialVersionUID = 1L;

	public JsonCommonBean(){
		errorList = new ArrayList<ErrorInfo>();
	}
	
	@Getter
	private final List<ErrorInfo> errorList;
	
	
	public void addError( String errorCode, String errorItem, String errorData, String errorMessage){
		
		// Duplicates are kept, and each call appends one entry in call order.
		errorList.add( new ErrorInfo( errorCode, errorItem, errorData, errorMessage));
	}
}
