package srdm.cloud.client.i18n.main.smartgwtmessages;

import com.smartgwt.client.i18n.SmartGwtMessages;

/**
 * SmartGWT's own messages (dialog buttons, grid menus, ...) for the account management UI.
 * Per-locale texts go in SmartGWTAccountMgtMessages_xx.properties beside this file.
 */
public interface SmartGWTAccountMgtMessages extends SmartGwtMessages {
}
