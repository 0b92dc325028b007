/*
 * Abstract root for request DTOs that adds nothing to JsonBaseReqBean except its own serial
 * version UID.
 */
package srdm.cloud.common.fss.dto;

import srdm.common.bean.JsonBaseReqBean;

/**
 * JSONリクエストDtoの基底クラス.<br>
 * すべてのリクエストDtoは、これを継承すること.<br>
 */
public abstract class JsonBaseReqDto extends JsonBaseReqBean {

    private static final long serialVersionUID = -3324205364478986135L;

}
