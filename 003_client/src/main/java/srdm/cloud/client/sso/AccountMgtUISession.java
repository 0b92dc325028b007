/*
 * Starts the account-management UI in the browser by checking the session, cleaning the page URL
 * and then loading the account, theme and storage state before the main view is shown.
 * checkSession is the entry point: it compares the domain id cookies, checks the domain id and
 * locale URL parameters, and then either redirects to a rebuilt URL or calls loadPage. loadPage
 * either sends the browser to the SSO session check or calls initCache. initCache runs a chain of
 * nested data-source callbacks (account info, theme, domain count, role, storage status) and
 * finally attaches the main layout to the root panel. The steps share state through Offline
 * storage keys and cookies, mainly the iPAUSessionValid "true"/"false" flag, the locale and skin
 * cookies, and the isAccountMgtThemeLoaded flag that stops a theme reload from repeating.
 */
package srdm.cloud.client.sso;

import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.datepicker.client.CalendarUtil;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.Offline;
import com.smartgwt.client.util.SC;

import java.util.Date;
import java.util.Map;

import srdm.cloud.client.common.AccountMgtUICookies;
import srdm.cloud.client.common.LanguageDS;
import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.common.RestUrls;
import srdm.cloud.client.common.utils.HomePageContentUtil;
import srdm.cloud.client.common.utils.MiscUtil;
import srdm.cloud.client.data.ThemeSettingsDS;
import srdm.cloud.client.data.account.AccountOperationsDS;
import srdm.cloud.client.data.account.LoginAccountInfoDS;
import srdm.cloud.client.data.domain.DomainManagerDS;
import srdm.cloud.client.data.domain.GetStorageStatusDS;
import srdm.cloud.client.view.MainWindowView;
import srdm.cloud.client.view.domain.DomainInfo;
import srdm.cloud.client.view.domain.MainWindowDomainTree;

/**
 * Instance fields carry results from checkSession's URL checks into its later branches and
 * callbacks, so one instance should drive one checkSession pass.
 */
public class AccountMgtUISession {

	/**
	 * When true, initCache only stamps checkedTime and returns without contacting the server.
	 */
	private boolean isFromHomePage = false;
	ResourceString  resourceString = ResourceString.getInstance();
	/**
	 * Stays null unless checkSession finds the domain id parameter invalid or repeated; it is the
	 * target of the later Window.Location.replace calls.
	 */
	private String url=null;
	/**
	 * Set true when the domain id parameter is empty or does not match the expected pattern;
	 * nothing shown resets it to false.
	 */
	private boolean invalidDomainId=false;
	/**
	 * Counts occurrences of the domain id parameter in the raw URL; a value above 1 triggers a
	 * redirect to a URL that holds the parameter once.
	 */
	private int domainIdParamCount=0;
	/**
	 * Kept as a field so the nested domain-count callback can pass the account name from the
	 * account-info response to the main view.
	 */
	private String accountName;

	public boolean isFromHomePage() {
		return isFromHomePage;
	}

