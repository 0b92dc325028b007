package srdm.cloud.tcoManager.app.bean.mfpOperation;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.CategoryList;
import srdm.cloud.tcoManager.validation.ConfirmDownloadPassword;
import srdm.cloud.tcoManager.validation.ConfirmEncryptPassword;
import srdm.cloud.tcoManager.validation.DeviceId;

/**
 * MFPクローニングファイル取り込み要求Bean
 */
@ConfirmEncryptPassword(field = "string")
@ConfirmDownloadPassword
@CategoryList
@Data
public class UploadCloningFileFromMFPReqBean extends JsonBaseReqBean {

    /**
     * シリアルID
     */
    private static final long serialVersionUID = 0l;

    /**
     * セッションID
     */
    private String sessionId;

    /**
     * グループID
     */
    @NotNull(message = "E0011")
    @Min(value = -9998L, message = "E0011")
    private Long groupId;

    /**
     * 機器ID
     */
    @DeviceId
    @NotBlank(message = "E0011")
    private String deviceId;

    /**
     * 収集したい情報のリスト
     */
    @NotNull(message = "E0011")
    private List<String> categoryList;

    /**
     * コメント
     */
    @NotNull(message = "E0011")
    private String comment;

    /**
     * ファイル種類
     */
    @NotBlank(message = "E0011")
    @Pattern(
            regexp = "0|1|^[ ]*$",
            message = "E0029"
    )
    private String fileType;

    /**
     * 暗号化パスワード使用フラグ
     */
    private String encryptPasswordUseFlag;
    /**
     * 暗号化パスワード
     */
    private String encryptPassword;
    /**
     * ダウンロードパスワード使用フラグ
     */
    private String downloadPasswordUseFlag;
    /**
     * ダウンロードパスワード
     */
    private String downloadPassword;

    /**
     * 除外フラグ
     */
    private boolean exclude;

    /**
     * タスク
     */
    @NotNull(message = "E0011")
    private String task;
}
