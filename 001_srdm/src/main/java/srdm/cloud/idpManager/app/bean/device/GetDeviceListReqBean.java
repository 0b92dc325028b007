package srdm.cloud.idpManager.app.bean.device;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.groups.Default;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.idpManager.app.bean.OrderBy;
import srdm.cloud.idpManager.app.bean.SimpleFilter;
import srdm.cloud.idpManager.validation.FilterId;
import srdm.common.bean.JsonBaseReqBean;

/**
 * 機器リスト取得APIのリクエスト
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetDeviceListReqBean extends JsonBaseReqBean {
    
    /** シリアルバージョンUID */
    private static final long serialVersionUID = 5514305496413412567L;

    /** 開始インデックス(1～) */
    private Integer startIndex = 1;
    
    /** 最大取得件数 */
    private Integer count = 10;
    
    /** グループID */
    @NotBlank(message = "E0011")
    private String groupId;
    
    /** 絞り込みID */
    @FilterId(required = "false")
    private String filterId;
    
    /** 取得対象属性(managed or trash) */
    @NotBlank(message = "E0011")
    @Pattern(regexp = "managed|trash", message = "E0014")
    private String attribute;
    
    /** 状態絞り込み */
    @Valid
    private List<SimpleFilter> simpleFilters;
    
    /** ソート順 */
    @Valid
    private List<OrderBy> orderBy;
    
    /** 機器リスト取得のバリデーション処理グループ */
    public interface GetDeviceList extends Default {
        
    }
}
