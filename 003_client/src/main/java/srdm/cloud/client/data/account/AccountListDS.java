/*
 * Client-side data source for listing a domain's accounts page by page and deleting accounts,
 * sending JSON bodies to the account service. One shared instance comes from getInstance, and the
 * constructor installs the filter and sort helpers that the fetch body draws on through inherited
 * getters. transformRequestInterceptor builds the body for each operation type. While building a
 * fetch body, simpleFilterRequest records the filter length in filterLength, which
 * transformResponseInterceptor reads afterwards to decide whether the response's totalCount also
 * goes into the stored totalCount. The response side maps error codes to localized warnings,
 * localizes each record's status, turns canDelete into a boolean, and for removes copies the
 * server's result flag onto the response.
 */
package srdm.cloud.client.data.account;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;

import srdm.cloud.client.data.AbstractBaseDS;
import srdm.cloud.client.data.simple.filter.AccountListSimpleFilter;
import srdm.cloud.client.data.sort.AccountSorting;
import srdm.cloud.client.view.domain.MainWindowDomainTree;

public class AccountListDS extends AbstractBaseDS {

    /**
     * Created on the first getInstance call and reused afterwards; the public constructor can
     * still make separate instances that share nothing with it.
     */
    private static AccountListDS instance = null;
    /**
     * Length of the last simple filter fragment, written by simpleFilterRequest while a fetch body
     * is built and read by transformResponseInterceptor; zero means the fetch carried no filter,
     * so it reflects the most recently built fetch body.
     */
    int filterLength;

    public static AccountListDS getInstance() {
        if (null == instance) {
            instance = new AccountListDS();
        }
        return instance;
    }

    /**
     * Holds the total account count as text. It stays empty until an unfiltered fetch stores the
     * server's totalCount through setTotalCount.
     */
    String totalCount = "";

    public String getTotalCount() {

        return totalCount;
    }

    /**
     * Stores the account total that getTotalCount returns.
     */
    public void setTotalCount(String totalcount) {
        totalCount = totalcount;

    }

    /**
     * The filter and sort objects set here are the source of getSimpleFilterRequest and
     * getSortRequest when fetch bodies are built.
     */
    public AccountListDS() {

        AccountListSimpleFilter accountSimpleFilter = new AccountListSimpleFilter();
        setSimpleFilter(accountSimpleFilter);

        AccountSorting accountSort = new AccountSorting();
        setSort(accountSort);

    }

    @Override
    protected void addDataURL() {
        // Fetch and remove post to separate endpoints under the base URL.
        setFetchDataURL(getBaseURL() + "commonService/account/getAccountList/");
        setRemoveDataURL(getBaseURL() + "commonService/account/deleteAccount/");
    }

    @Override
    protected void addOperationBinding() {
        OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        // With POSTMESSAGE the value returned by transformRequestInterceptor is sent as the
        // request body, so the JSON string built there is what the server receives.
        fetch.setDataProtocol(DSProtocol.POSTMESSAGE);

        OperationBinding remove = new OperationBinding();
        remove.setOperationType(DSOperationType.REMOVE);
        remove.setDataProtocol(DSProtocol.POSTMESSAGE);
        setOperationBindings(new OperationBinding[] {fetch, getUpdateOperation(), remove });

    }

