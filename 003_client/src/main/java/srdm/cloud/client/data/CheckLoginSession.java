/*
 * Checks whether the server still holds a login session and either restores the main window or
 * sends the user to the login or logout page. checkSession first compares the group and user
 * cookies with the values saved offline, and logs out when no group is saved. If the saved values
 * still match, it POSTs to the login-status service. In normal mode, a positive answer restores
 * group and login info from the offline store and, after one second, replaces the root panel with
 * the main window. In home-page mode, checkSessionFromHomePage sets only the completion flags, and
 * a one-second poll then runs the subclass's execute() when the session is active. The class also
 * holds two string helpers: one restores encoded user names and one escapes backslashes and
 * quotes.
 */
package srdm.cloud.client.data;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;
import com.smartgwt.client.util.Offline;

import srdm.cloud.client.common.AccountMgtUICookies;
import srdm.cloud.client.common.CurrentGroupInfo;
import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.RestUrls;
import srdm.cloud.client.common.utils.MiscUtil;
import srdm.cloud.client.login.Login;
import srdm.cloud.client.sso.AccountMgtUISession;
import srdm.cloud.client.view.MainWindowView;

public abstract class CheckLoginSession {

	/**
	 * The response callback writes these flags and the polling timer reads them;
	 * isSessionCheckCompleted must be set for the poll to stop.
	 */
	private boolean isFromHomePage = false;
	private boolean isSessionCheckCompleted = false;
	private boolean isSessionActive = false;

	/**
	 * @return the isFromHomePage
	 */
	public boolean isFromHomePage() {
		return isFromHomePage;
	}

	/**
	 * @param isFromHomePage
	 *            the isFromHomePage to set
	 */
	public void setFromHomePage(boolean isFromHomePage) {
		this.isFromHomePage = isFromHomePage;
	}

	/**
	 * Checks the session and runs {@link #execute()} once it is known to be active.
	 */
	public void checkSessionFromHomePage() {
		isFromHomePage = true;
		checkSession();
		// The timer reschedules itself every second until the callback marks the check complete,
		// then runs execute() only if the session is active.
		Timer timer = new Timer() {

			@Override
			public void run() {
				if (!isSessionCheckCompleted) {
					schedule(1000);
				} else {
					if (isSessionActive) {
						execute();
					}
				}

			}
		};
		timer.schedule(1000);

	}

	private static void logout() {
		Offline.put(AccountMgtUICookies.showloginpage.getCookieName(),
				"showloginpage");
		Offline.put(AccountMgtUICookies.iPAUSessionValid.getCookieName(),
				"false");
		AccountMgtUISession.displayLogoutPage(true);
	}

	public abstract void execute();

	public void checkSession() {
		if (Offline.get(AccountMgtUICookies.domainId.getCookieName()) != null) {
			String existedGroupId = (String) Offline
					.get(AccountMgtUICookies.domainId.getCookieName());
			String updatedGroupId = Cookies
					.getCookie(AccountMgtUICookies.domainIdCookie
							.getCookieName());
			String updatedUserName = Cookies
					.getCookie(AccountMgtUICookies.userNameCookie
							.getCookieName());
			String existedUserName = (String) Offline
					.get(AccountMgtUICookies.amUserName.getCookieName());
			existedGroupId = MiscUtil.toObjectNull(existedGroupId);
			updatedGroupId = MiscUtil.toObjectNull(updatedGroupId);
			existedUserName = MiscUtil.toObjectNull(existedUserName);
			updatedUserName = MiscUtil.toObjectNull(updatedUserName);
			if (null != updatedUserName) {
				if ("\"\"".equals(updatedUserName.trim())) {
					updatedUserName = "";
				}
			}
			// Unlike the request-time check in the data sources, a user-name cookie that differs
			// from a missing saved name also counts as a change. Example: saved null with cookie
			// "bob" returns here without any request being sent.
			if ((null != existedGroupId && null != updatedGroupId && !updatedGroupId
					.equals(existedGroupId))
					|| (updatedUserName != null && !updatedUserName
							.equals(existedUserName))) {
				return;
			}

			String baseURL = RestUrls.BASE_URL;
			baseURL = baseURL.replace("am/", "");
			// The getLoginStatus service lives under the base URL with "am/" removed, which is the
			// same prefix the data sources use.
			String urlPath = baseURL + "commonService/account/getLoginStatus/";

			try {
				RequestBuilder builder = new RequestBuilder(RequestBuilder.POST,
						urlPath);

				// The POST carries no body; the reply text is parsed by Login.READER.
				builder.sendRequest(null, new RequestCallback() {

					@Override
					public void onResponseReceived(Request request,
							Response response) {
						if (200 == response.getStatusCode()) {
							String result = response.getText().trim();
							Login login = Login.READER.read(result);
							if (login != null && login.isLoginFlg()) {
								// In home-page mode only the flags are set; the restore below is
								// done only when the check was started directly.
								if (isFromHomePage) {
									isSessionCheckCompleted = true;
									isSessionActive = true;
									return;
								}
								CurrentGroupInfo
										.updateCurrentGroupInfo(
												Offline.get(
														AccountMgtUICookies.groupId
																.getCookieName())
														.toString(), "-2", "",
												"");
								LoginInfo
										.setAccountType(
												Offline.get(
														AccountMgtUICookies.amUserName
																.getCookieName())
														.toString());
								LoginInfo.setLoginId(
										Offline.get(
												AccountMgtUICookies.groupId
														.getCookieName())
												.toString());
								try {
									Offline.remove(AccountMgtUICookies.refreshed
											.getCookieName());
								} catch (Exception e) {
									e.printStackTrace();
								}
								LoginInfo.setValidateResultFlg(
										(login.isLoginFlg()));

								// The root panel is replaced one second later, and the offline
								// store is marked as holding a valid session only after the main
								// window is shown.
								Timer timer = new Timer() {
									@Override
									public void run() {

										Window.setMargin("0px");
										MainWindowView mainWindowView = MainWindowView
												.getInstance();
										RootPanel rootPanel = RootPanel.get();
										rootPanel.clear();
										rootPanel.add(mainWindowView
												.getMainContentHLayout());
										Offline.put(
												AccountMgtUICookies.iPAUSessionValid
														.getCookieName(), "true");
									}
								};
								timer.schedule(1000);

							}

							else {// show login Page

								isSessionCheckCompleted = true;
								isSessionActive = false;
								showLoginPage();
							}
						} else {

							isSessionCheckCompleted = true;
							isSessionActive = false;
							showLoginPage();
						}
					}

					@Override
					public void onError(Request request, Throwable exception) {
						showLoginPage();
					}
				});
			} catch (RequestException ex) {
				// If the request cannot be sent, the user is logged out.
				logout();
				ex.printStackTrace();
			}
		}

		else {
			logout();
		}
	}

