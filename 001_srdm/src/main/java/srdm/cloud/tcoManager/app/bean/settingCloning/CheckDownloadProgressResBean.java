/*
 * JSON response for download progress: whether the download has finished, and its result text.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class CheckDownloadProgressResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -3681809245458774536L;

    /**
     * Primitive, so it is false until set.
     */
    private boolean progressCompleteFlg;

    private String result;
}
