package jp.co.welrirel.uniAgent.app.custom.dto.set;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.uniAgent.app.custom.dto.common.DeviceInfo;
import jp.co.welrirel.uniAgent.app.custom.dto.common.ScheduleSetting;

import lombok.Data;

/**
 * セットアップ関連のリクエストを保持するフォームクラスです。
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SetupRequest implements Serializable {

	/** シリアライズ用シリアルバージョンID */
    private static final long serialVersionUID = -5885399774676030775L;

    /** 種別 */
    @NotEmpty
    private String type;

    /** スケジュール構成情報 */
    private List<@Valid ScheduleSetting> scheduleList = new ArrayList<>();

    /** デバイス構成情報 */
    private List<@Valid DeviceInfo> deviceInfoList = new ArrayList<>();

    /** 不要なデバイス情報 */
    private List<@Valid RemoveDeviceInfo> targetDevices = new ArrayList<>();

}