	public static void showLoginPage() {
		Offline.put(AccountMgtUICookies.iPAUSessionValid.getCookieName(),
				"false");
		logout();
	}

	/**
	 * Restores an encoded user name: the part after the last "?" lists the
	 * placeholder positions and the original length.
	 */
	public static String decodetUserName(String encodeString) {
		int splitIndex = 0;
		// Only strings longer than 64 characters are decoded; shorter ones are returned unchanged.
		// The text after the last "?" is split on "-" into key:position tokens.
		if (encodeString.length() > 64) {
			splitIndex = encodeString.lastIndexOf("?");
			String decodeLogic = encodeString.substring(splitIndex + 1,
					encodeString.length());
			String encodeUserName = encodeString.substring(0, splitIndex);

			StringBuilder encodeStringtemp = new StringBuilder(encodeUserName);
			String[] encodeTokens = decodeLogic.split("-");
			// Tokens are applied from last to first and token 0 is skipped. Each named token
			// replaces a fixed width at its position with one character: 6 for "=" and the double
			// quote, 9 for ";", and 5 for "," and the backslash. Example: "equals:2" replaces
			// indexes 2 to 7 with "=".
			for (int index = encodeTokens.length - 1; index > 0; index--) {
				String[] encodeKeyValue = encodeTokens[index].split(":");
				if (encodeKeyValue[0].equals("equals")) {
					encodeStringtemp.replace(
							Integer.parseInt(encodeKeyValue[1]),
							Integer.parseInt(encodeKeyValue[1]) + 6, "=");
				} else if (encodeKeyValue[0].equals("dquote")) {
					encodeStringtemp.replace(
							Integer.parseInt(encodeKeyValue[1]),
							Integer.parseInt(encodeKeyValue[1]) + 6, "\"");
				} else if (encodeKeyValue[0].equals("semicolon")) {
					encodeStringtemp.replace(
							Integer.parseInt(encodeKeyValue[1]),
							Integer.parseInt(encodeKeyValue[1]) + 9, ";");
				} else if (encodeKeyValue[0].equals("comma")) {
					encodeStringtemp.replace(
							Integer.parseInt(encodeKeyValue[1]),
							Integer.parseInt(encodeKeyValue[1]) + 5, ",");
				} else if (encodeKeyValue[0].equals("slash")) {
					encodeStringtemp.replace(
							Integer.parseInt(encodeKeyValue[1]),
							Integer.parseInt(encodeKeyValue[1]) + 5, "\\");
				}
			}
			// Token 0 holds the final length after ":", and everything from that index onward is
			// removed.
			String[] encodLenKeyVal = encodeTokens[0].split(":");
			encodeStringtemp.replace(Integer.parseInt(encodLenKeyVal[1]),
					encodeStringtemp.length(), "");
			return encodeStringtemp + "";
		} else {
			return encodeString;
		}
	}

	/**
	 * Escapes backslashes and double quotes.
	 */
	public String getEscapeSymbols(String data) {
		if (data != null) {
			// Backslashes are doubled before quotes are escaped, so the backslashes added for
			// quotes are not doubled again. Example: a"b\c becomes a\"b\\c.
			data = data.replaceAll("\\\\", "\\\\\\\\");
			data = data.replaceAll("\"", "\\\\\"");
		}
		return data;
	}

}
