package srdm.cloud.ddManager.app.bean;

import lombok.Data;

/**
 * 共通リクエストデータ (セッションIDはクッキーから取得)
 */
@Data
public class CommonRequestData {

    /** セッションID */
    private String sessionId;
}
