/*
 * Checks domain scope, then creates or deletes a driver group for a domain and records each
 * outcome in the operation log. Every public method first reads the caller's domain from the
 * session repository. It then rejects, with SrdmDataNotFoundException, any target domain that
 * DomainRepository does not report as under that domain. getDomain then loads the domain record.
 * The create and delete paths collect domainId and domainName as log items, call
 * DriverGroupRepository, and write an operation log entry whose numeric result depends on the
 * outcome. The injected repositories and log service hold no per-request state in this class.
 */
package srdm.cloud.ddManager.domain.service.domain;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.ddManager.domain.model.Domain;
import srdm.cloud.ddManager.domain.model.LogItem;
import srdm.cloud.ddManager.domain.repository.domain.DomainRepository;
import srdm.cloud.ddManager.domain.repository.domain.DriverGroupRepository;
import srdm.cloud.ddManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.ddManager.domain.service.log.OpeLogWriteService;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;
import srdm.common.exception.SrdmParameterValidationException;

@Service
/**
 *ドライバーグループサービス
 */
public class DriverGroupServiceImpl implements DriverGroupService {

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(DriverGroupServiceImpl.class);

    /**
     * Serves both the subtree check and the domain lookup in all three methods.
     */
    @Autowired
    DomainRepository domainRepository;

    @Autowired
    SrdmSessionRepository srdmSessionRepository;

    @Autowired
    DriverGroupRepository driverGroupRepository;

    /**
     * Records the result of create and delete attempts that pass the domain checks.
     */
    @Autowired
    OpeLogWriteService opelogWriteService;

    /**
     * ドメイン情報取得
     * @param sessionId セッションID
     * @param domainId ドメインID
     * @return ドメイン情報
     * @throws SrdmDataNotFoundException
     *             ドメイン関連のデータが存在しない場合
     * @throws SrdmDataAccessException
     *             DBアクセスに失敗した場合
     */
    @Override
    public Domain getDomain(
            String sessionId,
            String domainId)
            throws SrdmDataNotFoundException,
                    SrdmDataAccessException {

        // セッション情報からログインユーザのドメインを取得
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);
        // An empty domain ID means the session has no usable domain, so the request is rejected
        // before any domain lookup.
        if (loginDomainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domain permission.");
        }

        // ログインユーザのドメイン配下にドメイン情報が存在するか検索
        boolean isUnderDomain = domainRepository.isUnderDomain(loginDomainId, domainId);
        // A target outside the login domain's subtree is reported as not found rather than as a
        // permission error.
        if (!isUnderDomain) {
            logger.warn("domain is not included. domainId[{}]", domainId);
            throw new SrdmDataNotFoundException("domainId", "", "domain not found.");
        }

        // DBアクセス
        Domain domain = domainRepository.findOne(domainId);

