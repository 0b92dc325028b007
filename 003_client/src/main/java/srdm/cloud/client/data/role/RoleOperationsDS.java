/*
 * Acts as a single shared Smart GWT data source for role records: it points fetch, add, update and
 * remove at the role service endpoints and sends each request as a hand-built JSON body. On the
 * way out, transformRequestInterceptor picks the JSON layout by operation type, reading values
 * from the request data or from request attributes. On the way back, transformResponseInterceptor
 * reads the error code from the base class. If a code is set, it shows a localized warning. If
 * not, it copies the fetched role fields and per-permission visibility flags, or the remove
 * result, onto the DSResponse for callers to read.
 */
package srdm.cloud.client.data.role;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;

import java.util.LinkedHashMap;
import java.util.Map;

import srdm.cloud.client.data.AbstractBaseDS;

/**
 * Only one instance exists, obtained through getInstance, so every caller shares the same
 * endpoints, bindings and stored total count.
 */
public class RoleOperationsDS extends AbstractBaseDS {

	/**
	 * Created on the first getInstance call and returned unchanged by every later call.
	 */
	private static RoleOperationsDS instance = null;

	public static RoleOperationsDS getInstance() {
		if (null == instance) {
			instance = new RoleOperationsDS();
		}
		return instance;
	}

	/**
	 * Private so that getInstance is the only way to obtain the data source.
	 */
	private RoleOperationsDS() {
	}

