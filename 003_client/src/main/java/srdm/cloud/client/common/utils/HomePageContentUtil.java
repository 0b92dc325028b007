/*
 * Keeps home-page and login-account state in one shared object reached through getInstance.
 * Callers store page type, group id, text counts and two DSResponse objects through plain setters.
 * fetchGroupInformation asks LoginAccountInfoDS for the account with no filter. When the reply
 * arrives, its callback fills the domain, account, language, date-time format and time zone fields
 * here, copies the account id into LoginInfo and shows the account name in MainWindowView. Until
 * that callback runs, those fields keep their earlier values, which start as null.
 */
package srdm.cloud.client.common.utils;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;

import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.data.account.LoginAccountInfoDS;
import srdm.cloud.client.view.MainWindowView;

public class HomePageContentUtil {

	/**
	 * Built when the class loads; getInstance hands back this same object, so every caller of it
	 * reads and writes the same fields.
	 */
	private static HomePageContentUtil instance = new HomePageContentUtil();
	private int pageType;
	private String groupId;
	/**
	 * Counts are kept as text exactly as set; nothing here parses or checks them.
	 */
	private String errorCount;
	private String warningCount;
	private String totalCount;
	private String noResponseCount;
	
	/**
	 * False until a caller sets it; nothing in this class changes it.
	 */
	private boolean isHomePageLoaded;
	
	private String domainName;
	private String accountId;
	private String accountName;
	private String language;
	private String dateTimeFormat;
	private String timeZoneId;
	
	public static HomePageContentUtil getInstance() {
		return instance;
	}
	
	private DSResponse response;
	private DSResponse timeStampResponse;
	
	public boolean isHomePageLoaded() {
		return isHomePageLoaded;
	}

	public void setHomePageLoaded(boolean isHomePageLoaded) {
		this.isHomePageLoaded = isHomePageLoaded;
	}

	public String getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(String errorCount) {
		this.errorCount = errorCount;
	}

	public String getWarningCount() {
		return warningCount;
	}

	public void setWarningCount(String warningCount) {
		this.warningCount = warningCount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getNoResponseCount() {
		return noResponseCount;
	}

	public void setNoResponseCount(String noResponseCount) {
		this.noResponseCount = noResponseCount;
	}

	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public DSResponse getResponse() {
		return response;
	}

	public void setResponse(DSResponse response) {
		this.response = response;
	}

	public DSResponse getTimeStampResponse() {
		return timeStampResponse;
	}

	public void setTimeStampResponse(DSResponse timeStampResponse) {
		this.timeStampResponse = timeStampResponse;
	}

	/**
	 * Returns before the reply comes: the fetch is asynchronous, so read the account fields only
	 * after the callback has run.
	 */
	public void fetchGroupInformation(boolean isInitial) {
		// An empty Criteria sends no filter, so the data source alone decides which account comes
		// back.
		Criteria criteria = new Criteria();
		LoginAccountInfoDS.getInstance().fetchData(criteria, new DSCallback() {
			public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
				
				// Values are read as attributes of the response itself, not from its data records.
				String domainId = dsResponse.getAttribute("domainId");
				String domainName = dsResponse.getAttribute("domainName");
				String accountId = dsResponse.getAttribute("accountId");
				String accountName = dsResponse.getAttribute("accountName");
				String language = dsResponse.getAttribute("language");
				String dateTimeFormat = dsResponse.getAttribute("dateTimeFormat");
				String timeZoneId = dsResponse.getAttribute("timeZoneId");
				
				// HomePageContentUtil.this is the object fetchGroupInformation was called on, so
				// the reply fills that instance.
				HomePageContentUtil.this.setDomainId(domainId);
				HomePageContentUtil.this.setDomainName(domainName);
				HomePageContentUtil.this.setAccountId(accountId);
				// The account id is also put into LoginInfo, so code reading that object sees the
				// same value.
				LoginInfo.getInstance().setAccountId(accountId);
				HomePageContentUtil.this.setAccountName(accountName);
				HomePageContentUtil.this.setLanguage(language);
				HomePageContentUtil.this.setDateTimeFormat(dateTimeFormat);
				HomePageContentUtil.this.setTimeZoneId(timeZoneId);
				MainWindowView.getInstance().setLoginUserAccNameValue(accountName);
			}
		});
	}
	
	/**
	 * Set only through their setters; the fetch callback fills accountName, not these.
	 */
	private String groupNameStr;
	private String accountNameStr;
	
	public String getGroupNameStr() {
		return groupNameStr;
	}
	public void setGroupNameStr(String groupNameStr) {
		this.groupNameStr = groupNameStr;
	}
	public String getAccountNameStr() {
		return accountNameStr;
	}
	public void setAccountNameStr(String accountNameStr) {
		this.accountNameStr = accountNameStr;
	}
	
	/**
	 * Package-private, unlike the other fields; the fetch callback sets it through setDomainId.
	 */
	String domainId;

	public String getDomainId() {
		return domainId;
	}
	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}
	public String getDomainName() {
		return domainName;
	}
	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getDateTimeFormat() {
		return dateTimeFormat;
	}
	public void setDateTimeFormat(String dateTimeFormat) {
		this.dateTimeFormat = dateTimeFormat;
	}
	public String getTimeZoneId() {
		return timeZoneId;
	}
	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}
	

}
