package srdm.cloud.fssManager.app.bean.data;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;

import srdm.cloud.fssManager.validation.ScheduleCheck;

/**
 * 
 * 業務用排他デ−タ
 *
 */
@ScheduleCheck
@Data
public class OperateForExclusionGetData implements Serializable {

    /**
     * シリアルID
     */
    private static final long serialVersionUID = 4811775664813324999L;
    
    /**
     * モード
     * "new"    新規
     * "update" 更新
     * "delete" 削除
     * "none"   対象外
     */
    @NotBlank(message = "E0011")
    private String mode;

    /**
     * スケジュールID
     */
    @NotNull(message = "E0011")
    private String scheduleId;
    
    /**
     * 実行フラグ
     */
    private boolean execFlag;

}
