/*
 * Paged service-list request, where startIndex and count select the window and groupId is required
 * (E0011). filterId is checked by the @FilterId constraint, and @Valid carries validation into
 * each Sort entry of sortList. The nested GetServiceList group extends Default, so validating with
 * that group also runs the constraints that name no group.
 */
package srdm.cloud.fssManager.app.bean.service;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import java.util.List;

import lombok.Data;

import srdm.cloud.fssManager.app.bean.Sort;
import srdm.cloud.fssManager.validation.FilterId;
import srdm.common.bean.JsonBaseReqBean;

/**
 * <方式> POST <br>
 * <機能> サービス一覧情報取得
 */
@Data
public class GetServiceListReqDto extends JsonBaseReqBean {
    /**
     * Keep this value fixed across compatible changes so that serialized requests still
     * deserialize.
     */
    private static final long serialVersionUID = -2672421619844398888L;

    /**
     * 表示開始カウント
     */
    private Long startIndex;

    /**
     * 取得件数
     */
    private Long count;

    /**
     * グループID
     */
    @NotNull(message = "E0011")
    private Long groupId;

    /**
     * フィルタID
     */
    @FilterId
    private String filterId;

    /**
     * 合計使用量取得フラグ
     */
    private Boolean totalFlag;

    /**
     * ゴミ箱取得フラグ
     */
    private Boolean trashBoxFlag;

    /**
     * ソート項目
     */
    @Valid
    private List<Sort> sortList;

    /**
     * 一覧情報取得グループ
     */
    public interface GetServiceList extends Default {
    }
}
