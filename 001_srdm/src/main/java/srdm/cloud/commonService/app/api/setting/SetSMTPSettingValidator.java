/*
 * Validates an SMTP settings request in stages, collecting problems in an ErrorInfoStore and
 * copying them into Spring's Errors. Each stage returns as soon as it holds any error, so later
 * stages, which read values as non-null, run only after the required checks before them have
 * passed. The stages are required fields with authType, then OAuth provider and account ranges,
 * then the proxy flag, then the manual proxy host, port, user and password. Required checks go
 * through the injected Validation helper; range checks here use regular expressions and Commons
 * Validator.
 */
package srdm.cloud.commonService.app.api.setting;

import java.util.regex.Pattern;

import org.apache.commons.validator.GenericValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import srdm.cloud.commonService.app.bean.setting.SetSmtpSettingReqBean;
import srdm.cloud.commonService.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * SMTP設定のバリデーション検査を行う
 */
@Component
public class SetSMTPSettingValidator implements Validator {

    /** 可視文字（\p{Print}）のみで構成された文字列 */
    private static final Pattern PatternCommonANS = Pattern.compile("^[\\p{Print}]+$");

    /**
     * Characters refused in a proxy host: backslash, slash, colon, asterisk, question mark, double
     * quote, angle brackets, pipe, square brackets, plus, equals, semicolon, comma and at sign.
     */
    private static final Pattern PatternMailServerInvalidChars = Pattern.compile("[\\\\/:*?\"<>|\\[\\]+=;,@]");

    @Autowired
    Validation validation;

