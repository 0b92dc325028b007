/*
 * Deletion response that adds no fields to its inherited JSON base response.
 */
package srdm.cloud.ddManager.app.bean.file;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/** Driver削除リクエスト情報レスポンスBean */
@Data
public class DeleteDriverFileResBean extends JsonBaseResBean {
  private static final long serialVersionUID = -6627775991305565552L;
}
