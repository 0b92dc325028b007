/*
 * Schedule parameters for a single device. They hold the connection settings, a parameter string
 * and a map of running flags keyed by schedule name; the power-control schedulers set a flag
 * before they dispatch, and the requesters clear it when the names differ.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.welrirel.uniAgent.app.custom.dto.common.DeviceConnectSetting;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class DeviceScheduleParam extends BasicScheduleParam {
    /** シリアライズ用 */
    private static final long serialVersionUID = 6881967878530272311L;

    /** 接続先情報 */
    private DeviceConnectSetting deviceConnectSetting;

    /** 実行中フラグのマップ */
    private Map<String, AtomicBoolean> execFlags = Collections.synchronizedMap(new HashMap<>());

    /**
     * 実行フラグを返す.
     * @param scheduleName スケジュール名
     * @return フラグの値
     */
    public boolean getExecFlag(final String scheduleName) {
        // Needs an entry for this name already in the map, which only setExecFlag creates, so
        // setExecFlag must have run for the name first.
        return execFlags.get(scheduleName).get();
    }

    /**
     * 実行フラグを設定する.
     * @param scheduleName スケジュール名
     * @param flg フラグの値
     */
    public void setExecFlag(final String scheduleName, final boolean flg) {
        // Creates the entry lazily as false, so the first call for a name always has a flag to
        // update.
        if (execFlags.get(scheduleName) == null) {
            execFlags.put(scheduleName, new AtomicBoolean());
        }
        // The swap happens only when the flag holds the opposite value, so the result is flg
        // either way: false with flg true becomes true, and true with flg true stays true.
        execFlags.get(scheduleName).compareAndSet(!flg, flg);
    }

    /** パラメータ文字列 */
    private String parameter;
}
