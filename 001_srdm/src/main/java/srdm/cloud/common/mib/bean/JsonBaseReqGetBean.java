/*
 * Base for GET requests that must be turned into query parameters. Each subclass builds its own
 * list in createQueryParam. convertCommon adds the shared common block as a single parameter named
 * "common".
 */
package srdm.cloud.common.mib.bean;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

/**
 * JSONリクエストBeanの基底クラス.<br>
 * すべてのリクエストBeanは、これを継承すること.<br>
 */
@EqualsAndHashCode(callSuper=true)
@ToString
public abstract class JsonBaseReqGetBean extends JsonBaseReqBean {

   /** serialVersionUID. */
   private static final long serialVersionUID = -1572223837952332630L;


    public abstract List<QueryParamBean> createQueryParam();

    public void convertCommon(List<QueryParamBean> retList) {
        try {
            // Compact JSON is URL-encoded as UTF-8, so a space becomes "+" and braces are
            // percent-escaped before QueryParamBean sees the value.
            retList.add(new QueryParamBean("common", URLEncoder.encode(JSON.encode(this.common, false), StandardCharsets.UTF_8)));
        }
        catch (JSONException e) {
            // On failure only the stack trace is printed, and no common parameter is added to the
            // list.
            e.printStackTrace();
        }
    }
}