	/**
	 * Starts empty until setTotalCount stores a value; getTotalCount returns whatever was last
	 * stored.
	 */
	String totalCount = "";

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalcount) {
		totalCount = totalcount;
	}

	@Override
	protected void addDataURL() {

		// Each operation has its own endpoint under the base URL, so changing a path here affects
		// only that operation.
		setFetchDataURL(getBaseURL() + "commonService/role/getRole/");
		setRemoveDataURL(getBaseURL() + "commonService/role/deleteRole/");
		setUpdateDataURL(getBaseURL() + "commonService/role/editRole/");
		setAddDataURL(getBaseURL() + "commonService/role/createRole/");
	}

	@Override
	protected void addOperationBinding() {
		// Fetch, remove and add use POSTMESSAGE so the JSON string returned by
		// transformRequestInterceptor is posted as the request body; the update binding is taken
		// as is from getUpdateOperation.
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTMESSAGE);

		OperationBinding remove = new OperationBinding();
		remove.setOperationType(DSOperationType.REMOVE);
		remove.setDataProtocol(DSProtocol.POSTMESSAGE);

		OperationBinding add = new OperationBinding();
		add.setOperationType(DSOperationType.ADD);
		add.setDataProtocol(DSProtocol.POSTMESSAGE);

		setOperationBindings(add, fetch, getUpdateOperation(), remove);
	}

	@Override
	protected void setXPath() {

		// Records are read from the roleList element of each reply.
		setRecordXPath("roleList");
	}

	// Escapes a free-text value for use inside a JSON string literal; null stays null.
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first; replacing quotes first would let the later step double
		// the backslash just added, so a"b gives a\"b rather than a\\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
	}

	@Override
	protected Object transformRequestInterceptor(DSRequest dsRequest) {
		// Marks every outgoing body as JSON, whichever operation builds it.
		dsRequest.setContentType("application/json");

		String roleOperationRequest = "";
		// Both values are read from the request data and serve the FETCH and REMOVE bodies; UPDATE
		// and ADD read request attributes instead.
		String domainIdValue = JSOHelper.getAttribute(dsRequest.getData(),
				"domainId");

		String roleIdValue = JSOHelper.getAttribute(dsRequest.getData(),
				"roleId");

		if (dsRequest.getOperationType().equals(DSOperationType.FETCH)) {
			StringBuilder stringBuilder = new StringBuilder();
			// With domainId d1 and roleId r1 this gives {"domainId":"d1","roleId":"r1"}; the
			// values are inserted without escaping.
			stringBuilder.append("{").append("\"domainId\":\"")
					.append(domainIdValue).append("\",")
					.append("\"roleId\":\"").append(roleIdValue).append("\"")
					.append("}");
			roleOperationRequest = stringBuilder.toString();
		} else if (dsRequest.getOperationType().equals(DSOperationType.UPDATE)) {
			StringBuilder stringBuilder = new StringBuilder();
			// Only roleName and description pass through escapeJson. sessionTimeout goes in as a
			// bare number. isRoleCanEdit becomes a bare true only when the attribute reads "true"
			// in any letter case, and false otherwise, including when it is absent.
			stringBuilder.append("{")
					.append("\"domainId\":\"")
					.append(dsRequest.getAttribute("domainId")).append("\",")
					.append("\"roleId\":\"")
					.append(dsRequest.getAttribute("roleId")).append("\",")
					.append("\"roleName\":\"")
					.append(escapeJson(dsRequest.getAttribute("roleName"))).append("\",")
					.append("\"sessionTimeout\":")
					.append(dsRequest.getAttributeAsLong("sessionTimeout"))
					.append(",")
					.append("\"isRoleCanEdit\":")
					.append(Boolean.parseBoolean(dsRequest
							.getAttribute("isRoleCanEdit")))
					.append(",")
					.append("\"description\":\"")
					.append(escapeJson(dsRequest.getAttribute("description")))
					.append("\",")
					.append("\"grantedPermissionList\":[")
					.append(dsRequest.getAttribute("permissionsList"))
					.append("],").append("\"deprivedPermissionList\":[")
					.append(dsRequest.getAttribute("NonSelectedPermissionsList"))
					.append("] \n").append("}");
			roleOperationRequest = stringBuilder.toString();
		} else if (dsRequest.getOperationType().equals(DSOperationType.REMOVE)) {
			// The roleId value goes inside the brackets without quoting, so it must already be
			// JSON array content, for example "r1","r2" to remove two roles.
			String roleIdList = JSOHelper.getAttribute(dsRequest.getData(),
					"roleId");
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("{").append("\"domainId\":\"")
					.append(domainIdValue).append("\",")
					.append("\"roleIdList\":[").append(roleIdList)
					.append("] \n").append("}");
			roleOperationRequest = stringBuilder.toString();
		} else if (dsRequest.getOperationType().equals(DSOperationType.ADD)) {
			// Unlike UPDATE, this body puts isRoleCanEdit inside quotes, so the server receives
			// "true" or "false" as a string. The permissions go under the single key
			// permissionList.
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder
					.append("{")
					.append("\"domainId\":\"")
					.append(dsRequest.getAttribute("domainId"))
					.append("\",")
					.append("\"roleName\":\"")
					.append(escapeJson(dsRequest.getAttribute("roleName")))
					.append("\",")
					.append("\"sessionTimeout\":")
					.append(dsRequest.getAttributeAsLong("sessionTimeout"))
					.append(",").append("\"isRoleCanEdit\":\"")
					.append(Boolean.parseBoolean(dsRequest.getAttribute("isRoleCanEdit")))
					.append("\",")
					.append("\"description\":\"")
					.append(escapeJson(dsRequest.getAttribute("description")))
					.append("\",")
					.append("\"permissionList\":[")
					.append(dsRequest.getAttribute("permissionsList"))
					.append("]").append("}");
			roleOperationRequest = stringBuilder.toString();
		}

		// Any operation type other than the four handled here yields an empty body.
		return roleOperationRequest;
	}

	/**
	 * Prefixes a non-empty sort string with a comma so it can be appended after other JSON
	 * members; a sort string x gives ,x, and an empty sort string gives an empty result.
	 */
	public String sortingRequestStr() {
		String sortingReqString = "";
		if (getSortRequest().length() != 0) {
			sortingReqString = "," + getSortRequest();
		}

		return sortingReqString;
	}

	@Override
	protected void transformResponseInterceptor(DSResponse response,
			DSRequest request, Object data) {

		JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;
		// The error code is copied onto the response even when empty, so callers can test it
		// themselves; a non-empty code skips all data copying below.
		String errorCode = getErrorCode();
		response.setAttribute("errorCode", errorCode);
		StringBuilder permissionSet = new StringBuilder();
		if (null != errorCode && !errorCode.isEmpty()) {
			// Codes are matched ignoring case, so e0001 also matches; each known code shows its
			// own localized warning, and any other non-empty code falls through to the generic
			// requestFailed message.
			if ("E0001".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("unableToCommunicateWithServer"));
			}

			else if ("E0004".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("JsonParserError"));
			}

			else if ("E0011".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("parameterCheckError"));
			}

			else if ("E0014".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("invalidValue"));
			}
			else if ("E0019".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("specifiedRoleDoesnotExist"));
			}

			else if ("E0021".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("InvalidSessionId"));
			}
			else if ("E0024".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("permissionNotAvailable"));
			}
			else if ("E0025".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("loginAccountPasswordnotMatched"));
			}
			else if ("E0026".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("sessionTimeoutOrDiskFull"));
			}
			else if ("E0042".equalsIgnoreCase(errorCode)) {
				SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("accountNameAlreadyExist"));
			}
			else {
				SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("requestFailed"));
			}

		} else {

			// On a successful fetch the scalar role fields are copied across. isRoleCanEdit is
			// turned into a boolean by the same "true"-only rule used for requests.
			if (request.getOperationType().equals(DSOperationType.FETCH)) {
				String roleName = JSOHelper.getAttribute(
						responseJavaScriptObject, "roleName");
				String description = JSOHelper.getAttribute(
						responseJavaScriptObject, "description");
				boolean isRoleCanEdit = Boolean
						.parseBoolean(JSOHelper.getAttribute(
								responseJavaScriptObject, "isRoleCanEdit"));

				String sessionTimeout = JSOHelper.getAttribute(responseJavaScriptObject,"sessionTimeout");
				response.setAttribute("sessionTimeout", sessionTimeout);

				response.setAttribute("roleName", roleName);
				response.setAttribute("description", description);
				response.setAttribute("isRoleCanEdit", isRoleCanEdit);

				// Each element of permissionList is converted into a Java map of that permission's
				// fields.
				JavaScriptObject permissionSetJSO = XMLTools.selectObjects(
						responseJavaScriptObject, "permissionList")
						.getJavaScriptObject();
				Object[] permissionSetJSOObject = JSOHelper
						.convertToArray(permissionSetJSO);

				for (int i = 0; i < permissionSetJSOObject.length; i++) {
					if (permissionSetJSOObject.length > 0) {

						@SuppressWarnings("unchecked")
						LinkedHashMap<String, String> permissionSetMap = (LinkedHashMap<String, String>) permissionSetJSOObject[i];
						// Only the entry keyed attribute triggers the checks below. A permission
						// is recognised when its name occurs anywhere among the map's values, and
						// its flag is whether the attribute value equals visible.
						for (Map.Entry<String, String> entry : permissionSetMap
								.entrySet()) {
							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap.containsValue("group")) {
								response.setAttribute("group", entry.getValue()
										.equalsIgnoreCase("visible"));
								// Every recognised name is followed by a comma. For maps naming
								// group and then system, the builder holds group,system, and the
								// final step trims this to group,system.
								permissionSet.append("group").append(",");

							}

							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap.containsValue("system")) {
								response.setAttribute("system", entry
										.getValue().equalsIgnoreCase("visible"));
								permissionSet.append("system").append(",");
							}

							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap
											.containsValue("fileDistribution")) {
								response.setAttribute("fileDistribution", entry
										.getValue().equalsIgnoreCase("visible"));
								permissionSet.append("fileDistribution").append(
										",");
							}

							if (entry
									.getKey()
									.equalsIgnoreCase("attribute")
									&& permissionSetMap
											.containsValue("advancedFeatureBasic")) {
								response.setAttribute("advancedFeatureBasic",
										entry.getValue().equalsIgnoreCase(
												"visible"));
								permissionSet.append("advancedFeatureBasic")
										.append(",");
							}

							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap
											.containsValue("deviceCloning")) {
								response.setAttribute("deviceCloning", entry
										.getValue().equalsIgnoreCase("visible"));
								permissionSet.append("deviceCloning").append(
										",");
							}

							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap
											.containsValue("powerManagement")) {
								response.setAttribute("powerManagement", entry
										.getValue().equalsIgnoreCase("visible"));
								permissionSet.append("powerManagement").append(
										",");
							}

							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap.containsValue("account")) {
								response.setAttribute("account", entry
										.getValue().equalsIgnoreCase("visible"));
								permissionSet.append("account").append(",");
							}

							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap
											.containsValue("accountOfOwnDomain")) {
								response.setAttribute("accountOfOwnDomain", entry
										.getValue().equalsIgnoreCase("visible"));
								permissionSet.append("accountOfOwnDomain").append(
										",");
							}

							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap.containsValue("browse")) {
								// Unlike every other permission, browse is always set to true once
								// present, whatever its attribute value.
								response.setAttribute("browse", true);
								permissionSet.append("browse").append(",");
							}

							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap.containsValue("domain")) {
								response.setAttribute("domain", entry
										.getValue().equalsIgnoreCase("visible"));
								permissionSet.append("domain").append(",");
							}

							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap
											.containsValue("cloudService")) {
								response.setAttribute("cloudService", entry
										.getValue().equalsIgnoreCase("visible"));
								permissionSet.append("cloudService").append(",");
							}

							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap
											.containsValue("firmwareUpdate")) {
								response.setAttribute("firmwareUpdate", entry
										.getValue().equalsIgnoreCase("visible"));
								permissionSet.append("firmwareUpdate").append(",");
							}

							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap
											.containsValue("fieldSupportSystem")) {
								response.setAttribute("fieldSupportSystem", entry
										.getValue().equalsIgnoreCase("visible"));
								permissionSet.append("fieldSupportSystem").append(",");
							}

							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap
											.containsValue("agentInstall")) {
								response.setAttribute("agentInstall", entry
										.getValue().equalsIgnoreCase("visible"));
								permissionSet.append("agentInstall").append(",");
							}

							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap
											.containsValue("utilityCounter")) {
								response.setAttribute("utilityCounter", entry
										.getValue().equalsIgnoreCase("visible"));
								permissionSet.append("utilityCounter").append(",");
							}

							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap
											.containsValue("postcardAndA3overCounter")) {
								response.setAttribute("postcardAndA3overCounter", entry
										.getValue().equalsIgnoreCase("visible"));
								permissionSet.append("postcardAndA3overCounter").append(",");
							}

							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap
											.containsValue("colorMode")) {
								response.setAttribute("colorMode", entry
										.getValue().equalsIgnoreCase("visible"));
								permissionSet.append("colorMode").append(",");
							}

							// A map whose values contain several of these names sets each matching
							// flag and appends each name, so the order in permissionSet follows
							// list order and then the order of these checks.
							if (entry.getKey().equalsIgnoreCase("attribute")
									&& permissionSetMap
											.containsValue("service")) {
								response.setAttribute("service", entry
										.getValue().equalsIgnoreCase("visible"));
								permissionSet.append("service").append(",");
							}

						}

					}

				}
				// Drop the trailing comma
				response.setAttribute("permissionSet", permissionSet.length() > 0
						? permissionSet.substring(0, permissionSet.length() - 1) : "");
			} else if (request.getOperationType().equals(DSOperationType.REMOVE)) {

				// After a successful remove, only the boolean result field of the reply is passed
				// on to the caller.
				JavaScriptObject rawDataJso = (JavaScriptObject) data;
				boolean result = JSOHelper.getAttributeAsBoolean(rawDataJso,
						"result");
				response.setAttribute("result", result);

			}
		}

	}

}
