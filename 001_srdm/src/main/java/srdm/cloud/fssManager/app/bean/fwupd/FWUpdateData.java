package srdm.cloud.fssManager.app.bean.fwupd;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.fssManager.validation.FWUpdateDataCheck;

/**
 * ファームウェアアップデートデータ情報クラス
 */
@Data
@EqualsAndHashCode(callSuper = false)
@FWUpdateDataCheck
public class FWUpdateData implements Serializable {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 1618815092847062040L;

    /** モード */
    private String mode;
    /** 機器名称 */
    private String machineName;
    /** 機器シリアル番号 */
    private String serialNumber;
    /** ファーム更新モード */
    private String fwUpdateMode;
    /** ファーム更新ID */
    private String fwUpdateId;
    /** ファーム更新日時 */
    private String fwUpdateDateTime;
    /** ファーム更新メモ */
    private String fwUpdateMemo;
    /** ファイルID */
    private String fileId;
    /** ファイルタイトル */
    private String fileTitle;
    /** ファイルコメント */
    private String fileComment;
    /** ファイル名 */
    private String fileName;
    /** ファイルサイズ */
    private Long fileSize;
    /** ファイル個数 */
    private Long fileCount;
    /** ファイル配信タイムスタンプ */
    private Long fileTransferTimestamp;
    /** ファイル配信タイムゾーンID */
    private String fileTransferTimeZoneId;
}
