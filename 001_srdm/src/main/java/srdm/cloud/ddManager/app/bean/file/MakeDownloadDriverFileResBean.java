/*
 * Response body for a make-download-driver-file request, returning a primitive requestId that
 * defaults to 0.
 */
package srdm.cloud.ddManager.app.bean.file;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class MakeDownloadDriverFileResBean extends JsonBaseResBean {

    private static final long serialVersionUID = -4842499275085431183L;

    private long requestId;
}
