package srdm.cloud.fssManager.domain.model;

/**
 * The account a session is opened for (SrdmSessionRepository.addSession). Sessions are opened by
 * commonService's login, so fssManager reads nothing from it.
 */
public class UserDetail {
}
