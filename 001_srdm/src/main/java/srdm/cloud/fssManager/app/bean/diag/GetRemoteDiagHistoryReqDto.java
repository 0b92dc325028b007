/*
 * Request for a paged, sortable remote diagnosis history of one machine in an organization,
 * identified by machine name and serial number, with an optional flag for a total.
 */
package srdm.cloud.fssManager.app.bean.diag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import java.util.List;

import lombok.Data;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;
import srdm.cloud.fssManager.app.bean.Sort;
import srdm.cloud.fssManager.validation.MachineName;
import srdm.cloud.fssManager.validation.SerialNumber;

@Data
public class GetRemoteDiagHistoryReqDto extends JsonBaseReqGetDto {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 8194350099092346709L;

    /** 取得開始位置 */
    private Long startIndex;

    /** 取得件数 */
    private Long count;

    /** 組織ID */
    @NotNull(message = "E0011")
    private Long groupId;

    /** 機器名 */
    @MachineName(message = "E0014")
    @NotBlank(message = "E0011")
    private String machineName;

    /** シリアルナンバー */
    @SerialNumber(message = "E0014")
    @NotBlank(message = "E0011")
    private String serialNumber;

    /** 合計実行フラグ */
    private Boolean totalFlag;

    /** ソート条件リスト */
    @Valid
    private List<Sort> sortList;

    /** バリデーショングループ */
    public interface GetRemoteDiagHistory extends Default{}

}
