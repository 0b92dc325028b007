/*
 * GWT entry point for the account management UI. On load it stores the port number read from a
 * hidden page element, registers the SmartGWT and application message bundles, installs RPC error
 * handlers, and then checks the session. The bundles are set first because the error handler looks
 * up its warning text through ResourceString.
 */
package srdm.cloud.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.rpc.HandleErrorCallback;
import com.smartgwt.client.rpc.HandleTransportErrorCallback;
import com.smartgwt.client.rpc.RPCManager;
import com.smartgwt.client.util.I18nUtil;
import com.smartgwt.client.util.SC;

import srdm.cloud.client.common.AccountMgtUICookiesConfig;
import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.i18n.main.accountMgtUImessages.AccountMgtUIConstants;
import srdm.cloud.client.i18n.main.smartgwtmessages.SmartGWTAccountMgtMessages;
import srdm.cloud.client.sso.AccountMgtUISession;

public class Am implements EntryPoint {
    public void onModuleLoad() {
        // JSPから取得したポート番号の設定
        AccountMgtUICookiesConfig.setPortNumber(getJsStringFromJsp("privatePort"));
        I18nUtil.initMessages((SmartGWTAccountMgtMessages) GWT.create(SmartGWTAccountMgtMessages.class)); // smartGWTメッセージの読み込み

        // クライアント（IDAS-UI）のメッセージ読み込み
        AccountMgtUIConstants localizedStrings = (AccountMgtUIConstants)GWT.create(AccountMgtUIConstants.class);
        ResourceString.getInstance();
        ResourceString.setConstantsWithLookup(localizedStrings);

        // This empty handler replaces SmartGWT's default reaction to transport errors, so such
        // failures show no warning here.
        RPCManager.setHandleTransportErrorCallback(new HandleTransportErrorCallback() {
            public void handleTransportError(int transactionNum, int status, int httpResponseCode,
                    String httpResponseText) {
                // transport errorではSC.warnを出力しない
            }
        });

        // Only non-200 HTTP responses are acted on, and an error response that carries 200 passes
        // through this handler without a message.
        RPCManager.setHandleErrorCallback(new HandleErrorCallback() {
            @Override
            public void handleError(DSResponse response, DSRequest request) {
                // HttpのステータスがOK[200]以外の場合はアプリケーションエラーとみなす。
                if (response.getHttpResponseCode().intValue() != 200) {
                    // Any open modal prompt is cleared first so the warning is not left behind it,
                    // and then the user is sent to the login page.
                    SC.clearPrompt();
                    SC.warn(ResourceString.getInstance().
                            getLocalizedString("unableToCommunicateWithServer"));
                    AccountMgtUISession.showLoginPage();
                }
            }
        });

        // セッションチェック
        new AccountMgtUISession().checkSession();
    }

    /**
     * JSPから文字列をJSの文字列として取得する
     */
    public static native String getJsStringFromJsp(String tagId) /*-{
		return $doc.getElementById(tagId).value; 
    }-*/;

}
