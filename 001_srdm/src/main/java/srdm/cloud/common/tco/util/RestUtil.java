/*
 * Wraps JSONIC decoding and encoding of BaseBean objects. Each JSONException is logged with its
 * position details at fatal level and then turned into SrdmGeneralException with code E0001. A
 * shared static counter hands out sequential request IDs.
 */
package srdm.cloud.common.tco.util;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.common.bean.BaseBean;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

public class RestUtil {

	/** ロガー */
	private static Logger log = Logger.getLogger(RestUtil.class);

	/** RequestID用のシーケンス */
	private static long lngAutoNumRequestId = 0;

	/** コンストラクタ */
	public RestUtil() {
	}

	/**
	 * RequestId取得。
	 *
	 * @return RequestId
	 */
	public static long getRequestId() {
		// Post-increment returns the value before adding one, so the first call returns 0 and each
		// later call returns one more.
		return lngAutoNumRequestId++;
	}

	/**
	 * JSONを解析して、リクエストオブジェクトに展開する。
	 * 解析に失敗した場合はSrdmGeneralExceptionをスローする。
	 *
	 * @param strJson
	 * @param objReqBean
	 * @return BaseBean
	 */
	public static <T extends BaseBean> T parseJsonNoException(String strJson, Class<T> objReqBean) throws SrdmGeneralException, SrdmDataNotFoundException {
		// Blank input is reported as SrdmDataNotFoundException before JSONIC is called, so callers
		// can tell missing input apart from a decode error.
		if(StringUtils.isBlank(strJson)) {
			throw new SrdmDataNotFoundException("jsonStrの値が空です:" + strJson );
		}

		T decord = null;
		try {
			decord = JSON.decode(strJson, objReqBean);
		} catch (JSONException e) {
			String strErr = ("E0001"+"/"+"JSON STRING DECODE ERROR");
			// The raw JSON and the parser's line, column and offset go to the log before the
			// throw, and the exception itself carries only the code and a fixed message.
			log.fatal(strErr);
			log.fatal("JSON String  ="+strJson);
			log.fatal("Line Number  ="+e.getLineNumber());
			log.fatal("Column Number="+e.getColumnNumber());
			log.fatal("Error Code   ="+e.getErrorCode());
			log.fatal("Error Offset ="+(e.getErrorOffset()));
			log.fatal("Error Message="+(e.getMessage()));
			throw new SrdmGeneralException("E0001",strErr);
		}
		return decord;
	}

	/**
	 * DTOオブジェクトを整形済みのJSONにエンコードする。
	 *
	 * @param objBaseBean
	 * @return JSON文字列
	 * @throws SrdmGeneralException
	 */
	public static String encodeJson(BaseBean objBaseBean) throws SrdmGeneralException {
		String strJson = "";
		try {
			// Delegates to the two-argument overload with prettyPrint set to true; that overload
			// does the encoding and its error logging.
			strJson = encodeJson(objBaseBean, true);
		} catch (JSONException e) {
			String strErr = ("E0001"+"/"+"JSON STRING ENCODE ERROR");
			log.fatal(strErr);
			log.fatal("objResDto    ="+objBaseBean);
			log.fatal("Line Number  ="+e.getLineNumber());
			log.fatal("Column Number="+e.getColumnNumber());
			log.fatal("Error Code   ="+e.getErrorCode());
			log.fatal("Error Offset ="+(e.getErrorOffset()));
			log.fatal("Error Message="+(e.getMessage()));
			throw new SrdmGeneralException("E0001", strErr);
		}
		return strJson;
	}

	/**
	 * DTOオブジェクトをJSONにエンコードする。
	 *
	 * @param baseBean
	 * @param prettyPrint
	 * @return
	 * @throws SrdmGeneralException
	 */
	public static String encodeJson(BaseBean baseBean, boolean prettyPrint) throws SrdmGeneralException {
		String strJson = "";
		try {
			// prettyPrint chooses indented output over compact output; the bean and the flag are
			// logged on failure to identify which call failed.
			strJson = JSON.encode(baseBean, prettyPrint);
		} catch (JSONException e) {
			String strErr = ("E0001"+"/"+"JSON STRING ENCODE ERROR");
			log.fatal(strErr);
			log.fatal("dto          ="+baseBean);
			log.fatal("prettyPrint  ="+prettyPrint);
			log.fatal("Line Number  ="+e.getLineNumber());
			log.fatal("Column Number="+e.getColumnNumber());
			log.fatal("Error Code   ="+e.getErrorCode());
			log.fatal("Error Offset ="+(e.getErrorOffset()));
			log.fatal("Error Message="+(e.getMessage()));
			throw new SrdmGeneralException("E0001", strErr);
		}
		return strJson;
	}
}
