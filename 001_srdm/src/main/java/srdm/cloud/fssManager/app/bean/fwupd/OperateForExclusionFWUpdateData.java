/*
 * Holds one firmware auto-update item for an exclusion operation, and the class-level
 * FWUpdateDataCheck constraint validates it as a whole object.
 */
package srdm.cloud.fssManager.app.bean.fwupd;

import java.io.Serializable;

import lombok.Data;

import srdm.cloud.fssManager.validation.FWUpdateDataCheck;

/**
 * 除外ファームウェア自動更新項目データ。
 */
@Data
@FWUpdateDataCheck
public class OperateForExclusionFWUpdateData implements Serializable {

    private static final long serialVersionUID = -8671582605915743909L;

    private String mode;

    private String fwUpdateMode;

    private String fwUpdateDateTime;

    private String fileId;

    private String fileTitle;

    private String fileComment;

    private String fileName;

    private String fileTransferTimeZoneId;

    /**
     * Size, count and timestamp are primitives, so an unset value reads as 0 rather than null.
     */
    private long fileSize;

    private long fileCount;

    private long fileTransferTimestamp;

}
