package srdm.cloud.idpManager.domain.repository.session;

import java.util.Collections;

import org.springframework.stereotype.Repository;

import srdm.cloud.idpManager.domain.model.UserDetail;
import srdm.cloud.shared.constants.SrdmSharedConstants.SessionCheckResult;
import srdm.cloud.shared.session.SessionMap;
import srdm.cloud.shared.session.SessionService;

/**
 * セッション 共通 (JVM共通のセッション管理 SessionMap / SessionService を参照する)。
 * 不明なセッションでは ID は空文字を返す。
 */
@Repository
public class SrdmSessionRepositoryImpl implements SrdmSessionRepository {

    private final SessionService sessionService = new SessionService();

    @Override
    public String addSession(UserDetail userDetail) {
        Long groupId = userDetail.getGroupId() == null || userDetail.getGroupId().isEmpty() ? null
                : Long.valueOf(userDetail.getGroupId());
        return SessionMap.getInstance().addSession(userDetail.getAccountId(), userDetail.getDomainId(), groupId,
                null, Collections.emptySet(), 0, false);
    }

    @Override
    public boolean invalidateSession(String sessionId) {
        return SessionMap.getInstance().removeSession(sessionId);
    }

    @Override
    public boolean checkSession(String sessionId) {
        return sessionService.checkSession(sessionId);
    }

    @Override
    public String checkSessionResultAndReson(String sessionId) {
        SessionCheckResult result = SessionMap.getInstance().getSessionCheckResult(sessionId);
        return result.name();
    }

    @Override
    public boolean hasPermission(String sessionId, String permissionId) {
        return sessionService.hasPermission(sessionId, permissionId);
    }

    @Override
    public String getAccountId(String sessionId) {
        return nonNull(sessionService.getLoginAccountId(sessionId));
    }

    @Override
    public String getGroupId(String sessionId) {
        Long groupId = sessionService.getLoginGroupId(sessionId);
        return groupId == null ? "" : String.valueOf(groupId);
    }

    @Override
    public String getDomainId(String sessionId) {
        return nonNull(sessionService.getLoginDomainId(sessionId));
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
