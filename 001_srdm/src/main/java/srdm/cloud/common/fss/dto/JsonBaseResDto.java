/*
 * Abstract root for response DTOs that echo a sort list; sortList has no initializer, so it is
 * null until a caller assigns it.
 */
package srdm.cloud.common.fss.dto;

import java.util.List;

import srdm.cloud.fssManager.app.bean.Sort;
import srdm.common.bean.JsonBaseResBean;

/**
 * JSONRレスポンスBeanの基底クラス.<br>
 * すべてのレスポンスBeanは、これを継承すること.<br>
 */
public abstract class JsonBaseResDto extends JsonBaseResBean {

    private static final long serialVersionUID = 4529657517874170522L;

    public List<Sort>            sortList;
}
