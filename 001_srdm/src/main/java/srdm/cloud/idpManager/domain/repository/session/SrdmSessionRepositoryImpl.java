/*
 * Adds a login session for a user by passing its account, domain and group ids to the inherited
 * addLoginSession. The returned string comes straight from that call.
 */
package srdm.cloud.idpManager.domain.repository.session;

import org.springframework.stereotype.Repository;

import srdm.cloud.idpManager.domain.model.UserDetail;
import srdm.cloud.shared.session.SharedSrdmSessionRepository;

/**
 * セッション 共通 (body in SharedSrdmSessionRepository, shared by every manager).
 */
@Repository
public class SrdmSessionRepositoryImpl extends SharedSrdmSessionRepository implements SrdmSessionRepository {

    @Override
    public String addSession(UserDetail userDetail) {
        return addLoginSession(userDetail.getAccountId(), userDetail.getDomainId(), userDetail.getGroupId());
    }
}
