/*
 * Abstract root for request DTOs that also carry a sort list; sortList has no initializer, so it
 * is null until a caller assigns it.
 */
package srdm.cloud.common.fss.dto;

import java.util.List;

import srdm.cloud.fssManager.app.bean.Sort;
import srdm.common.bean.JsonBaseReqBean;

/**
 * JSONリクエストDtoの基底クラス.<br>
 * すべてのリクエストDtoは、これを継承すること.<br>
 */
public abstract class JsonBaseReqGetDto extends JsonBaseReqBean {

    private static final long serialVersionUID = -3324205364478986135L;


    public List<Sort>            sortList;

}
