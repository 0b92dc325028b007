package srdm.cloud.ddManager.domain.service.log;

import java.util.List;

import srdm.cloud.ddManager.domain.model.LogItem;

/**
 * 操作ログの保存
 */
public interface OpeLogWriteService {

    /**
     * 操作ログの保存
     *
     * @param sessionId 　セッションID
     * @param operation 操作
     * @param code 　　　コード
     * @param items 　可変項目
     */
    public void writeOperationLog(final String sessionId, final String operation,
                                  final long code, final List<LogItem> items);


    /**
     * 操作ログの保存
     *
     * @param domainId　　　ドメインID
     * @param accountId　　　アカウントID ("-": ログインなし)
     * @param operation　　　操作
     * @param code　　　　　コード
     * @param items　　　可変項目
     */
    public void writeOperationLog(final String domainId, final String accountId, final String operation,
                                  final long code, final List<LogItem> items);
}
