package srdm.cloud.idpManager.app.bean.device;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.common.bean.BaseBean;
import srdm.common.bean.JsonBaseResBean;

/**
 * 機器リスト取得APIのレスポンス
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetDeviceListResBean extends JsonBaseResBean {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 404980384489706107L;

    /** 開始インデックス */
    private Integer startIndex;
    
    /** 実際に返された件数 */
    private Integer count;
    
    /** フィルタを通過したレコードで返されたレコードの件数 */
    private Integer resultCount;
    
    /** フィルタを通過した全レコードの件数 */
    private Integer totalCount;
    
    /** 機器リスト */
    private List<Device> deviceList = new ArrayList<>();

    /**
     * 機器情報追加処理
     * @param deviceId 機器ID
     * @param modelName モデル名
     * @param serialNumber シリアル番号
     * @param ipAddress IPアドレス
     * @param friendlyName フレンドリー名
     * @param powerStatus 稼働状態(電源)
     * @param communicationStatus 稼働状態(通信)
     */
    public void addDevice(String deviceId, String modelName, String serialNumber, String ipAddress, String friendlyName,
            String powerStatus, String communicationStatus) {
        // Each call appends a new entry, even for a deviceId already in the list, so the caller
        // controls order and de-duplication. Device is private, so this method is the way the
        // response builder fills deviceList, which starts empty rather than null.
        deviceList.add(new Device(deviceId, modelName, serialNumber, ipAddress, friendlyName, powerStatus, communicationStatus));
    }
    
    /**
     * 機器情報クラス
     */
    @ToString
    @Getter
    @Setter
    private static class Device extends BaseBean {
        
        /** シリアルバージョンUID */
        private static final long serialVersionUID = -924386336623865687L;

        /**
         * コンストラクタ
         * @param deviceId 機器ID
         * @param modelName モデル名
         * @param serialNumber シリアル番号
         * @param ipAddress IPアドレス
         * @param friendlyName フレンドリー名
         * @param powerStatus 稼働状態(電源)
         * @param communicationStatus 稼働状態(通信)
         */
        protected Device(String deviceId, String modelName, String serialNumber, String ipAddress, String friendlyName,
                String powerStatus, String communicationStatus) {
            // Values are stored exactly as passed, with no trimming or null check; a null field
            // stays null in the response and is not replaced by an empty string.
            this.deviceId = deviceId;
            this.modelName = modelName;
            this.serialNumber = serialNumber;
            this.ipAddress = ipAddress;
            this.friendlyName = friendlyName;
            // Power status comes before communication status in this parameter list, the reverse
            // of GetDeviceGeneralInfoResBean's field order, so callers must pass them in this
            // order.
            this.powerStatus = powerStatus;
            this.communicationStatus = communicationStatus;
        }
        
        /** 機器ID */
        private String deviceId;
        
        /** 機種名(モデル名) */
        private String modelName;
        
        /** シリアル番号 */
        private String serialNumber;
        
        /** IPアドレス */
        private String ipAddress;
        
        /** 機種名(フレンドリ名) */
        private String friendlyName;
        
        /** 電源状態 */
        private String powerStatus;
        
        /** 稼働状態(通信) */
        private String communicationStatus;
    }

}
