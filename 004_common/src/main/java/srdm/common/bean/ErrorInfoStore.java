/*
 * Collects error entries in a list created at construction. Each addError call appends one
 * ErrorInfo, and hasError reports whether at least one was added.
 */
package srdm.common.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Setter;

/**
 * エラー情報を保持するBean
 */
@Data
public class ErrorInfoStore extends BaseBean {
	// シリアルバージョンUID
	private static final long serialVersionUID = -4239037583639345347L;
	
	public ErrorInfoStore(){
		errorList = new ArrayList<ErrorInfo>();
	}
	
	/**
	 * There is no setter, so the list stays the one the constructor made.
	 */
	@Setter(AccessLevel.NONE)
	private List<ErrorInfo> errorList;
	
	public void addError( String errorCode, String errorItem, String errorData, String errorMessage){
		
		errorList.add( new ErrorInfo( errorCode, errorItem, errorData, errorMessage));
	}
	
	public boolean hasError(){
		
		return (errorList != null && !errorList.isEmpty());
	}
}
