package srdm.cloud.ddManager.domain.model;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

import srdm.cloud.ddManager.app.bean.file.UploadDriverFileReqBean;

/**
 * ドライバーファイルアップロード情報
 */
@Data
public class DriverFileUpload implements Serializable{

	/** シリアルバージョンUID */
	private static final long serialVersionUID = -1603973776852964260L;

	/** JSON部 */
	@NotNull
	private UploadDriverFileReqBean json;

	/** ファイル */
	@NotNull
	private MultipartFile file;
}
