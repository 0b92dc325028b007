/*
 * Carries the silent-install settings read from a driver config file: a boolean use flag, the
 * target emulation, a port definition and print-server settings, with Lombok generating accessors,
 * equals, hashCode and toString.
 */
package srdm.cloud.ddManager.app.bean.file;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * ドライバ設定ファイル内サイレントインストール定義のドライバ設定取得用Bean
 *
 */
@ToString
@EqualsAndHashCode
@Setter
@Getter
public class SilentInstallForGet implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -3089989913452759119L;

    /** 利用フラグ */
    private boolean useFlag;

    /** 対象エミュレーション */
    private String emulation;

    /** ポート定義 */
    private Port port;

    /** printServer.ini */
    private PrintServerForGet printServer;
}
