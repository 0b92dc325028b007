package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * ドライバファイルのメール通知情報
 */
@Data
public class DriverFileNotificationInfo implements Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 8241808194934094418L;

	/** 送信先アドレス */
	private String toAddress;

	/** Cc 送信先アドレス */
	private String ccAddress;

	/** Bcc 送信先アドレス */
	private String bccAddress;

	/** 件名 */
	private String subject;

	/** Body部(本文) */
	private String body;
}