    @Override
    public boolean supports(Class<?> clazz) {
        return SetSmtpSettingReqBean.class.isAssignableFrom(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {
        if (errors.hasErrors()) {
            // すでにエラーが存在する場合はそのまま処理を抜ける
            return;
        }
        // The cast relies on supports limiting targets to SetSmtpSettingReqBean; smtpHost is read
        // with isEmpty below, so it must be non-null.
        SetSmtpSettingReqBean reqBean = (SetSmtpSettingReqBean) target;

        // 必須項目のバリデーションを行う
        ErrorInfoStore errorStore = new ErrorInfoStore();
        // SMTPメールサーバーが入力されている場合のみ、ポート、差出人を必須とする
        if (!reqBean.getSmtpHost().isEmpty()) {
            validation.checkRequiredString(reqBean.getSmtpPort(), "smtpPort", errorStore);
            validation.checkRequiredString(reqBean.getFromAddress(), "fromAddress", errorStore);
        }

        // OAuth2.0認証の場合、プロバイダ、アカウントを必須とする
        if ("oauth".equals(reqBean.getAuthType())) {
            validation.checkRequiredInteger(reqBean.getOauthProvider(), "oauthProvider", errorStore);
            validation.checkRequiredString(reqBean.getOauthAccount(), "oauthAccount", errorStore);
        } else if ("none".equals(reqBean.getAuthType()) || "smtp".equals(reqBean.getAuthType())) {

        } else {
            // A null or unrecognised authType, for example "basic", is rejected with E0014, while
            // "none" and "smtp" pass with no extra fields.
            errorStore.addError("E0014", "authType", reqBean.getAuthType(), "Out of Range.");
        }

        // Each stored error becomes a rejection of its field in Errors; returning here keeps the
        // range checks below from unboxing or trimming values found missing.
        if (errorStore.hasError()) {
            errorStore.getErrorList().stream()
                    .forEach(e -> errors.rejectValue(e.getErrorField(), e.getErrorValue(), e.getErrorCode()));
            return;
        }

        // OAuthの場合、プロバイダーは1 or 2でなければならない
        if ("oauth".equals(reqBean.getAuthType())) {
            // Compared after unboxing; for example, provider 3 is rejected with E0014 while 1 and
            // 2 pass.
            if (!(reqBean.getOauthProvider() == 1 || reqBean.getOauthProvider() == 2)) {
                errorStore.addError("E0014", "oauthProvider", reqBean.getOauthProvider().toString(),
                        "Out of Range.");
            }

            // OAuthアカウントは可視文字、最大文字数256文字でなければならない
            boolean bRet = false;
            String oauthAccount = reqBean.getOauthAccount();
            // The 256 limit applies to the trimmed length, but the pattern runs on the whole
            // string, which must be non-empty and only printable ASCII, spaces included; an
            // account with a non-ASCII letter, or one of 300 characters, fails.
            if (oauthAccount.trim().length() <= 256) {
                bRet = PatternCommonANS.matcher(oauthAccount).find();
            }
            if (!bRet) {
                errorStore.addError("E0014", "oauthAccount", reqBean.getOauthAccount(),
                        "Out of Range.");
            }
        }

        if (errorStore.hasError()) {
            errorStore.getErrorList().stream()
                    .forEach(e -> errors.rejectValue(e.getErrorField(), e.getErrorValue(), e.getErrorCode()));
            return;
        }

        // プロキシを使用している場合のみ、useSystemProxyを必須とする
        if (reqBean.getUseProxy()) {
            // With a proxy in use, useSystemProxy must be present before the condition below reads
            // it.
            validation.checkRequiredBoolean(reqBean.getUseSystemProxy(), "useSystemProxy", errorStore);

            if (errorStore.hasError()) {
                errorStore.getErrorList().stream()
                        .forEach(e -> errors.rejectValue(e.getErrorField(), e.getErrorValue(), e.getErrorCode()));
                return;
            }
        }

        // プロキシを使用し、かつシステムプロキシを使用しない場合のみ、プロキシ設定の情報を見る
        if (reqBean.getUseProxy() && !reqBean.getUseSystemProxy()) {
            validation.checkRequiredString(reqBean.getProxyHost(), "proxyHost", errorStore);
            validation.checkRequiredString(reqBean.getProxyPort(), "proxyPort", errorStore);
            // proxyUser and proxyPassword only need to be non-null here, because empty strings are
            // accepted further down.
            if (reqBean.getProxyUser() == null) {
                errorStore.addError("E0011", "proxyUser", "", "This field is required.");
            }
            validation.checkRequiredBoolean(reqBean.getChgProxyPass(), "chgProxyPass", errorStore);
            if (reqBean.getProxyPassword() == null) {
                errorStore.addError("E0011", "proxyPassword", "", "This field is required.");
            }

            if (errorStore.hasError()) {
                errorStore.getErrorList().stream()
                        .forEach(e -> errors.rejectValue(e.getErrorField(), e.getErrorValue(), e.getErrorCode()));
                return;
            }

            boolean bRet = false;

            // プロキシホストチェック
            String proxyHost = reqBean.getProxyHost();
            // A host passes only if it is printable ASCII, at most 256 characters once trimmed and
            // free of the refused characters; for example, proxy.local passes and user@proxy fails
            // on the at sign.
            if (proxyHost.trim().length() <= 256) {
                bRet = PatternCommonANS.matcher(proxyHost).find();
                if (bRet && PatternMailServerInvalidChars.matcher(proxyHost).find()) {
                    bRet = false;
                }
            }
            if (!bRet) {
                errorStore.addError("E0014", "proxyHost", reqBean.getProxyHost(), "Out of Range.");
            }

            // プロキシポート
            bRet = false;
            String proxyPort = reqBean.getProxyPort();
            // The port must parse as a long within 1 to 65535 inclusive: 8080 passes, while 0,
            // 70000 and abc fail.
            bRet = GenericValidator.isLong(proxyPort);
            if (bRet) {
                bRet = GenericValidator.isInRange(Long.parseLong(proxyPort), 1, 65535);
            }
            if (!bRet) {
                errorStore.addError("E0014", "proxyPort", reqBean.getProxyPort(),
                        "Out of Range.");
            }

            // プロキシユーザー名は空文字も許可するがホワイトスペースのみはNG、可視文字・256文字以下を許可
            bRet = false;
            String proxyUser = reqBean.getProxyUser();
            // An empty user passes and a whitespace-only value such as two spaces fails; any other
            // value follows the account rule.
            if (proxyUser.length() == 0) {
                bRet = true; // 空文字は許可
            } else if (proxyUser.trim().length() == 0) {
                bRet = false; // ホワイトスペースのみはNG
            } else if (proxyUser.trim().length() <= 256) {
                bRet = PatternCommonANS.matcher(proxyUser).find();
            }
            if (!bRet) {
                errorStore.addError("E0014", "proxyUser", reqBean.getProxyUser(), "Out of Range.");
            }

            // When chgProxyPass is false, only the password's presence above is checked; when
            // true, its content follows the same rule as proxyUser.
            boolean chgProxyPass = reqBean.getChgProxyPass();
            // 変更する場合のみプロキシパスワードのチェックを行う
            if (chgProxyPass) {
                // プロキシ利用パスワードチェック
                bRet = false;
                String proxyPassword = reqBean.getProxyPassword();
                if (proxyPassword.length() == 0) {
                    bRet = true; // 空文字は許可
                } else if (proxyPassword.trim().length() == 0) {
                    bRet = false; // ホワイトスペースのみはNG
                } else if (proxyPassword.trim().length() <= 256) {
                    bRet = PatternCommonANS.matcher(proxyPassword).find();
                }
                if (!bRet) {
                    errorStore.addError("E0014", "proxyPassword", reqBean.getProxyPassword(),
                            "Out of Range.");
                }
            }
        }

        // Final flush of the proxy stage's range errors; with none, the request passes validation.
        if (errorStore.hasError()) {
            errorStore.getErrorList().stream()
                    .forEach(e -> errors.rejectValue(e.getErrorField(), e.getErrorValue(), e.getErrorCode()));
            return;
        }
    }
}
