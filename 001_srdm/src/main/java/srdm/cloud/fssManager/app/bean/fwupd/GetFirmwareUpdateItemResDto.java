/*
 * Holds the response of the firmware auto-update parameter retrieval API. It adds a result count,
 * a group id and a file list to the base JSON response, and Lombok generates the accessors.
 */
package srdm.cloud.fssManager.app.bean.fwupd;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.BaseDto;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * ファームウェア自動更新パラメータ取得APIのレスポンスデータ。
 */
@Data
public class GetFirmwareUpdateItemResDto extends JsonBaseResDto {

    private static final long serialVersionUID = -8098990700010803881L;

    private Long resultCount;

    private Long groupId;

    private List<FWUpdateFile> fwFileList;

    /**
     * Equality for file entries ignores the BaseDto fields, because callSuper is false.
     */
    @Data
    @EqualsAndHashCode(callSuper = false)
    public static class FWUpdateFile extends BaseDto {

        private static final long serialVersionUID = 6812825261847197674L;

        private String fileId;

        private String fileTitle;

        private String fileComment;

        private String fileName;

        private Long fileSize;

    }

}
