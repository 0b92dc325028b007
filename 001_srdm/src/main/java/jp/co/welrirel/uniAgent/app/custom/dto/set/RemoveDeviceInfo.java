package jp.co.welrirel.uniAgent.app.custom.dto.set;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 不要なデバイス情報フォームクラスです。
 */
@Data
@NoArgsConstructor
public class RemoveDeviceInfo implements Serializable {

	/** シリアライズ用シリアルバージョンID */
    private static final long serialVersionUID = 1L;

    /** デバイスID */
    @NotEmpty
    private String deviceId;

    /** スケジュール停止有無 */
    @NotNull
    private Boolean stopSchedule;

}
