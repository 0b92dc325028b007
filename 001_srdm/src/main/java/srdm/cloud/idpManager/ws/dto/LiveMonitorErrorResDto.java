/*
 * Carries a live monitor error response as a list of ErrorInfo entries; the list starts empty
 * rather than null.
 */
package srdm.cloud.idpManager.ws.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.common.bean.ErrorInfo;

/**
 * <pre>
 * 1.ライブモニタ
 * エラーレスDTO
 * </pre>
 */
@Data
public class LiveMonitorErrorResDto implements Serializable {

	private static final long serialVersionUID = -5613834242653736037L;

	/**
	 * エラーリスト
	 */
	private List<ErrorInfo> errorList = new ArrayList<ErrorInfo>();

}