    @Override
    protected void addFields() {

        DataSourceTextField accountIdField = new DataSourceTextField("accountId", resourceString.getLocalizedString("accountId"));
        // accountId is the primary key, and remove requests read it from the request data to build
        // the list of accounts to delete.
        accountIdField.setPrimaryKey(true);
        accountIdField.setRequired(true);
        accountIdField.setValueXPath("accountId");

        DataSourceTextField accountNameField = new DataSourceTextField("accountName", resourceString.getLocalizedString("accountName"));
        accountNameField.setValueXPath("accountName");

        DataSourceTextField roleNameField = new DataSourceTextField("roleName", resourceString.getLocalizedString("roleName"));
        roleNameField.setValueXPath("roleName");

        DataSourceTextField accoutnStatusField = new DataSourceTextField("accountStatus", resourceString.getLocalizedString("accountStatus"));
        accoutnStatusField.setValueXPath("accountStatus");
        // The value map holds localized labels, which match the records because
        // transformResponseInterceptor replaces a raw status such as "active" with
        // getLocalizedString("active").
        String[] accountStatusNormalAndLocked = {resourceString.getLocalizedString("active"), resourceString.getLocalizedString("locked"),
                resourceString.getLocalizedString("manualLocked")};
        accoutnStatusField.setValueMap(accountStatusNormalAndLocked);

        // The title is the fixed text "canDelete" rather than a localized string; the value
        // becomes a boolean after each fetch.
        DataSourceTextField canDelete = new DataSourceTextField("canDelete", "canDelete");
        canDelete.setValueXPath("canDelete");

        setFields(new DataSourceField[] {accountIdField, accountNameField, roleNameField, accoutnStatusField, canDelete });

    }

    @Override
    protected void setXPath() {
        // Records are taken from the accountList element of the response.
        setRecordXPath("accountList");
    }

    @Override
    protected Object transformRequestInterceptor(DSRequest dsRequest) {
        dsRequest.setContentType("application/json");

        String getAccountListRequest = "";
        // domainId is read from the criteria for every operation but only used in the fetch body.
        String domainId = dsRequest.getCriteria().getAttribute("domainId");
        if (dsRequest.getOperationType().equals(DSOperationType.FETCH)) {
            StringBuilder stringBuilder = new StringBuilder();
            // With no filter and an empty sort request, domain D1, start index 0 and count 50 give
            // {"domainId":"D1","startIndex":0,"count":50}.
            stringBuilder.append("{");
            stringBuilder.append("\"domainId\":\"");
            stringBuilder.append(domainId);
            stringBuilder.append("\",");
            stringBuilder.append("\"startIndex\":");
            stringBuilder.append(getStartIndex());
            stringBuilder.append(",");
            stringBuilder.append("\"count\":");
            stringBuilder.append(getCount());
            stringBuilder.append(simpleFilterRequest());
            stringBuilder.append(getSortRequest());
            stringBuilder.append("}");
            getAccountListRequest = stringBuilder.toString();
        } else if (dsRequest.getOperationType().equals(DSOperationType.UPDATE)) {
            // Updates send an empty body.
            getAccountListRequest = "";
        } else if (dsRequest.getOperationType().equals(DSOperationType.REMOVE)) {
            // accountId is placed between the brackets without quoting, so it must already be JSON
            // array content: "\"a1\",\"a2\"" gives {"accountIdList":["a1","a2"]\n}.
            String accountIdList = JSOHelper.getAttribute(dsRequest.getData(), "accountId");
            StringBuilder requestBody = new StringBuilder();
            requestBody.append("{\"accountIdList\":[").append(accountIdList).append("]").append("\n}");
            getAccountListRequest = requestBody.toString();
        }
        return getAccountListRequest;
    }

    /**
     * return simple filter request string
     * 
     * @return the simple filter JSON fragment, or an empty string if no filter is set
     */
    private String simpleFilterRequest() {
        String simpleFilter = "";
        // Besides returning the fragment, this stores its length for the response handler; a
        // filter request X becomes ,"simpleFilter":[X], and an empty one adds nothing and leaves
        // filterLength at zero.
        filterLength = getSimpleFilterRequest().length();
        if (filterLength != 0) {
            simpleFilter = ",\"simpleFilter\":[" + getSimpleFilterRequest() + "]";
        }
        return simpleFilter;
    }

    /**
     * return sorting request string
     * 
     * @return the sort JSON fragment prefixed with a comma, or an empty string if no sort is set
     */
    public String sortingRequestStr() {
        String sortingReqString = "";
        // The leading comma lets the fragment follow the preceding JSON member directly.
        if (getSortRequest().length() != 0) {
            sortingReqString = "," + getSortRequest();
        }
        return sortingReqString;
    }

