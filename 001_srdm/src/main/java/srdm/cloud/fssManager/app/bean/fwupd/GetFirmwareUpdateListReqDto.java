/*
 * Holds the request of the firmware auto-update list API. It carries paging by start index and
 * count, a required group id, and filter and update-id criteria checked by custom constraints. The
 * sort list is validated element by element.
 */
package srdm.cloud.fssManager.app.bean.fwupd;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;
import srdm.cloud.fssManager.app.bean.Sort;
import srdm.cloud.fssManager.validation.FilterId;
import srdm.cloud.fssManager.validation.FwUpdateId;

/**
 * ファームウェア自動更新リスト取得APIのリクエストデータ。
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetFirmwareUpdateListReqDto extends JsonBaseReqGetDto {

    private static final long serialVersionUID = -5648310799350923737L;

    private Long startIndex;

    private Long count;

    /**
     * If the group id is missing, validation fails and reports message key E0011.
     */
    @NotNull(message = "E0011")
    private Long groupId;

    @FilterId
    private String filterId;

    private Boolean totalFlag;

    @FwUpdateId
    private String[] fwUpdateIds;

    private Long statusChangeListCount;

    @Valid
    private List<Sort> sortList;

    /**
     * Validating with this group also runs the Default-group constraints, since the group extends
     * Default.
     */
    public interface GetFirmwareUpdateList extends Default {
    }

}