        // Exceptions from findOne pass straight through here. In the create and delete paths, a
        // failed lookup is only logged.
        return domain;
    }

    /**
     * ドライバーグループ作成
     * @param sessionId セッションID
     * @param domainId ドメインID
     * @throws SrdmGeneralException
     * @throws SrdmDataNotFoundException
     * @throws SrdmParameterValidationException 設定データ不正
     * @throws SrdmDataAccessException
     *             DBアクセスに失敗した場合、スロー
     */
    @Override
    public void createDriverGroup(
            String sessionId,
            String domainId)
            throws SrdmDataAccessException,
                    SrdmGeneralException,
                    SrdmDataNotFoundException,
                    SrdmParameterValidationException {

        // セッション情報からログインユーザのドメインを取得
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);
        // A rejection here, or in the subtree check below, happens before any operation log entry
        // is written.
        if (loginDomainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domain permission.");
        }

        // ログインユーザのドメイン配下にドメイン情報が存在するか検索
        boolean isUnderDomain = domainRepository.isUnderDomain(loginDomainId, domainId);
        if (!isUnderDomain) {
            logger.warn("domain is not included. domainId[{}]", domainId);
            throw new SrdmDataNotFoundException("domainId", "", "domain not found.");
        }

        List<LogItem> itemList = new ArrayList<LogItem>();
        itemList.add(new LogItem("domainId", domainId));
        // This placeholder stays if the name lookup fails, so the log entry still has a domainName
        // item. For example, a DB error on findOne leaves "-", and creation still goes ahead.
        String domainName = "-";
        try {
            Domain domain = domainRepository.findOne(domainId);
            domainName = domain.getDomainName();
        } catch (SrdmDataNotFoundException | SrdmDataAccessException e) {
            logger.warn("domain not found. domainId=[" + domainId + "] Exception: " + e);
        }
        itemList.add(new LogItem("domainName", domainName));
        try {
            // Per the interface contract, a false result means the group already exists. It is
            // logged with result 102 and raised as E0042.
            boolean result = driverGroupRepository.createDriverGroup(domainId);
            if (!result) {
                opelogWriteService.writeOperationLog(sessionId, "createDriverGroup", 102L, itemList);
                // This is thrown inside the try, but the catch only takes SrdmDataAccessException,
                // so it propagates without a second log entry.
                throw new SrdmGeneralException("E0042", "Data duplication error");
            }
            opelogWriteService.writeOperationLog(sessionId, "createDriverGroup", 0L, itemList);
        } catch(SrdmDataAccessException e) {
            logger.error("createDriverGroup: delete error. domainId=[" + domainId + "] Exception: " + e);
            // A database failure while creating is logged with result 101 and rethrown unchanged.
            opelogWriteService.writeOperationLog(sessionId, "createDriverGroup", 101L, itemList);
            throw e;
        }
    }

    /**
     * ドライバーグループ削除
     * @param sessionId セッションID
     * @param domainId ドメインID
     * @throws SrdmDataNotFoundException
     * @throws SrdmGeneralException
     * @throws SrdmDataAccessException
     *             DBアクセスに失敗した場合、スロー
     */
    @Override
    public void deleteDriverGroup(
            String sessionId,
            String domainId)
            throws SrdmDataAccessException,
                    SrdmDataNotFoundException,
                    SrdmGeneralException {

        // セッション情報からログインユーザのドメインを取得
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);
        // Same session and subtree checks as createDriverGroup.
        if (loginDomainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domain permission.");
        }

        // ログインユーザのドメイン配下にドメイン情報が存在するか検索
        boolean isUnderDomain = domainRepository.isUnderDomain(loginDomainId, domainId);
        if (!isUnderDomain) {
            logger.warn("domain is not included. domainId[{}]", domainId);
            throw new SrdmDataNotFoundException("domainId", "", "domain not found.");
        }

        List<LogItem> itemList = new ArrayList<LogItem>();
        itemList.add(new LogItem("domainId", domainId));
        // As in create, a failed name lookup only turns the log item into "-" and does not stop
        // the deletion.
        String domainName = "-";
        try {
            Domain domain = domainRepository.findOne(domainId);
            domainName = domain.getDomainName();
        } catch (SrdmDataNotFoundException | SrdmDataAccessException e) {
            logger.warn("domain not found. domainId=[" + domainId + "] Exception: " + e);
        }
        itemList.add(new LogItem("domainName", domainName));
        try {
            boolean result = driverGroupRepository.deleteDriverGroup(domainId);
            // False means nothing was deleted. The attempt is logged with 202 and reported as not
            // found, and this exception is not caught below.
            if (!result) {
                opelogWriteService.writeOperationLog(sessionId, "deleteDriverGroup", 202L, itemList);
                throw new SrdmDataNotFoundException("not found or already removed");
            }
            // Result code 0 marks success, the same as in the create path.
            opelogWriteService.writeOperationLog(sessionId, "deleteDriverGroup", 0L, itemList);
        } catch(SrdmDataAccessException e) {
            logger.error("deleteDriverGroup: delete error. domainId=[" + domainId + "] Exception: " + e);
            // A DB failure during deletion is logged with 201 and then rethrown.
            opelogWriteService.writeOperationLog(sessionId, "deleteDriverGroup", 201L, itemList);
            throw e;
        }
    }
}
