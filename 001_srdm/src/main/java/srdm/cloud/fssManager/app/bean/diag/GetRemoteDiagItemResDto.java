/*
 * Response body for a remote diagnostic item fetch, holding a result count, the group ID and a
 * list of nested item records. Each record carries string fields for one diagnostic value and its
 * comment. Lombok @Data generates accessors, equals, hashCode and toString; callSuper = false
 * leaves inherited JsonBaseResDto fields out of equality.
 */
package srdm.cloud.fssManager.app.bean.diag;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.BaseDto;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

/**
 * 診断情報取得結果
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetRemoteDiagItemResDto extends JsonBaseResDto {	
	private static final long serialVersionUID = 8816364616957318560L;
	//// result
	/** データ件数 */
	private Long resultCount;
	/** グループID */
	private Long groupId;
	/** 診断情報一覧 */
	private List<DiagItemResult> itemList;
	
	/**
	 * One entry of itemList; equality likewise ignores inherited BaseDto fields.
	 */
	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class DiagItemResult extends BaseDto {
		private static final long serialVersionUID = 6052114267520960663L;
		/** 診断項目ID */
		private String diagItemId;
		/** 診断名称 */
		private String maintenanceName;
		/** メンテナンスデータタイプ */
		private String maintenanceSimType;
		/** 機器交換番号 */
		private String maintenanceSimNo;
		/** 診断情報No */
		private String maintenanceDataNo;
		/** 診断値 */
		private String maintenanceValue;
		/** 値コメント */
		private String maintenanceComment;
	}
}
