package srdm.cloud.common.mib.util;

import net.arnx.jsonic.JSON;

import org.apache.commons.lang3.StringUtils;

import srdm.cloud.common.mib.bean.JsonBaseBean;
import srdm.cloud.common.mib.exception.IPauInternalRuntimeException;
import srdm.cloud.common.mib.exception.RestBasicException;

/**
 *
 * T_RestBasicGroupの通信用に利用されるクラスです。
 *
 */
public class RestUtil {

    /**
     * RestBasic内部通信時にはJsonBaseBeanを利用することとします。 Jsonから呼び出し型にパースします。 エラーがあった場合は java例外を発生します。
     *
     * @param jsonStr
     * @param obj
     * @return T JsonBaseBean
     * @throws RestBasicException
     */
    public static <T extends JsonBaseBean> T parseJson(String jsonStr, Class<T> obj) throws RestBasicException {
        // Blank input raises an unchecked internal error, not RestBasicException, so callers'
        // checked handling does not see it.
        if (StringUtils.isBlank(jsonStr)) {
            throw new IPauInternalRuntimeException("jsonStrの値が空です:" + jsonStr);
        }

        // Malformed JSON surfaces as JSONIC's runtime exception.
        T retDto = JSON.decode(jsonStr, obj);

        // A response that carries errors becomes a checked RestBasicException holding its
        // errorList.
        if (retDto.common.hasError()) {
            throw new RestBasicException(retDto.common.errorList);
        }

        return retDto;
	}

	/**
	 * RestBasic内部通信時にはJsonBaseBeanを利用することとします。
	 * Jsonから呼び出し型にパースします。
	 *
	 * @param jsonStr
	 * @param obj
	 * @return T JsonBaseBean
	 */
	public static <T extends JsonBaseBean> T parseJsonNoException(String jsonStr, Class<T> obj){
		if(StringUtils.isBlank(jsonStr)){
			throw(new IPauInternalRuntimeException("jsonStrの値が空です:" + jsonStr));
		}

		// Unlike parseJson, this returns the bean even when common holds errors, so callers must
		// check hasError themselves.
		return JSON.decode(jsonStr, obj);
    }

    /**
     * javaのbeanからJsonへエンコードを行う。EXCEPTIONは発生しない想定内。
     *
     * 改行コードは入るものとする。
     *
     * @param dto
     * @return
     */
    public static String encodeJson(JsonBaseBean dto) {
        // Pretty-printed by default.
        return encodeJson(dto, true);
    }

    /**
     * javaのbeanからJsonへエンコードを行う。EXCEPTIONは発生しない想定内。
     * @param dto
     * @param prettyPrint 改行コードを入れるかどうか
     * @return
     */
    public static String encodeJson(JsonBaseBean dto, boolean prettyPrint) {
        return JSON.encode(dto, prettyPrint);
    }
}