	/**
	 * Deletes each given Offline key that has a value, catching and printing the error for each
	 * key so that one failure does not stop the rest. It then clears five cookies and the
	 * theme-loaded flag whatever keys were passed.
	 */
	public static void removeCache(String... keys) {
		for (String key : keys) {
			try {
				// The cast is inside the try, so a non-String value causes a ClassCastException
				// that is printed, and that key is skipped.
				String value = (String) Offline.get(key);
				if (value != null) {
					Offline.remove(key);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Cookies.removeCookie(AccountMgtUICookies.userName.getCookieName());
		Cookies.removeCookie(AccountMgtUICookies.domainId.getCookieName());
		Cookies.removeCookie(AccountMgtUICookies.logout.getCookieName());
		Cookies.removeCookie(AccountMgtUICookies.UnitMeasurement.getCookieName());
		Cookies.removeCookie(AccountMgtUICookies.skin_name.getCookieName());
		
		// Dropping this flag makes the next updateThem(true) reload the page once more to apply
		// the skin.
		if (Offline.get(AccountMgtUICookies.isAccountMgtThemeLoaded.getCookieName()) != null) {
			Offline.remove(AccountMgtUICookies.isAccountMgtThemeLoaded.getCookieName());
		}

	}
	
	/**
	 * Marks the page load as "refreshed" in Offline storage (initCache removes the mark) and
	 * clears any leftover logout cookie.
	 */
	public AccountMgtUISession() {
		try {
			Offline.put(AccountMgtUICookies.refreshed.getCookieName(),"refreshed");
			Cookies.removeCookie(AccountMgtUICookies.logout.getCookieName());
		
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Returns false only when the stored flag is exactly "false"; a missing flag or any other
	 * value counts as valid.
	 */
	public boolean isSessionIdValid() {
		if (Offline.get(AccountMgtUICookies.iPAUSessionValid.getCookieName()) != null && "false".equals(Offline.get(AccountMgtUICookies.iPAUSessionValid.getCookieName()))) {
			return false;
		}
		return true;
	}

	/**
	 * Besides answering, this method copies the user-name cookie into amUserName, storing "" for
	 * null, blank, quoted-empty or "null" values, and copies a usable group id cookie into the
	 * domainId Offline key. It returns true when the groupId cookie is present, and otherwise
	 * falls back to the iPAUSessionValid flag.
	 */
	public boolean isSessionValid() {
		String strGroupId = Cookies.getCookie(AccountMgtUICookies.groupIdCookie.getCookieName());
		String userName = Cookies.getCookie(AccountMgtUICookies.userNameCookie.getCookieName());
		if (userName == null
				|| userName.trim().length() == 0
				|| "\"\"".equals(userName.trim())
				|| "null".equals(userName.trim())) {
			Offline.put(AccountMgtUICookies.amUserName.getCookieName(), "");
		} else {
			Offline.put(AccountMgtUICookies.amUserName.getCookieName(), userName);
		}

		// The empty branch leaves any earlier domainId Offline entry untouched when the cookie is
		// unusable.
		if (strGroupId == null
				|| strGroupId.trim().length() == 0
				|| "\"\"".equals(strGroupId.trim())
				|| "null".equals(strGroupId.trim())) {
		} else {
			Offline.put(AccountMgtUICookies.domainId.getCookieName(), strGroupId);
		}
		
		String webuiGroupId = Cookies.getCookie(AccountMgtUICookies.groupId.getCookieName());
		// Unlike the checks above, this one has no length test, so an empty or whitespace-only
		// cookie value still counts as a present group id and returns true.
		if (webuiGroupId == null
				|| "\"\"".equals(webuiGroupId.trim())
				|| "null".equals(webuiGroupId.trim())) {
		} else {
			return true;
		}

		// Accepting a session through the stored flag also records that the home page, not the
		// login page, should be shown.
		if (Offline.get(AccountMgtUICookies.iPAUSessionValid.getCookieName()) != null && "true".equals(Offline.get(AccountMgtUICookies.iPAUSessionValid.getCookieName()))) {
			Offline.put(AccountMgtUICookies.amshowloginpage.getCookieName(),"showHomePage");
			return true;
		}
		return false;
	}

	/**
	 * Requires a groupId entry in Offline storage when isFromHomePage is false, because its value
	 * is read through toString. It marks the session valid before the account-info request
	 * returns.
	 */
	public void initCache() {
		Long time = System.currentTimeMillis();
		Offline.put(AccountMgtUICookies.checkedTime.getCookieName(),
				time.toString());

		if (this.isFromHomePage) {
			return;
		}
		LoginInfo.setLoginId(Offline.get(
				AccountMgtUICookies.groupId.getCookieName()).toString());
		try {
			Offline.remove(AccountMgtUICookies.refreshed.getCookieName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Offline.put(AccountMgtUICookies.amshowloginpage.getCookieName(),"showHomePage");
		LoginInfo.setValidateResultFlg(true);
		Offline.put(AccountMgtUICookies.iPAUSessionValid.getCookieName(), "true");
		LoginAccountInfoDS.getInstance().fetchData(new Criteria(), new DSCallback() {

			public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
				String domainId = dsResponse.getAttribute("domainId");
				String baseURL = Window.Location.getHref();
				String lang = dsResponse.getAttribute("language");
				String localeCookie = Cookies.getCookie(AccountMgtUICookies.locale.getCookieName());
				// The account-info branch runs only when the URL has no locale parameter and the
				// locale cookie already equals the account language. In every other case
				// updateLanguage rewrites the locale and navigates away. If the server returns no
				// language, the locale cookie is kept and the response is handled here.
				if (!baseURL.contains("locale") && localeCookie != null && (lang == null || lang.equals(localeCookie))) {
					// A null expiry makes the locale cookie a session cookie, and the "/" path
					// makes it visible to every page.
					Cookies.setCookie(AccountMgtUICookies.locale.getCookieName(), localeCookie, null, "", "/", false);
					String errorCode = dsResponse.getAttribute("errorCode");
					String errormsg = dsResponse.getAttribute("errorMessage");

					// When the response carries no error code, the data source's own stored error
					// code and message are used instead.
					if ((errorCode == null || errorCode.isEmpty())
							&& LoginAccountInfoDS.getInstance().getErrorCode() != null
							&& !LoginAccountInfoDS.getInstance().getErrorCode().isEmpty()) {
						errorCode = LoginAccountInfoDS.getInstance().getErrorCode();
						errormsg = LoginAccountInfoDS.getInstance().getErrorMessage();
					}

					// Any error code stops processing, but only E0019 shows a message and then
					// logs out; other codes return and leave the page as it is.
					if (errorCode != null && !errorCode.isEmpty()) {
						if ("E0019".equalsIgnoreCase(errorCode)) {
							// The exact server message decides whether the group or the account is
							// reported as missing.
							if (errormsg.equalsIgnoreCase("Group Not found!!.")) {
								SC.say(resourceString.getLocalizedString("loginIssueWithAccountGroup"),new BooleanCallback() {
									public void execute(Boolean value) {
										displayLogoutPage(true);
									}
								});
							} else {
								SC.say(resourceString.getLocalizedString("specifiedAccountDoesnotExist"),new BooleanCallback() {
									public void execute(Boolean value) {
										displayLogoutPage(true);
									}
								});
							}

						}
						return;
					}
					if (domainId == null) {
						return;
					}
					String domainName = dsResponse.getAttribute("domainName");
					String accountId = dsResponse.getAttribute("accountId");
					accountName = dsResponse.getAttribute("accountName");
					String language = dsResponse.getAttribute("language");
					String dateTimeFormat = dsResponse.getAttribute("dateTimeFormat");
					String timeZoneId = dsResponse.getAttribute("timeZoneId");
					// These values go into the shared HomePageContentUtil instance for views built
					// later.
					HomePageContentUtil.getInstance().setDomainId(domainId);
					HomePageContentUtil.getInstance().setDomainName(domainName);
					HomePageContentUtil.getInstance().setAccountId(accountId);
					HomePageContentUtil.getInstance().setAccountName(accountName);
					HomePageContentUtil.getInstance().setLanguage(language);
					HomePageContentUtil.getInstance().setDateTimeFormat(dateTimeFormat);
					HomePageContentUtil.getInstance().setTimeZoneId(timeZoneId);

					ThemeSettingsDS.getInstance().fetchData(new Criteria(),
							new DSCallback() {
						public void execute(DSResponse dsResponse,Object data, DSRequest dsRequest) {
							// The error code comes from the data-source instance, not the
							// response. E0024 leads to a permission message and logout, and any
							// other code only returns.
							String errorCode = ThemeSettingsDS.getInstance().getErrorCode();
							if (errorCode != null && !errorCode.isEmpty()
									&& !errorCode.isEmpty()) {
								if ("E0024".equalsIgnoreCase(errorCode)) {
									SC.say(resourceString.getLocalizedString("permissionNotAvailable"),
											new BooleanCallback() {
										public void execute(Boolean value) {
											displayLogoutPage(true);
										}
									});
								}
								return;
							}
							// Without a locale cookie, updateThem(false) writes the skin cookie
							// and reloads only if the stored skin differs from the theme.
							// updateLanguage then navigates to the base URL.
							String localeCookie = Cookies.getCookie(AccountMgtUICookies.locale.getCookieName());
							if (localeCookie == null) {
								updateThem(false);
								updateLanguage();
								return;
							}
							String dbTheme = dsResponse
									.getAttribute("theme");
							// Stored in LoginInfo because updateThem reads the theme from there.
							LoginInfo.getInstance().setTheme(dbTheme);
							String cookieThem = Cookies.getCookie(AccountMgtUICookies.skin_name.getCookieName());

							// The main view is built only when the theme-loaded flag exists and
							// the skin cookie is missing, matches the stored theme, or the stored
							// theme is null. For example, with the flag set, cookie "a" and theme
							// "b", control falls through to updateThem(true), which writes "b" and
							// reloads.
							if (Offline.get(AccountMgtUICookies.isAccountMgtThemeLoaded.getCookieName()) != null
									&& (cookieThem == null || dbTheme == null
									|| dbTheme.equals(cookieThem))) {
								// With the flag set and no cookie, updateThem(true) writes the
								// cookie without reloading, so setup continues.
								if (cookieThem == null) {
									updateThem(true);
								}
								
								DomainManagerDS domainManagerDS = new DomainManagerDS();
								Criteria criteria = new Criteria();
								criteria.setAttribute("domainId",LoginInfo.getLoginId());
								DSRequest dsrequest = new DSRequest();
								// The "DomainCount" operation id makes totalRows the number of
								// domains under the login id.
								dsrequest.setOperationId("DomainCount");
								domainManagerDS.fetchData(criteria,
										new DSCallback() {
											public void execute(
													DSResponse dsResponse,
													Object data,
													DSRequest dsRequest) {
												DomainInfo.getInstance()
														.setDomainCount(
																dsResponse.getTotalRows());
												MainWindowView.getInstance()
														.setLoginUserAccNameValue(
																accountName);
												// The account id comes from LoginInfo, not from the
												// account-info response. The role request runs
												// alongside the storage check, so the role may
												// arrive after the main view is shown.
												AccountOperationsDS getAccountOperations = new AccountOperationsDS();
												String accountId = LoginInfo
														.getInstance()
														.getAccountId();
												Criteria getAccountCriteria = new Criteria();
												getAccountCriteria.setAttribute(
														"accountId",
														accountId);
												getAccountOperations.fetchData(
														getAccountCriteria,
														new DSCallback() {
															public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
																LoginInfo.getInstance().setRoleId(dsResponse.getAttribute("roleId"));
															}
														});
												// With no error, a status containing "warning" shows
												// a dialog, and the main view is attached only after
												// it is dismissed. E0026 and E0024 log out, and
												// other error codes leave the page unchanged.
												GetStorageStatusDS
														.getInstance()
														.fetchData(
																new Criteria(),
																new DSCallback() {
																	public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
																		if (dsResponse.getAttribute("errorCode") == null) {
																			String status = dsResponse.getAttribute("diskSpaceStatus");
																			if (status.contains("warning")) {
																				SC.say(resourceString.getLocalizedString("lowDiskSpaceWarning"),new BooleanCallback() {
																					public void execute(Boolean value) {
																						// The return value is unused; the call is made
																						// before MainWindowView is fetched and attached.
																						MainWindowDomainTree.getInstance();
																						
																						MainWindowView mainWindowView = MainWindowView.getInstance();
																						Window.setMargin("0px");
																						RootPanel rootPanel = RootPanel.get();
																						// The root panel is cleared so the main layout
																						// replaces whatever the page showed before.
																						rootPanel.clear();
																						rootPanel.add(mainWindowView.getMainContentHLayout());
																					}

																				});
																			} else {
																				MainWindowDomainTree
																						.getInstance();
																				MainWindowView mainWindowView = MainWindowView.getInstance();
																				Window.setMargin("0px");
																				RootPanel rootPanel = RootPanel.get();
																				rootPanel.clear();
																				rootPanel.add(mainWindowView.getMainContentHLayout());
																			}
																		} else {
																			if ("E0026".equalsIgnoreCase(dsResponse.getAttribute("errorCode"))) {
																				displayLogoutPage(true);
																			}
																			if ("E0024".equalsIgnoreCase(dsResponse.getAttribute("errorCode"))) {
																				displayLogoutPage(true);
																			}
																		}
																	}
																});
												// The title is set as soon as the requests start,
												// before any of them answer.
												Window.setTitle(resourceString.getLocalizedString("accountManagement"));
												String localeCookie = Cookies.getCookie(AccountMgtUICookies.locale.getCookieName());
												if (localeCookie != null
														&& Offline.get(AccountMgtUICookies.isAccountMgtThemeLoaded.getCookieName()) != null
														&& Cookies.getCookie(AccountMgtUICookies.skin_name.getCookieName()) != null) {
												}											
											}	
										}, dsrequest);
								// Returning here keeps updateThem(true) below from reloading a
								// page that is already being built.
								return;
							}
							// Reached when the theme-loaded flag is missing or the skin cookie
							// differs from the stored theme; in both cases updateThem sets the
							// flag and reloads.
							updateThem(true);
						}
					});
				} else {
					updateLanguage();

				}

			}
		});

	}

	/**
	 * This must be called before initCache to have any effect.
	 */
	public void setFromHomePage(boolean isFromHomePage) {
		this.isFromHomePage = isFromHomePage;
	}
	
	/**
	 * Marks the session invalid, clears the user name, domain id and session cookies, and then
	 * redirects to the SSO session check.
	 */
	public  static void sessionTimeout(){
		Offline.put(AccountMgtUICookies.iPAUSessionValid.getCookieName(),"false");
		removeCache(AccountMgtUICookies.amUserName.getCookieName(),
				AccountMgtUICookies.domainId.getCookieName());
		showLoginPage();
	}
	
	/**
	 * A mismatch between the two domain id cookies logs out without the logout page. The
	 * comparison runs only when both values are non-null.
	 */
	public void checkSession() {
		String strGroupId = Cookies.getCookie(AccountMgtUICookies.domainIdCookie.getCookieName());
		String urlGroupId = Cookies.getCookie(AccountMgtUICookies.domainId.getCookieName());
		strGroupId = MiscUtil.toObjectNull(strGroupId);
		urlGroupId = MiscUtil.toObjectNull(urlGroupId);
		
		if(urlGroupId !=null && strGroupId !=null && !urlGroupId.equals(strGroupId)){
			Offline.put(AccountMgtUICookies.amshowloginpage.getCookieName(),"showloginpage");
			Offline.put(AccountMgtUICookies.iPAUSessionValid.getCookieName(), "false");
			displayLogoutPage(false);
			return;
		}
		
		// Evaluated once, with its cookie-copying side effects, before any URL check; it is final
		// so the locale callback can use it.
		final boolean sessionValid = isSessionValid();
		String localeParamName= "locale";
		String groupIdParamName = AccountMgtUICookies.domainId.getOnlyCookieName();
		final Map<String,String> parameterMap = MiscUtil.getParameters(Window.Location.getHref());
		if(parameterMap != null && parameterMap.size()>0) {
			if(parameterMap.containsKey(groupIdParamName)) {
				// Counted from the raw href because the parameter map holds one value per key.
				domainIdParamCount = MiscUtil.getParameterCount(Window.Location.getHref(), groupIdParamName);
				if(domainIdParamCount>0) {
					String groupIdParamValue =parameterMap.get(groupIdParamName);
					// Expects "D-" followed by hex groups of 8, 4, 4, 4 and 12 characters.
					RegExp exp = RegExp.compile("^D-[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}$");
					if(groupIdParamValue.isEmpty() || !exp.test(groupIdParamValue)){
						this.invalidDomainId=true;
						url=MiscUtil.removeInvalidGroupId(Window.Location.getHref(), parameterMap);
					} else if(domainIdParamCount>1){
						parameterMap.put(groupIdParamName, groupIdParamValue);
						url=MiscUtil.prepareUrl(Window.Location.getHref(), parameterMap);
					}
				}
			} 
			// An invalid domain id with a valid session forces a logout. Without a valid session,
			// the browser is redirected to the URL with the parameter removed.
			if(sessionValid && invalidDomainId) {
				Offline.put(AccountMgtUICookies.amshowloginpage.getCookieName(),"showloginpage");
				Offline.put(AccountMgtUICookies.iPAUSessionValid.getCookieName(), "false");
				displayLogoutPage(false);
				return;
			}
			
			
			if(parameterMap.containsKey(localeParamName)) {
				final int language_count =MiscUtil.getParameterCount(Window.Location.getHref(), localeParamName);
				// If the count is 0 even though the key exists, nothing further runs and no page
				// is loaded.
				if(language_count >0){
					LanguageDS.getInstance().fetchData(new Criteria(),new DSCallback() {
						public void execute(DSResponse response, Object rawData,DSRequest request) {
							String localeParamValue = parameterMap.get("locale");
							Map<String,String> languageMap = LanguageDS.getInstance().languageMap;
							String defaultLocaleValue ="en";
							// A repeated locale keeps its value when that value is supported;
							// otherwise "en" is used. For example, two locale parameters with an
							// unsupported value give a redirect with locale "en".
							if(language_count > 1 && languageMap.containsKey(localeParamValue)) {
								defaultLocaleValue = localeParamValue;
							}
							
							// replace swaps the current history entry, so the rejected URL is not
							// kept in the back history.
							if(localeParamValue.isEmpty() || !languageMap.containsKey(localeParamValue) || language_count > 1) {
								String url = Window.Location.getHref();
								url = MiscUtil.replaceLocaleParameterValue(url, defaultLocaleValue, parameterMap);
								Window.Location.replace(url);
							} else {
								// Once the locale is accepted, a pending domain id cleanup
								// redirect takes priority over loading the page.
								if(invalidDomainId || domainIdParamCount>1){ 
									Window.Location.replace(url);
								 }else { 
									loadPage(sessionValid);
								 }
							}
						}
					});
				}
			} else {
				if(invalidDomainId || domainIdParamCount>1){ 
					Window.Location.replace(url);
				}else { 
					loadPage(sessionValid);
				}
			}
		} else {
			loadPage(sessionValid);
		}		
	}
	
	/**
	 * An am entry in Offline storage forces one SSO login and is removed first, so the next load
	 * does not repeat it. Otherwise an invalid session or a missing domainId entry leads to login,
	 * and anything else runs initCache. The domainId cookie is removed after every branch.
	 */
	private void loadPage(final boolean sessionValid) {
		String ssoCheck = (String)Offline.get(AccountMgtUICookies.am.getCookieName());
		if(ssoCheck != null) {
			Offline.remove(AccountMgtUICookies.am.getCookieName());
			showLoginPage();
		} else {
			if(! sessionValid) {
				showLoginPage();
			} else if(Offline.get(AccountMgtUICookies.domainId.getCookieName()) != null) {
				initCache();
			} else {
				showLoginPage();
			}
		}
		Cookies.removeCookie(AccountMgtUICookies.domainId.getCookieName());
	}
	
	/**
	 * Marks the session invalid before leaving for SSO, so isSessionIdValid reports false from
	 * then on.
	 */
	public static void showLoginPage() {
		Offline.put(AccountMgtUICookies.iPAUSessionValid.getCookieName(), "false");
		ssoLogin();
	}
	
	/**
	 * The server URL is BASE_URL with "am/" removed, and BASE_URL itself is passed as
	 * resourcePath. The domain id is added only when non-empty, and locale is added whenever it is
	 * present, even if empty. Each parameter starts with "&", so the query begins "?&".
	 */
	public static void ssoLogin() {
		String hostUrl = RestUrls.BASE_URL ;
		String domainId =  Window.Location.getParameter(AccountMgtUICookies.groupId.getOnlyCookieName());//cloud domainId= groupId
		String locale = Window.Location.getParameter("locale");
		String reference = (String) Offline.get(AccountMgtUICookies.reference.getCookieName());
		String serverUrl = hostUrl.replace("am/", "");
		StringBuffer params = new StringBuffer();
		if(domainId != null && !domainId.isEmpty() ) {
			params.append("&" + AccountMgtUICookies.groupId.getOnlyCookieName() + "=" + domainId);
		}
		if(locale != null) {
			params.append("&locale=" + locale);
		}
		
		String urlPath = serverUrl  + "SSOSPManager/CheckSsoSession?" + params.toString() + "&reference=" + reference + "&resourcePath=" +hostUrl;
		Window.Location.replace(urlPath);
	}
	
	/**
	 * Waits for the language list before clearing the session and redirecting to the SSO logout.
	 * The flag chooses whether a logout page is requested.
	 */
	public static void displayLogoutPage(final boolean showLogoutPage){
		LanguageDS.getInstance().fetchData(new Criteria(),new DSCallback() {
			public void execute(DSResponse response, Object rawData,DSRequest request) {
				Offline.put(AccountMgtUICookies.iPAUSessionValid.getCookieName(), "false");
				// Read before removeCache, which deletes this cookie; the saved value is the
				// fallback domain id below.
				String urlGroupId = Cookies.getCookie(AccountMgtUICookies.groupId.getCookieName());
				removeCache(AccountMgtUICookies.amUserName.getCookieName(),AccountMgtUICookies.groupId.getCookieName());
				StringBuffer params = new StringBuffer();
				if(showLogoutPage) {
					params.append("&logoutPage=logoutPage");
				}
				Map<String,String> parameterMap = MiscUtil.getParameters(Window.Location.getHref());
				String groupIdParamName = AccountMgtUICookies.groupId.getOnlyCookieName();
				String groupIdParamValue = null;
				if(parameterMap.containsKey(groupIdParamName)) {
					groupIdParamValue =parameterMap.get(groupIdParamName);
				} 
				// A domain id parameter that matches the pattern is passed on. An invalid one is
				// replaced by the saved cookie value if that matches, and otherwise it is left
				// out.
				if(groupIdParamValue != null && !groupIdParamValue.isEmpty()) {
					RegExp exp = RegExp.compile("^D-[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}$");
					if (exp.test(groupIdParamValue)) {
						params.append("&" + AccountMgtUICookies.groupId.getOnlyCookieName() + "=" + groupIdParamValue);
					} else if (!exp.test(groupIdParamValue) && exp.test(urlGroupId)) {
						groupIdParamValue =urlGroupId;
						params.append("&" + AccountMgtUICookies.groupId.getOnlyCookieName() + "=" + groupIdParamValue);
					}
				}
				Offline.put(AccountMgtUICookies.secDB.getCookieName(),"true");
				Offline.put(AccountMgtUICookies.FSS.getCookieName(),"true");
				Offline.put(AccountMgtUICookies.fd.getCookieName(),"true");
				Offline.put(AccountMgtUICookies.WebUI.getCookieName(),"true");
				
				String hostUrl = RestUrls.BASE_URL ;
				String serverUrl = hostUrl.replace("am/", "");
				// reference is sent empty on logout, unlike ssoLogin, which sends the stored
				// value.
				String urlPath = serverUrl  + "SSOSPManager/Logout?" + params.toString() + "&resourcePath=" + hostUrl + "&reference=";
				Window.Location.replace(urlPath);
			}
		});
	}

	public void updateThem(boolean islocaleavilable) {

		String theme = LoginInfo.getInstance().getTheme();
		String baseURL = Window.Location.getHref();
		Date cookieExpDate = new Date();
		CalendarUtil.addDaysToDate(cookieExpDate, 1);
		// Read before the write below so the comparison uses the previous skin.
		String cookieThem = Cookies.getCookie(AccountMgtUICookies.skin_name.getCookieName());
		if (theme != null) {
			if (baseURL.contains("https://")) {
				Cookies.setCookie(AccountMgtUICookies.skin_name.getCookieName(),theme, cookieExpDate, "", "", true);
			} else {
				Cookies.setCookie(AccountMgtUICookies.skin_name.getCookieName(), theme, cookieExpDate,"", "", false);
			}
		}

		if ((islocaleavilable && Offline.get(AccountMgtUICookies.isAccountMgtThemeLoaded.getCookieName()) == null)
				|| ((cookieThem != null && theme != null && !theme.equals(cookieThem)))) {
			String url = Window.Location.getHref();
			Offline.put(AccountMgtUICookies.isAccountMgtThemeLoaded.getCookieName(),"true");
			Window.Location.replace(url);
		}
	}

	/**
	 * Stores the LoginInfo language in Offline storage and in a root-path session cookie. It then
	 * navigates to BASE_URL, keeping only the groupId parameter and dropping any others such as
	 * locale. assign adds a history entry, unlike the replace calls elsewhere.
	 */
	public void updateLanguage() {

		String queryString ="";
		String language = LoginInfo.getInstance().getLanguage();
		Offline.put(AccountMgtUICookies.locale.getCookieName(), language);
		String baseURL = Window.Location.getHref();
		if (baseURL.contains("https://")) {
			Cookies.setCookie(AccountMgtUICookies.locale.getCookieName(),language, null, "", "/", true);
		} else {
			Cookies.setCookie(AccountMgtUICookies.locale.getCookieName(),language, null, "", "/", false);
		}
		String groupId = Window.Location.getParameter(AccountMgtUICookies.groupId.getOnlyCookieName());
		if (groupId != null) {
			queryString = "?"+ AccountMgtUICookies.groupId.getOnlyCookieName() + "=" + groupId;
		}
		String hostUrl = RestUrls.BASE_URL ;
		Window.Location.assign(hostUrl+queryString);
	}

}
