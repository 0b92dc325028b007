/*
 * Reads and stores the theme setting of the domain that the session's user is logged in to. Both
 * public methods first resolve the domain id through loginDomainId and then pass it to the domain
 * repository. So an empty domain id stops the call before the repository is touched.
 */
package srdm.cloud.idpManager.domain.service.domain;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.idpManager.domain.repository.domain.DomainRepository;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * Domain情報関連のサービス。テーマはログインユーザのドメインの idpDomainExtension に保存する。
 */
@Service
public class DomainServiceImpl implements DomainService {

    private static final Logger logger = LoggerFactory.getLogger(DomainServiceImpl.class);

    @Autowired
    DomainRepository domainRepository;

    @Autowired
    SrdmSessionRepository srdmSessionRepository;

    @Override
    public String getThemeSetting(String sessionId) throws SrdmDataNotFoundException, SrdmDataAccessException {
        return domainRepository.getThemeSetting(loginDomainId(sessionId));
    }

    @Override
    public void setThemeSetting(String sessionId, String theme)
            throws SrdmDataAccessException, SrdmDataNotFoundException {
        domainRepository.setThemeSetting(loginDomainId(sessionId), theme);
    }

    /**
     * Looks up the session's domain id. An empty result is logged with the session id and turned
     * into SrdmDataNotFoundException, so callers never reach the repository with a blank domain.
     */
    private String loginDomainId(String sessionId) throws SrdmDataNotFoundException {
        String domainId = srdmSessionRepository.getDomainId(sessionId);
        if (domainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get domainId.");
        }
        return domainId;
    }
}
