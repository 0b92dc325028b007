package srdm.cloud.idpManager.domain.service.filter;

import java.util.List;

import srdm.cloud.idpManager.domain.model.CreateFilterReq;
import srdm.cloud.idpManager.domain.model.FilterData;
import srdm.cloud.idpManager.domain.model.SetFilterReq;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * ログのFilter用サービスインターフェース。
 *
 */
public interface FilterService {

    /**
     * フィルタを作成する。
     * @param sessionId セッションID
     * @param createFilterReq Filter情報
     */
    public String createFilter(String sessionId, CreateFilterReq createFilterReq) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

    /**
     * フィルタを更新する
     * @param sessionId セッションID
     * @param setFilterReq フィルタ情報
     * @throws SrdmGeneralException
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    public void setFilter(String sessionId, SetFilterReq setFilterReq) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

    /**
     * フィルタを削除する
     * @param sessionId セッション　ID
     * @param filterId 削除対象のフィルタID
     * @throws SrdmGeneralException
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    public void deleteFilter(String sessionId, String filterId) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;

    /**
     * 指定したドメインに紐づくフィルタリストを取得する。
     * @param sessionId セッションID
     * @return フィルタのリスト情報
     * @throws SrdmDataNotFoundException
     * @throws SrdmDataAccessException
     * @throws SrdmGeneralException
     */
    public List<FilterData> getFilterList(String sessionId) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException;
}
