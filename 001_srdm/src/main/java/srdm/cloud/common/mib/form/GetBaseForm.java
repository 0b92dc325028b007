/*
 * Form whose common query parameter holds a JSON string that convertGetInfo decodes into the
 * request bean's common part.
 */
package srdm.cloud.common.mib.form;

import net.arnx.jsonic.JSON;

import org.apache.commons.lang3.StringUtils;

import srdm.cloud.common.mib.bean.JsonBaseReqGetBean;
import srdm.cloud.common.mib.bean.JsonCommonBean;

/**
 * QueryStringと commonのjsonで解析される以外は BaseFormと同じ.
 * 
 * 
 */
public class GetBaseForm extends BaseForm {

    private static final long serialVersionUID = -147334537162580002L;
	public String common;

    /**
     * After this call reqDto.common is never null: a blank or missing parameter gives a fresh
     * JsonCommonBean instead of a decoded one.
     */
    public void convertGetInfo(JsonBaseReqGetBean reqDto) {

        // Common Part
        reqDto.common = (StringUtils.isNotBlank(common))
                ? JSON.decode(common, JsonCommonBean.class) : new JsonCommonBean();
    }
}