    /**
     * process the response data after receiving response from server
     */
    @Override
    protected void transformResponseInterceptor(DSResponse response, DSRequest request, Object data) {

        // The error code is copied onto the response so callers can check it after the warning is
        // shown.
        String errorCode = getErrorCode();
        response.setAttribute("errorCode", errorCode);

        // Any non-empty code shows exactly one warning and returns before records are touched, so
        // no record conversion or row count happens for a failed request.
        if (errorCode != null && !errorCode.isEmpty()) {
            if ("E0001".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("unableToCommunicateWithServer"));
                return;
            } else if ("E0004".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("JsonParserError"));
                return;
            } else if ("E0011".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("parameterCheckError"));
                return;
            } else if ("E0014".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("invalidValue"));
                return;
            } else if ("E0019".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("specifiedDomainDoesnotExist"));
                // E0019 here means the domain is gone, so the domain tree is reloaded to drop it.
                MainWindowDomainTree.getInstance().refreshGridData();
                return;
            } else if ("E0021".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("InvalidSessionId"));
                return;
            } else if ("E0024".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("permissionNotAvailable"));
                return;
            } else if ("E0025".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("loginAccountPasswordnotMatched"));
                return;
            } else if ("E0026".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("sessionTimeoutOrDiskFull"));
                return;
            } else if ("E0042".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("accountNameAlreadyExist"));
                return;
            }

            // Codes not matched above fall back to a generic request-failed warning.
            SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("requestFailed"));
            return;

        }

        if (request.getOperationType().equals(DSOperationType.FETCH)) {

            if (errorCode != null && !errorCode.isEmpty()) {
                if ("E0001".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("unableToCommunicateWithServer"));
                    return;
                } else if ("E0004".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("JsonParserError"));
                    return;
                } else if ("E0011".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("parameterCheckError"));
                    return;
                } else if ("E0014".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("invalidValue"));
                    return;
                } else if ("E0019".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("specifiedAccountDoesnotExist"));
                    return;
                } else if ("E0021".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("InvalidSessionId"));
                    return;
                } else if ("E0024".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("permissionNotAvailable"));
                    return;
                } else if ("E0026".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("sessionTimeoutOrDiskFull"));
                    return;
                }
            }

            // Each record's status is replaced by its localized label, with a null status looked
            // up as "".
            Record[] accountlistRecords = response.getData();
            Integer totalAccounts;
            for (int i = 0; i < accountlistRecords.length; i++) {
                String accountstatus = accountlistRecords[i].getAttribute("accountStatus");
                accountstatus = accountstatus != null ? accountstatus : "";
                accountlistRecords[i].setAttribute("accountStatus", resourceString.getLocalizedString(accountstatus));
                // Only the text "true", in any case, gives true; null or any other value gives
                // false.
                boolean canDelete = Boolean.parseBoolean(accountlistRecords[i].getAttribute("canDelete"));
                accountlistRecords[i].setAttribute("canDelete", canDelete);
            }
            // Only an unfiltered fetch updates the stored total account count
            if (filterLength == 0) {
                // totalCount is read from the raw response object rather than from the records,
                // and setTotalRows lets a paged grid know how many rows exist; a total of 120
                // makes getTotalCount return "120".
                JavaScriptObject respJavaScriptObject = (JavaScriptObject) data;
                totalAccounts = JSOHelper.getAttributeAsInt(respJavaScriptObject, "totalCount");
                setTotalCount(totalAccounts.toString());
                response.setTotalRows(totalAccounts);
            } else {
                // A filtered fetch still sets the row count for paging but leaves the stored total
                // at the last unfiltered value.
                JavaScriptObject respJavaScriptObject = (JavaScriptObject) data;
                totalAccounts = JSOHelper.getAttributeAsInt(respJavaScriptObject, "totalCount");
                response.setTotalRows(totalAccounts);
            }
        } else if (request.getOperationType().equals(DSOperationType.REMOVE)) {
            JavaScriptObject rawDataJso = (JavaScriptObject) data;
            // The server's boolean result is exposed as a response attribute for the caller of the
            // remove.
            boolean result = JSOHelper.getAttributeAsBoolean(rawDataJso, "result");
            response.setAttribute("result", result);
        }
    }
}
