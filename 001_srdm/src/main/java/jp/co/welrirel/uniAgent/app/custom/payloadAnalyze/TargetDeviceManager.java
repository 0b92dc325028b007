/*
 * Applies set, add and remove device requests for one global device to two stores kept in step.
 * One is the agent's CustomData device list with its data-properties map. The other is the
 * process-wide SharedCustomData schedule registry, addressed by globalDeviceId. All three public
 * methods are synchronized on the manager, and addDevice and removeDevice also lock the CustomData
 * list while editing it in place. setDevice replaces the list, addDevice merges by deviceId, and
 * removeDevice deletes the listed ids or everything.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze;

import java.util.List;

import jp.co.welrirel.uniAgent.app.custom.CustomData;
import jp.co.welrirel.uniAgent.app.custom.SharedCustomData;
import jp.co.welrirel.uniAgent.app.custom.dto.common.DeviceInfo;
import jp.co.welrirel.uniAgent.app.custom.dto.set.RemoveDeviceInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * targetDevice管理クラス
 */
public class TargetDeviceManager {

    /**
     * ロガー
     */
    private static final Logger log = LogManager.getLogger(TargetDeviceManager.class);

    /**
     * globalDeviceId
     */
    private String globalDeviceId;

    /**
     * カスタムデータ
     */
    private CustomData customData;

    /**
     * SharedCustomData
     */
    private SharedCustomData sharedCustomData;

    /**
     * コンストラクタ
     *
     * @param globalDeviceId
     *            globalDeviceId
     */
    public TargetDeviceManager(final String globalDeviceId, final CustomData customData) {
        this.globalDeviceId = globalDeviceId;
        this.customData = customData;
        // SharedCustomData is a singleton, so every manager instance writes into the same
        // registry, kept apart only by globalDeviceId.
        sharedCustomData = SharedCustomData.getInstance();
    }

    /**
     * setDeviceメソッド（CustomDataとSharedCustomDataに反映させる）
     */
    public synchronized void setDevice(final List<DeviceInfo> deviceInfoList) {

        // CustomDataに書き込み（書換え）
        log.debug("setDevice befor : " + customData.getDeviceInfoList());
        customData.setDeviceInfoList(deviceInfoList);

        // SharedCustomDataに書き込み（書換え）
        sharedCustomData.initDeviceSchedule(globalDeviceId);
        // initDeviceSchedule runs first, as in removeDevice's delete-all branch, so the registry
        // ends up listing only the deviceIds of the new list.
        deviceInfoList.forEach(deviceInfo -> {
            sharedCustomData.addDeviceSchedule(globalDeviceId, deviceInfo.getDeviceId());
        });

        log.debug("setDevice after : " + customData.getDeviceInfoList());
    }

    /**
     * addDeviceメソッド（CustomDataとSharedCustomDataに反映させる）
     */
    public synchronized void addDevice(final List<DeviceInfo> newDeviceInfoList) {

        // CustomDataに、抽出の上で書き込み（書換え）
        final List<DeviceInfo> oldDeviceInfoList = customData.getDeviceInfoList();
        log.debug("addDevice befor : " + oldDeviceInfoList);
        // The list is changed under its own lock, the one its readers take (IDPCommDeviceInfoRunnable).
        synchronized (oldDeviceInfoList) {

        // This is a labelled merge by deviceId. For example, old [A,B] merged with new [B',C]
        // gives [A,B',C]. B' replaces B in place, and only C is appended and registered in
        // SharedCustomData, because B was already registered.
        newDeviceInfoList: for (final DeviceInfo newDeviceInfo : newDeviceInfoList) {

            // 新規targetDeviceから既存targetDeviceと一致するものを探す
            for (final DeviceInfo oldDeviceInfo : oldDeviceInfoList) {

                // 既存targetDeviceと新規targetDeviceのdeviceIdが同一だったら入れ替え
                if (oldDeviceInfo.getDeviceId().equals(newDeviceInfo.getDeviceId())) {
                    log.debug("New targetDevice.deviceId[" + newDeviceInfo.getDeviceId() + "] equals old targetDevice.deviceId["
                            + oldDeviceInfo.getDeviceId() + "]");

                    // set replaces the entry without changing the list size, so the inner loop is
                    // not disturbed before the labelled continue leaves it.
                    final int index = oldDeviceInfoList.indexOf(oldDeviceInfo);
                    oldDeviceInfoList.set(index, newDeviceInfo);

                    // 既存リストに新規targetDeviceを入れ替えたら次の要素を読む、なければadd
                    continue newDeviceInfoList;
                }
            }

            // 既存リストに対して一致する要素がなければaddする
            oldDeviceInfoList.add(newDeviceInfo);

            // SharedCustomData更新
            sharedCustomData.addDeviceSchedule(globalDeviceId, newDeviceInfo.getDeviceId());
        }
        }

        log.debug("addDevice after : " + customData.getDeviceInfoList());
    }

    /**
     * removeDeviceメソッド（CustomDataとSharedCustomDataに反映させる）
     */
    public synchronized void removeDevice(final List<RemoveDeviceInfo> targetDevices) {

        // CustomDataに、抽出の上で書き込み（書換え）
        final List<DeviceInfo> oldDeviceInfoList = customData.getDeviceInfoList();
        log.debug("removeDevice befor : " + oldDeviceInfoList);
        // The list is changed under its own lock, the one its readers take (IDPCommDeviceInfoRunnable).
        synchronized (oldDeviceInfoList) {

        // A single entry lacking deviceId or stopSchedule counts as "no targets". For example,
        // [{deviceId:null}] goes to the delete-all branch. A list of two or more entries is always
        // processed one by one.
        if (targetDevices != null && !targetDevices.isEmpty() &&
                !(targetDevices.size() == 1 && (targetDevices.get(0).getDeviceId() == null || targetDevices.get(0).getStopSchedule() == null))) {
            // targetDevicesが存在して空欄でない場合、ListのObjectに入っているdeviceIdを削除する

            for (final RemoveDeviceInfo targetDevice : targetDevices) {

                // 該当deviceIdが個別に登録されているデータを削除
                final String targetDeviceId = targetDevice.getDeviceId();
                log.info("Delete target : " + targetDeviceId);

                // SharedCustomData更新
                sharedCustomData.removeDeviceSchedule(globalDeviceId, targetDeviceId);

                // CustomData更新
                for (final DeviceInfo oldDeviceInfo : oldDeviceInfoList) {
                    if (oldDeviceInfo.getDeviceId().equals(targetDeviceId)) {

                        log.info("Delete deviceid : " + oldDeviceInfo);
                        // The element is removed from the list being iterated, and the break
                        // follows immediately so iteration never continues past the change. Only
                        // the first entry with a matching id is removed.
                        oldDeviceInfoList.remove(oldDeviceInfo);

                        // CustomDataのdataPropertiesMapから該当deviceIdのデータを削除
                        customData.getDataPropertiesMap().remove(targetDeviceId);
                        break;
                    }
                }
            }
        } else {
            // 空欄（Null）もしくはtargetDevices自体がない場合は全てのデバイス関連の登録情報を削除する

            // SharedCustomData更新
            log.debug("removeDevice all delete.");
            // Both stores are emptied in place, so CustomData and any reader locking on it still
            // hold the same list object.
            sharedCustomData.initDeviceSchedule(globalDeviceId);

            // CustomData更新
            oldDeviceInfoList.clear();
            customData.getDataPropertiesMap().clear();
        }
        }

        log.debug("removeDevice after : " + customData.getDeviceInfoList());
    }
}
