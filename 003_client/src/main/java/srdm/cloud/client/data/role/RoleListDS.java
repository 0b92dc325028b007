/*
 * Lists roles with paging, a simple filter and sorting, and deletes roles, through a JSON data
 * source built from the base-class hooks addDataURL, addOperationBinding, addFields and setXPath.
 * transformRequestInterceptor hand-builds each body from the domainId criterion, the base-class
 * paging values, and the filter and sort text. transformResponseInterceptor shows a localized
 * warning for any error code, or else converts canDelete to a boolean, blocks selection of roles
 * that cannot be deleted, and sets total rows. The filterLength field is written while a fetch
 * request is built and read when its response arrives. getInstance hands out one shared instance,
 * which keeps the last unfiltered role count.
 */
package srdm.cloud.client.data.role;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;

import srdm.cloud.client.data.AbstractBaseDS;
import srdm.cloud.client.data.simple.filter.RoleListSimpleFilter;
import srdm.cloud.client.data.sort.RoleSorting;

/**
 * DataSource for Role Listing and Deletion
 */
public class RoleListDS extends AbstractBaseDS {
    private static RoleListDS instance = null;
    /**
     * Set by simpleFilterRequest each time a FETCH body is built and read later in
     * transformResponseInterceptor, so it reflects the most recently built fetch request.
     */
    int filterLength;

    public static RoleListDS getInstance() {
        if (null == instance) {
            instance = new RoleListDS();
        }
        return instance;
    }

    /**
     * Holds the unfiltered total as text; it stays empty until the first fetch sent without a
     * simple filter, and only such fetches update it.
     */
    String totalCount = "";

    public String getRoleCount() {
        return totalCount;
    }

    public void setRoleCount(String totalcount) {

        totalCount = totalcount;

    }

    /**
     * Installs the role-specific simple-filter and sorting objects through the base-class setters
     * before any request is built.
     */
    public RoleListDS() {
        RoleListSimpleFilter roleSimpleFilter = new RoleListSimpleFilter();
        setSimpleFilter(roleSimpleFilter);
        RoleSorting roleSort = new RoleSorting();
        setSort(roleSort);
    }

    @Override
    protected void addDataURL() {
        // Fetch and remove use separate endpoints; no update URL is set here.
        setFetchDataURL(getBaseURL() + "commonService/role/getRoleList/");
        setRemoveDataURL(getBaseURL() + "commonService/role/deleteRole/");

    }

    @Override
    protected void addOperationBinding() {

        OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        fetch.setDataProtocol(DSProtocol.POSTMESSAGE);

        OperationBinding remove = new OperationBinding();
        remove.setOperationType(DSOperationType.REMOVE);
        remove.setDataProtocol(DSProtocol.POSTMESSAGE);

        // The update binding comes from the base class through getUpdateOperation, unlike fetch
        // and remove, which are built here.
        setOperationBindings(new OperationBinding[] { fetch, getUpdateOperation(), remove });
    }

    @Override
    protected void addFields() {
        DataSourceTextField accountIdField = new DataSourceTextField("roleId",
                resourceString.getLocalizedString("roleID"));
        // roleId is the primary key, and the REMOVE branch of transformRequestInterceptor reads
        // the ids to delete from this attribute.
        accountIdField.setPrimaryKey(true);
        accountIdField.setRequired(true);

        DataSourceTextField roleNameField = new DataSourceTextField("roleName",
                resourceString.getLocalizedString("roleName"));

        DataSourceTextField descriptionField = new DataSourceTextField("description",
                resourceString.getLocalizedString("description"));

        DataSourceIntegerField autoLogoutField = new DataSourceIntegerField("sessionTimeout",
                resourceString.getLocalizedString("autoLogoutInMinutes"));

        DataSourceTextField isLinkedWithAccount = new DataSourceTextField("isLinkedAccount",
                resourceString.getLocalizedString("isLinkedAccount"));

        DataSourceTextField canDelete = new DataSourceTextField("canDelete", "canDelete");
        canDelete.setValueXPath("canDelete");

        DataSourceTextField isPrivateRole = new DataSourceTextField("isPrivateRole",
                resourceString.getLocalizedString("privateRole"));

        isPrivateRole.setValueXPath("isPrivateRole");

        setFields(new DataSourceField[] { accountIdField, roleNameField, descriptionField, autoLogoutField,
                isLinkedWithAccount, canDelete, isPrivateRole });
    }

    @Override
    protected void setXPath() {
        // Records are taken from the "roleList" array of the response JSON.
        setRecordXPath("roleList");
    }

