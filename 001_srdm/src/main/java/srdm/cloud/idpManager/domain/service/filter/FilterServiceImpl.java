/*
 * Creates, updates, deletes and lists log filters for the caller's domain. Each method first
 * resolves the domain ID from the session and passes it to every repository call. Unlike the
 * export service, the domain ID is not checked for emptiness here. Update and delete confirm that
 * the filter exists through findFilterNameById before changing anything. Creation generates the ID
 * itself.
 */
package srdm.cloud.idpManager.domain.service.filter;

import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.idpManager.domain.model.CreateFilterReq;
import srdm.cloud.idpManager.domain.model.FilterData;
import srdm.cloud.idpManager.domain.model.SetFilterReq;
import srdm.cloud.idpManager.domain.repository.filter.FilterRepository;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * フィルタ処理用クラス。
 *
 */
@Service
public class FilterServiceImpl implements FilterService {

    private static final Logger logger = LoggerFactory
            .getLogger(FilterServiceImpl.class);

    @Autowired
    SrdmSessionRepository srdmSessionRepository;

    @Autowired
    FilterRepository filterRepository;

    /**
     * フィルタを作成する
     * @param sessionId セッションID
     * @param createFilterReq フィルタ情報
     * @return 生成したフィルタID
     * @throws SrdmGeneralException
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    @Override
    public String createFilter(String sessionId, CreateFilterReq createFilterReq) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {
        // セッションからドメインIDを取得する
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);

        // filterIdを生成する
        String filterId = "FU/" + UUID.randomUUID().toString();
        // Stripping the UUID's hyphens leaves "FU/" plus 32 hex digits, 35 characters in all.
        // "FU/" has no hyphen, so only the UUID part changes.
        filterId = filterId.replace("-", "");

        // "userDefined" is the fixed filter type for every filter created here. The generated ID
        // is returned so the caller can refer to the new filter.
        filterRepository.createFilter(loginDomainId,filterId, "userDefined", createFilterReq);
        return filterId;
    }


    /**
     * フィルタを更新する
     * @param sessionId セッションID
     * @param setFilterReq フィルタ情報
     */
    @Override
    public void setFilter(String sessionId, SetFilterReq setFilterReq) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {
        // セッションからドメインIDを取得する
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);

        // Existence is judged by the name list for this domain and ID. A null or empty list raises
        // E0019 before any update is attempted.
        List<String> filterNameList = filterRepository.findFilterNameById(loginDomainId, setFilterReq.getFilterId());
        if (filterNameList == null || filterNameList.isEmpty()){
            throw new SrdmGeneralException("E0019", "filteId", setFilterReq.getFilterId(), "Not exists.");
        }

        // The filter ID travels inside setFilterReq, so the update targets the same ID that was
        // just checked.
        filterRepository.updateFilter(loginDomainId, "userDefined", setFilterReq);
    }

    /**
     * フィルタを削除する
     * @param sessionId セッションID
     * @param filterId 削除対象のフィルタID
     */
    @Override
    public void deleteFilter(String sessionId, String filterId) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {
        // セッションからドメインIDを取得する
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);

        // This is the same existence check as in setFilter, so an unknown ID raises E0019 before
        // the delete call.
        List<String> filterNameList = filterRepository.findFilterNameById(loginDomainId, filterId);
        if (filterNameList == null || filterNameList.isEmpty()){
            throw new SrdmGeneralException("E0019", "filteId", filterId, "Not exists.");
        }

        filterRepository.deleteFilter(loginDomainId, filterId);
    }

    /**
     * フィルタ情報を取得する
     * @param sessionId セッションID
     * @return フィルタのリスト情報
     */
    @Override
    public List<FilterData> getFilterList(String sessionId) throws SrdmDataNotFoundException, SrdmDataAccessException, SrdmGeneralException {
        // セッションからドメインIDを取得する
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);

        // The repository's list is returned as given, with no filtering or copying here.
        return filterRepository.findAllFilter(loginDomainId);
    }
}
