/*
 * Holds the shared, mutable state of the custom MIB processing: per-schedule run flags, a permit
 * pool that caps concurrent discovery work, registered schedules, discovery conditions and
 * excluded addresses, managed device records, and the SMS property tables used for status updates.
 * Lombok @Data generates accessors, equals, hashCode and toString for the fields. Several threads
 * work on this state, so most collections are synchronized lists or ConcurrentHashMaps. A
 * schedule's flag must be created through setExecFlg before getExecFlg reads it. Each discovery
 * task should call permitDiscoverySemaphore before its work and relaseDiscoverySemaphore after it.
 */
package jp.co.welrirel.uniAgent.mib.custom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.welrirel.personalityModule.DeviceStatusScan;
import jp.co.welrirel.personalityModule.PersonalityModule;
import jp.co.welrirel.personalityModule.sms.SmsPropertiesAny;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.DeviceTypeInfo;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqScheduleList;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqSnmpSetting;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd.ReqDiscoveryConditionList;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.ReqDeviceInfoList;

import lombok.Data;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** カスタムデータクラス */
@Data
public class CustomData {
    /** ロガー初期化 */
    private static final Logger log = LogManager.getLogger(CustomData.class);

    /** スケジュール実行フラグ クラスフィールド */
    private Map<String, AtomicBoolean> execFlgs = new ConcurrentHashMap<>();

    // 探索Pool
    public final int discoveryThreadMax = 10;
    /**
     * The pool starts with discoveryThreadMax (10) permits, one for each discovery task allowed to
     * run at the same time.
     */
    private Semaphore discoverySemaphore = new Semaphore(discoveryThreadMax);

    /** 登録スケジュール情報 */
    private List<ReqScheduleList> scheduleList = Collections.synchronizedList(new ArrayList<ReqScheduleList>());

    // デバイス探索用
    /** 承認済と確認の合算した設定情報 */
    private List<ReqDiscoveryConditionList> discoveryConditionList =
            Collections.synchronizedList(
                    new ArrayList<ReqDiscoveryConditionList>());
    /** 除外IPアドレス */
    private List<String> ignoreList = Collections.synchronizedList(new ArrayList<String>());
    /** SNMP設定 */
    private ReqSnmpSetting snmpSetting;

    // 管理対象機器情報(ミューテックス)
    private List<ReqDeviceInfoList> deviceInfoList = Collections.synchronizedList(new ArrayList<ReqDeviceInfoList>());

    // ステータス更新用
    private DeviceStatusScan deviceStatusScan = new DeviceStatusScan();
    /** 探索対象SMSプロパティ */
    private List<String> targetSmsProperties = Collections.synchronizedList(new ArrayList<String>());
    // ステータス更新用 即時処理
    private PersonalityModule pmQuick = new PersonalityModule();
    // ステータス更新用 機器識別用
    private Map<String, SmsPropertiesAny> discoverySmsProperties = new ConcurrentHashMap<String, SmsPropertiesAny>();
    // ステータス更新用 機器ステータス情報取得用
    private Map<String, SmsPropertiesAny> updateStatusSmsProperties = new ConcurrentHashMap<String, SmsPropertiesAny>();

    // デバイスタイプ情報
    private Map<String, DeviceTypeInfo> deviceTypeInfo = new HashMap<String, DeviceTypeInfo>();

    /**
     * map.get returns null for a schedule name that was never passed to setExecFlg, so this call
     * then throws NullPointerException.
     */
    public boolean getExecFlg(String scheduleName) {
        return this.execFlgs.get(scheduleName).get();
    }

    public void setExecFlg(String scheduleName, boolean flg) {
        if (null == this.execFlgs.get(scheduleName)) {
            // A new AtomicBoolean starts as false, so the first call with false leaves the flag
            // unchanged.
            this.execFlgs.put(scheduleName, new AtomicBoolean());
        }
        // compareAndSet succeeds only when the current value is the opposite of flg. In either
        // case the flag ends up equal to flg. For example, current false with flg true swaps to
        // true, while current true with flg true fails the compare and stays true.
        this.execFlgs.get(scheduleName).compareAndSet(!flg, flg);
        log.debug("execFlg : [ " + scheduleName + " ] " + flg);
    }

    public void permitDiscoverySemaphore() {
        try {
            // acquire blocks until a permit is free. If the thread is interrupted, the method logs
            // the error and returns without holding a permit.
            discoverySemaphore.acquire();
            log.debug("availablePermits / " + availablePermitsDiscoverySemaphore());
        } catch (InterruptedException e) {
            log.error("permitDiscoverySemaphore error.", e);
        }
    }

    /**
     * Semaphore does not track which thread holds a permit. A release without a matching acquire
     * raises the available count above discoveryThreadMax.
     */
    public void relaseDiscoverySemaphore() {
        discoverySemaphore.release();
        log.debug("availablePermits / " + availablePermitsDiscoverySemaphore());
    }

    public int availablePermitsDiscoverySemaphore() {
        return discoverySemaphore.availablePermits();
    }

    /**
     * This returns true only when all permits are free, meaning no discovery task holds one. For
     * example, with 3 permits held, 7 remain, 7 is less than 10, and the result is false.
     */
    public boolean checkDiscoverySemaphore() {
        int permits = availablePermitsDiscoverySemaphore();
        log.debug("checkDiscoverySemaphore  [permits] " + permits);
        return permits >= discoveryThreadMax;
    }
}
