package srdm.cloud.tcoManager.app.bean.mfpOperation;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 *
 * MFPクローニングファイル取り込み応答Bean
 *
 */
@Data
public class UploadCloningFileFromMFPResBean extends JsonBaseResBean {

    /**
     * シリアルID
     */
    private static final long serialVersionUID = 5729848886811361929L;

    /**
     * リクエストID
     */
    private Long requestId = null;

}