    @Override
    protected Object transformRequestInterceptor(DSRequest dsRequest) {
        dsRequest.setContentType("application/json");

        String roleListRequest = "";
        // getCriteria is read for every operation, including REMOVE, so domainId must be supplied
        // as a criterion even for deletes.
        String domainId = dsRequest.getCriteria().getAttribute("domainId");

        if (dsRequest.getOperationType().equals(DSOperationType.FETCH)) {
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("{");
            stringBuilder.append("\"domainId\":\"");
            stringBuilder.append(domainId);
            stringBuilder.append("\",");
            stringBuilder.append("\"startIndex\":");
            // With domainId "d1", start index 0, count 50 and no simple filter, the body begins
            // {"domainId":"d1","startIndex":0,"count":50, and simpleFilterRequest adds nothing.
            stringBuilder.append(getStartIndex());
            stringBuilder.append(",");
            stringBuilder.append("\"count\":");
            stringBuilder.append(getCount());
            stringBuilder.append(simpleFilterRequest());
            stringBuilder.append(getSortRequest());
            stringBuilder.append("}");

            roleListRequest = stringBuilder.toString();
        } else if (dsRequest.getOperationType().equals(DSOperationType.UPDATE)) {
            // UPDATE posts an empty body.
            roleListRequest = "";
        } else if (dsRequest.getOperationType().equals(DSOperationType.REMOVE)) {
            // The roleId value is placed between the brackets as is, so it must already be a JSON
            // list fragment: for example "r1","r2" gives "roleIdList":["r1","r2"].
            String roleIdList = JSOHelper.getAttribute(dsRequest.getData(), "roleId");
            StringBuilder requestBody = new StringBuilder();
            requestBody.append("{\"domainId\": \"").append(domainId).append("\",\n").append("\"roleIdList\":[")
                    .append(roleIdList).append("]").append("\n" + "}");

            roleListRequest = requestBody.toString();
        }

        return roleListRequest;
    }

    /**
     * private method to create the simple filter string
     *
     * @return simple filter string, empty when no filter is set
     */
    private String simpleFilterRequest() {

        String simpleFilter = "";
        // Storing the length here is what tells the response handler whether this fetch was
        // filtered.
        filterLength = getSimpleFilterRequest().length();
        if (filterLength != 0) {
            // For filter text X this yields ,"simpleFilter":[X], which is appended right after the
            // count value.
            simpleFilter = "," + "\"simpleFilter\":[" + getSimpleFilterRequest() + "]";
        }

        return simpleFilter;
    }

    /**
     * Method to concat the sorting string
     *
     * @return sorting string
     */
    public String sortingRequestStr() {
        // Returns the sort text with a leading comma, or an empty string when no sort text is set.
        String sortingReqString = "";
        if (getSortRequest().length() != 0) {
            sortingReqString = "," + getSortRequest();
        }
        return sortingReqString;
    }

    @Override
    protected void transformResponseInterceptor(DSResponse response, DSRequest request, Object data) {

        String errorCode = getErrorCode();
        response.setAttribute("errorCode", errorCode);

        // Any non-empty error code shows one warning and skips all record handling; codes not
        // listed get the generic requestFailed message.
        if (errorCode != null && !errorCode.isEmpty()) {
            if ("E0001".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"),
                        resourceString.getLocalizedString("unableToCommunicateWithServer"));

            } else if ("E0004".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"),
                        resourceString.getLocalizedString("JsonParserError"));
            } else if ("E0011".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"),
                        resourceString.getLocalizedString("parameterCheckError"));
            } else if ("E0014".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"),
                        resourceString.getLocalizedString("invalidValue"));
            } else if ("E0019".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"),
                        resourceString.getLocalizedString("specifiedRoleDoesnotExist"));
            } else if ("E0021".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"),
                        resourceString.getLocalizedString("InvalidSessionId"));
            } else if ("E0024".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"),
                        resourceString.getLocalizedString("permissionNotAvailable"));
            } else if ("E0025".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"),
                        resourceString.getLocalizedString("loginAccountPasswordnotMatched"));
            } else if ("E0026".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"),
                        resourceString.getLocalizedString("sessionTimeoutOrDiskFull"));
            } else if ("E0042".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"),
                        resourceString.getLocalizedString("accountNameAlreadyExist"));
            } else {
                SC.warn(resourceString.getLocalizedString("error"),
                        resourceString.getLocalizedString("requestFailed"));
            }
        } else {
            // UPDATE responses get nothing beyond the error code.
            if (request.getOperationType().equals(DSOperationType.FETCH)) {
                Record[] rolelistRecords = response.getData();
                for (int i = 0; i < rolelistRecords.length; i++) {
                    // canDelete arrives as text; parseBoolean turns "true" in any letter case into
                    // true and anything else, including null, into false, and the result is stored
                    // back as a real boolean.
                    boolean canDelete = Boolean.parseBoolean(rolelistRecords[i].getAttribute("canDelete"));
                    rolelistRecords[i].setAttribute("canDelete", canDelete);

                    if (!canDelete) {
                        // Roles that cannot be deleted get canSelect set to false; deletable roles
                        // are left without the attribute.
                        rolelistRecords[i].setAttribute("canSelect", false);
                    }
                }
                // Only an unfiltered fetch updates the stored role count, so getRoleCount returns
                // the full total rather than a filtered count; both branches set total rows for
                // paging.
                if (filterLength == 0) {

                    JavaScriptObject respJavaScriptObject = (JavaScriptObject) data;
                    Integer totalRoles = JSOHelper.getAttributeAsInt(respJavaScriptObject, "totalCount");
                    setRoleCount(totalRoles.toString());
                    response.setTotalRows(totalRoles);

                } else {
                    JavaScriptObject respJavaScriptObject = (JavaScriptObject) data;
                    Integer totalRoles = JSOHelper.getAttributeAsInt(respJavaScriptObject, "totalCount");
                    response.setTotalRows(totalRoles);
                }
            } else if (request.getOperationType().equals(DSOperationType.REMOVE)) {
                JavaScriptObject rawDataJso = (JavaScriptObject) data;
                // The server's "result" flag for the delete is copied onto the response so that
                // callers can read the outcome.
                boolean result = JSOHelper.getAttributeAsBoolean(rawDataJso, "result");
                response.setAttribute("result", result);
            }

        }
    }
}
