/*
 * Response body of the driver-file upload, adding to JsonBaseResBean the DriverID of the uploaded
 * common driver; equals and hashCode compare only that ID, not inherited fields.
 */
package srdm.cloud.ddManager.app.bean.file;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.common.bean.JsonBaseResBean;

/**
 * 汎用ドライバーファイルアップロードAPIのレスポンスBean
 *
 */
@ToString
@EqualsAndHashCode(callSuper = false)
@Getter
@Setter
public class UploadDriverFileResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 961108203869587043L;

    /** アップロードした共通ドライバのDriverID */
    private String driverId;
}
