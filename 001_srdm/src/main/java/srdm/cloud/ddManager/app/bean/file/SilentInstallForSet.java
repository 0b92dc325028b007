/*
 * Holds silent-install settings to be written to a driver config file and checked by Bean
 * Validation. The String use flag must be "true", "false", empty or only spaces, or E0014 is
 * reported; null passes. The class-level DriverConfigSilentInstall check is pointed at that field,
 * and @Valid also runs the print-server settings' own constraints.
 */
package srdm.cloud.ddManager.app.bean.file;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.ddManager.validation.DriverConfigSilentInstall;

/**
 * ドライバ設定ファイル内サイレントインストール定義のドライバ設定書き込み用Bean
 *
 */
@ToString
@EqualsAndHashCode
@DriverConfigSilentInstall(field = "useFlag")
@Setter
@Getter
public class SilentInstallForSet implements Serializable {

    private static final long serialVersionUID = -3719515597792739238L;

    /** 利用フラグ */
    @Pattern(regexp = "true|false|^[ ]*$", message = "E0014")
    private String useFlag;

    /** 対象エミュレーション */
    private String emulation;

    /** ポート定義 */
    private Port port;

    /** printServer.ini */
    @Valid
    private PrintServerForSet printServer;
}
