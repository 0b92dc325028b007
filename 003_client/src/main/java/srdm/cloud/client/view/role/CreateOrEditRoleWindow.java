/*
 * Shows a pop-up window that creates a new role or edits an existing one: a form for role name,
 * description, auto-logout value and an editable flag sits above a permission tree supplied by
 * PermissionsTreeGrid. addCustomLayout builds the form first, then the tree, and in edit mode
 * fills both from the DSResponse handed to the constructor. The OK handler validates the form and
 * turns the tree selection into a string of quoted permission names. It sends that string through
 * the RoleOperationsDS singleton as an add or an update. After a successful create the user may go
 * straight on to the account-creation window, which gets the domain's non-private roles. The mode
 * string, the lazily filled domainId and the permission maps are shared by the handlers and
 * callbacks, which all run after construction.
 */
package srdm.cloud.client.view.role;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.SpacerItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.LengthRangeValidator;
import com.smartgwt.client.widgets.form.validator.RegExpValidator;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tree.Tree;
import com.smartgwt.client.widgets.tree.TreeGrid;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.cutomValidators.CustomValidatorUnicodeComparing;
import srdm.cloud.client.common.cutomValidators.IsLongCustomRangeValidator;
import srdm.cloud.client.common.cutomValidators.IsLongCustomValidator;
import srdm.cloud.client.data.role.RoleListDS;
import srdm.cloud.client.data.role.RoleOperationsDS;
import srdm.cloud.client.dataclass.PermissionSet;
import srdm.cloud.client.view.AccountMgtUIPopUPWindow;
import srdm.cloud.client.view.AccountMgtUIWindow;
import srdm.cloud.client.view.PermissionsEnum;
import srdm.cloud.client.view.PermissionsTreeGrid;
import srdm.cloud.client.view.account.CreateOrEditAccountWindow;
import srdm.cloud.client.view.domain.DomainInfo;
import srdm.cloud.client.view.domain.DomainManager;
import srdm.cloud.client.view.listgrid.UIListGrid;

/**
 * This class implements for Adding/Editing a Role Window Functionality
 */
public class CreateOrEditRoleWindow extends AccountMgtUIPopUPWindow { 
    /**
     * Returned by the anonymous AccountMgtUIWindow built in createWindow, so the window opens at
     * 785 by 450.
     */
    private int REQUIRED_WINDOW_HEIGHT = 450;
    private int REQUIRED_WINDOW_WIDTH = 785;
    /**
     * Assigned in addCustomLayout from getWindow(); every close path (cancel, no-op edit,
     * successful save) destroys this reference, so it must be set before any footer button can be
     * clicked.
     */
    Window createRoleWindow;
    private VLayout mainLayout;
    /**
     * Role details from the caller in edit mode. They are read for the comma-separated
     * "permissionSet", the form values and the per-permission flags; in create mode this stays
     * null.
     */
    private DSResponse dsresponse;
    private HLayout permissionListLayout;
    private DynamicForm userPreferenceDynamicForm;
    /**
     * Grid row of the role being edited; its roleId is sent with the update and compared with the
     * logged-in account's role.
     */
    private ListGridRecord record;
    public TextItem roleNameTextItem;
    public TextItem descriptionTextItem;
    public TextItem autoLogoutTextItem;
    private CheckboxItem allowToModifyPermissionChkBox;
    /**
     * Chooses the title, whether the form is prefilled, and whether OK sends an add or an update.
     */
    String mode = "create";
    /**
     * Wrapper that owns the permission widgets; the tree grid and tree below are taken from it in
     * getPermissionListLayout.
     */
    private PermissionsTreeGrid permissionsTreeGrid;
    private TreeGrid permissionTreeGrid;
    String selectedRoleId;
    String domainId;
    String targetGroupId;
    private Tree permissionTree;
    RoleListTabLayout roleListTabLayout = null;
    /**
     * Editable flag as loaded from the server. OK in edit mode still sends an update when this was
     * true, even if the user has since unchecked the box, so turning a role read-only is saved.
     */
    boolean editRoleValBfrChange = false;
    /**
     * Per-permission "true"/"false" strings. A selected permission is only sent on create or edit
     * when its flag here is "true", and a preselected node whose flag is "false" is disabled.
     */
    final PermissionSet permissionSet = PermissionSet.getInstance();
    /**
     * roleId to roleName for non-private roles, in server order, handed to the account-creation
     * window after a role is created.
     */
    public LinkedHashMap<String, String> roleListMap = new LinkedHashMap<String, String>();
    RoleOperationsDS roleOperationsDS = RoleOperationsDS.getInstance();
    /**
     * Seeded with the three service keys set to "false" in addCustomLayout. While all three stay
     * "false", getServicePermissionList in edit mode reads PermissionsTreeGrid's map instead of
     * this one.
     */
    HashMap<String, String> permissionListMap = new HashMap<String, String>();
    /**
     * Working reference that getServicePermissionList points at whichever service map it reads on
     * each call.
     */
    HashMap<String, String> permListMap = new HashMap<String, String>();
    /**
     * Initial auto-logout text; it lies inside the 10 to 9999 bounds given to the range validator.
     */
    private String DEFAULT_AUTO_LOGOUT_TIME = "30"; 

    /**
     *Constructor to create or open the create/edit Role Window
     * @param mode(Create or Edit Window)
     */
    public CreateOrEditRoleWindow(String mode) {
        super();
        this.mode = mode;
    }
    
    /**
     * Create-mode constructor used from a group context; targetGroupId is only passed on to the
     * account window opened after a successful create.
     */
    public CreateOrEditRoleWindow(String mode, String domainId, String targetGroupId) {
        this(mode);
        this.domainId = domainId;
        this.targetGroupId = targetGroupId;
    }

    /**
     * Edit-mode constructor. Both gridRecord and dsResponse must be set: getPermissionListLayout
     * reads dsResponse in edit mode without a null check, and the OK handler reads the roleId from
     * gridRecord.
     */
    public CreateOrEditRoleWindow(String mode, ListGridRecord gridRecord, DSResponse dsResponse, String domainId) {
        this(mode);
        this.record = gridRecord;
        this.dsresponse = dsResponse;
        this.domainId = domainId;
    }

    /**
     * This window has no list grid, so the base class gets null.
     */
    @Override
    public UIListGrid createListGrid() {
        return null;
    }

    /**
     * "edit" shows the role's properties title; any other mode shows the create title.
     */
    @Override
    public String getTitle() {
        if (mode == "edit") {
            return resourceString.getLocalizedString("properties");
        } else {
            return resourceString.getLocalizedString("createRole");
        }
    }

    /**
     * Left empty because every handler is attached while the widgets are built.
     */
    @Override
    public void addHandler() {

    }

    /**
     * The window size comes from the two fields above; destroyWindow tears down this window
     * itself.
     */
    @Override
    public AccountMgtUIWindow createWindow() {
        return new AccountMgtUIWindow(getTitle()) {

            @Override
            public int getRequiredWindowHeight() {
                return REQUIRED_WINDOW_HEIGHT;
            }

            @Override
            public int getRequiredWindowWidth() {
                return REQUIRED_WINDOW_WIDTH;
            }

            @Override
            public void destroyWindow() {
                this.destroy();
            }
        };
    }

    public void openCreateOREditGroupWindow() {
        // Delegates to the inherited openWindow.
        openWindow();
    }

    /**
     * Builds the content in a fixed order: the form and the tree must both exist before
     * updateRoleInfo runs, because it writes form values and selects tree nodes.
     */
    @Override
    public void addCustomLayout(final VLayout layout) {
        // getServicePermissionList calls equalsIgnoreCase on the result of get for these three
        // keys, so they must exist before any OK click or that call throws NullPointerException.
        permissionListMap.put("service", "false");
        permissionListMap.put("fieldSupportSystem", "false");
        permissionListMap.put("firmwareUpdate", "false");
        mainLayout = new VLayout();
        // Captured here so the footer handlers and data callbacks can close the window later.
        createRoleWindow = this.getWindow();
        getUserPreferenceDynamicForm();
        getPermissionListLayout();
        layout.setAlign(VerticalAlignment.TOP);
        layout.setMinHeight(0);
        layout.setWidth100();
        mainLayout.setMembersMargin(5);
        mainLayout.setWidth100();
        mainLayout.addMember(userPreferenceDynamicForm);
        mainLayout.addMember(permissionListLayout);
        mainLayout.setID("createOrEditRole_vLayout");
        // Only edit mode prefills; in create mode the form keeps its defaults and the tree keeps
        // what processPermissionTree returned.
        if (mode == "edit") {
            updateRoleInfo();
        }
        layout.addMember(mainLayout);
    }

    private HLayout getPermissionListLayout() {

        // Builds the permission section. In edit mode the role's "permissionSet" attribute is
        // split on commas and handed to processPermissionTree; for example "group,system" becomes
        // ["group","system"]. No spaces are trimmed, so "group, system" yields " system".
        permissionListLayout = new HLayout();
        permissionListLayout.setWidth100();
        permissionListLayout.setHeight("70%");
        SectionStack grpDetailsStack = new SectionStack();
        grpDetailsStack.setAutoHeight();
        grpDetailsStack.setHeight100();
        SectionStackSection groupIdentificationSection = new SectionStackSection();
        groupIdentificationSection.setCanCollapse(true);
        groupIdentificationSection.setExpanded(true);
        groupIdentificationSection.setTitle(resourceString.getLocalizedString("permissionList"));
        groupIdentificationSection.setName("page_createRoleWindow_SectionStackSection_CheckBox");
        permissionsTreeGrid = new PermissionsTreeGrid(mode, domainId);
        permissionTreeGrid = permissionsTreeGrid.getPermissionsTreeGrid();
        permissionTree = permissionsTreeGrid.getPermissionsTree();
        // The set's iteration order decides node order in the array below; the raw cast relies on
        // processPermissionTree returning a LinkedHashSet.
        LinkedHashSet<PermissionsTreeGrid.PermissionsTreeNode> treeNodeSet = null;
        if (mode.equalsIgnoreCase("edit")) {
            List< String> permissionList = Arrays.asList(dsresponse.getAttribute("permissionSet").split(","));
            treeNodeSet = (LinkedHashSet) permissionsTreeGrid.processPermissionTree(permissionList);
        } else {
            treeNodeSet = (LinkedHashSet) permissionsTreeGrid.processPermissionTree();
        }
        // Copies the set into an array because Tree.setData takes TreeNode[].
        TreeNode permissionsTreeNodes[] = new TreeNode[treeNodeSet.size()];
        int i = 0;
        for (PermissionsTreeGrid.PermissionsTreeNode permissionsTreeNode : treeNodeSet) {
            permissionsTreeNodes[i] = permissionsTreeNode;
            i++;
        }
        // New data is only applied when there are at least two nodes; with zero or one node the
        // tree keeps whatever PermissionsTreeGrid already put in it.
        if (permissionsTreeNodes.length > 1) {
            permissionTree.setData(permissionsTreeNodes);
        }
        // Binds the tree to the grid and refreshes the fields so the columns reflect the new data.
        permissionTreeGrid.setData(permissionTree);
        permissionTreeGrid.refreshFields();
        groupIdentificationSection.addItem(permissionTreeGrid);
        permissionTreeGrid.setCanAutoFitFields(true);
        permissionTreeGrid.setCanFreezeFields(false);
        grpDetailsStack.setSections(new SectionStackSection[] { groupIdentificationSection });
        permissionListLayout.addMember(grpDetailsStack);
        return permissionListLayout;
    }

    @Override
    public HLayout createFooterLayout() {
        // Builds the OK and Cancel row and registers both buttons with the base class through
        // setOkButton and setCancelButton.
        final HLayout okAndCancelLayoput = new HLayout();
        okAndCancelLayoput.setWidth100();
        okAndCancelLayoput.setHeight("50");
        okAndCancelLayoput.setAlign(Alignment.CENTER);
        okAndCancelLayoput.setMembersMargin(5);
        okAndCancelLayoput.setMargin(10);

        final IButton okButton = new IButton();
        okButton.setID("createOrEditRoleWindow_okButton");
        okButton.setAutoFit(true);
        okButton.setTitle(resourceString.getLocalizedString("ok"));
        okButton.setAlign(Alignment.CENTER);
        okButton.focus();
        okButton.addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                // validate() runs every field's validators; any failure (length, characters,
                // number range, required) stops here without a request.
                if (!userPreferenceDynamicForm.validate()) {
                    return;
                }

                // Create path: every value travels as a request attribute, while the Record passed
                // to addData is empty.
                if (mode != "edit") {
                    final DSRequest createRolerequest = new DSRequest();
                    createRolerequest.setAttribute("roleName", roleNameTextItem.getDisplayValue());
                    createRolerequest.setAttribute("description", descriptionTextItem.getDisplayValue());
                    // parseLong throws NumberFormatException for text that is not a whole number;
                    // it runs only after the form's validators have accepted the field.
                    createRolerequest.setAttribute("sessionTimeout", Long.parseLong(autoLogoutTextItem.getDisplayValue()));
                    createRolerequest.setAttribute("isRoleCanEdit", allowToModifyPermissionChkBox.getValueAsBoolean());
                    // Falls back to the domain currently held by DomainInfo and writes it back to
                    // the field, so the later role fetch and account window use the same domain.
                    if (domainId == null) {
                        domainId = DomainInfo.getInstance().getDomainId();
                    }
                    createRolerequest.setAttribute("domainId", domainId);
                    createRolerequest.setAttribute("permissionsList", getSelectedPermissionList());
                    roleOperationsDS.addData(new Record(), new DSCallback() {

                        public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
                            // The singleton's stored error code wins over the response's
                            // "errorCode" attribute; null or empty from both counts as success.
                            String errorcode = "";
                            if (RoleOperationsDS.getInstance().getErrorCode() != null) {
                                errorcode = RoleOperationsDS.getInstance().getErrorCode();
                            } else {
                                errorcode = dsResponse.getAttribute("errorCode");
                            } if (errorcode != null && !errorcode.isEmpty()) {
                                // Either of these two codes only flags LoginInfo for logout and
                                // shows no warning; any other non-empty code shows the
                                // creation-failed warning and leaves the window open.
                                if (errorcode.contains("E0021") || errorcode.contains("E0026")) {
                                    LoginInfo.logout = true;
                                    LoginInfo.setValidateResultFlg(false);
                                } else {
                                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("roleCreationFailed"));
                                }
                            } else {
                                // On success the window closes first, the domain tabs are
                                // refreshed, and the user is asked whether to continue with
                                // account creation.
                                createRoleWindow.destroy();
                                DomainManager.getInstance().getDomainTabLayout().refreshTabs();
                                SC.ask(resourceString.getLocalizedString("createRoleSuccess"), new BooleanCallback() {

                                    public void execute(Boolean value) {

                                        // A null or false answer ends the flow here; only a true
                                        // answer fetches the domain's roles.
                                        if (value != null && value) {
                                            RoleListDS getRoleList = new RoleListDS();
                                            Criteria criteria = new Criteria();
                                            if (domainId == null) {
                                                domainId = DomainInfo.getInstance().getDomainId();
                                            }
                                            criteria.setAttribute("domainId", domainId);
                                            getRoleList.fetchData(criteria, new DSCallback() {

                                                public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
                                                    JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;
                                                    String errorCode = JSOHelper.getAttribute(responseJavaScriptObject, "errorCode");
                                                    if (errorCode == null || errorCode.isEmpty()) {

                                                        // With 30 or more rows the roles are fetched again
                                                        // through getRoleList with an explicit count; for
                                                        // example 45 rows leads to getRoleList(45), which
                                                        // asks for rows 0 to 45. Below 30 this response is
                                                        // used directly.
                                                        if (dsResponse.getTotalRows() >= 30) {
                                                            getRoleList(dsResponse.getTotalRows());
                                                        } else {
                                                            Record[] responseRecords = dsResponse.getData();
                                                            roleListMap.clear();
                                                            for (int iRecord = 0; iRecord < responseRecords.length; iRecord++) {
                                                                final String roleId = responseRecords[iRecord].getAttribute("roleId");
                                                                final String roleName = responseRecords[iRecord].getAttribute("roleName");
                                                                // A missing "isPrivateRole" parses as false, so such
                                                                // a role is listed; only roles marked true are left
                                                                // out.
                                                                final boolean isPrivateRole = Boolean.parseBoolean(responseRecords[iRecord].getAttribute("isPrivateRole"));
                                                                if (!isPrivateRole) {
                                                                    roleListMap.put(roleId, roleName);
                                                                }
                                                            }
                                                            // roleListTabLayout is whatever setInstance stored,
                                                            // or null if it was never called.
                                                            CreateOrEditAccountWindow createaccount = new CreateOrEditAccountWindow(
                                                                    roleListTabLayout, domainId, targetGroupId);
                                                            createaccount.setRoleListMap(roleListMap);
                                                            // The count is the server's total, private roles
                                                            // included, so it can exceed the size of
                                                            // roleListMap.
                                                            createaccount.totalRolesCount = dsResponse.getTotalRows();
                                                            createaccount.openWindow();

                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    }, createRolerequest);
                } else {

                    // Editing the logged-in account's own role closes the window without sending
                    // anything.
                    if (LoginInfo.getInstance().getRoleId().equalsIgnoreCase(record.getAttribute("roleId"))) {
                        createRoleWindow.destroy();
                    } else {
                        // The update is skipped only when the role was not editable before and the
                        // box is still unchecked. Before true, now false sends an update; before
                        // false, now true also sends one.
                        if (!(allowToModifyPermissionChkBox.getValueAsBoolean() || editRoleValBfrChange)) {
                            createRoleWindow.destroy();
                        } else {
                            if (domainId == null) {
                                domainId = DomainInfo.getInstance().getDomainId();
                            }
                            // Update path: like create, but it also carries the roleId and the
                            // non-selected permissions so the server can see which ones were
                            // removed.
                            final DSRequest updateRolerequest = new DSRequest();
                            updateRolerequest.setAttribute("roleId", record.getAttribute("roleId"));
                            updateRolerequest.setAttribute("roleName", roleNameTextItem.getDisplayValue());
                            updateRolerequest.setAttribute("description", descriptionTextItem.getDisplayValue());
                            // Same parse as on create; the form validated this field before this
                            // point.
                            updateRolerequest.setAttribute("sessionTimeout", Long.parseLong(autoLogoutTextItem.getDisplayValue()));
                            updateRolerequest.setAttribute("domainId", domainId);
                            updateRolerequest.setAttribute("isRoleCanEdit", allowToModifyPermissionChkBox.getValueAsBoolean());
                            updateRolerequest.setAttribute("permissionsList", getSelectedPermissionList());
                            updateRolerequest.setAttribute("NonSelectedPermissionsList", getNonSelectedPermissionList());
                            roleOperationsDS.updateData(new Record(), new DSCallback() {

                                public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
                                    // Same error resolution as on create, but failures show the
                                    // generic request-failed warning.
                                    String errorcode = "";
                                    if (RoleOperationsDS.getInstance().getErrorCode() != null) {
                                        errorcode = RoleOperationsDS.getInstance().getErrorCode();
                                    } else {
                                        errorcode = dsResponse.getAttribute("errorCode");
                                    } if (errorcode != null && !errorcode.isEmpty()) {
                                        if (errorcode.contains("E0021") || errorcode.contains("E0026")) {
                                            LoginInfo.logout = true;
                                            LoginInfo.setValidateResultFlg(false);
                                        } else {
                                            SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("requestFailed"));
                                        }
                                    } else {
                                        createRoleWindow.destroy();
                                        DomainManager.getInstance().getDomainTabLayout().refreshTabs();
                                    }
                                }
                            }, updateRolerequest);
                        }
                    }
                }
            }
        });

        // Cancel destroys the window without sending any request.
        final IButton cancelButton = new IButton(resourceString.getLocalizedString("cancel"));
        cancelButton.setAutoFit(true);
        cancelButton.setID("createOrEditRoleWindow_cancelButton");
        cancelButton.setAlign(Alignment.CENTER);
        cancelButton.addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                createRoleWindow.destroy();
            }
        });
        okAndCancelLayoput.addMember(okButton);
        okAndCancelLayoput.addMember(cancelButton);
        setOkButton(okButton);
        setCancelButton(cancelButton);
        return okAndCancelLayoput;
    }

    /**
     *This method creates  a form  for creating or modifying role
     */
    private DynamicForm getUserPreferenceDynamicForm() {
        // Builds the form into the field; addCustomLayout reads the field and ignores the returned
        // value.
        userPreferenceDynamicForm = new DynamicForm();
        // An empty prefix and no required-field highlighting keep required titles looking like the
        // others; errors are shown through the blur handlers' icons instead.
        userPreferenceDynamicForm.setRequiredTitlePrefix("");
        userPreferenceDynamicForm.setHiliteRequiredFields(false);
        userPreferenceDynamicForm.setColWidths(new Object[] {100 });
        userPreferenceDynamicForm.setNumCols(4);
        userPreferenceDynamicForm.setAlign(Alignment.CENTER);
        userPreferenceDynamicForm.setAutoFocus(true);
        userPreferenceDynamicForm.setLeft(285);
        userPreferenceDynamicForm.setMargin(15);
        userPreferenceDynamicForm.setID("createOrEditRole_DynamicForm");

        // Role names are limited to 64 characters and descriptions to 100. Because each validator
        // stops the chain on failure, the first failing rule is the one reported.
        LengthRangeValidator roleNameLengthValidator = new LengthRangeValidator();
        roleNameLengthValidator.setMax(64);
        roleNameLengthValidator.setStopIfFalse(true);

        LengthRangeValidator descritionLengthValidator = new LengthRangeValidator();
        descritionLengthValidator.setMax(100);
        descritionLengthValidator.setStopIfFalse(true);

        RegExpValidator roleNameStringValidatorForSpeacialChar = new RegExpValidator();
        // Rejects any of < > / : * ? " |. The pattern allows zero characters, so an empty name
        // passes here and is caught by the required flag.
        roleNameStringValidatorForSpeacialChar.setExpression("^([^<>/:*?\"|])*$");
        roleNameStringValidatorForSpeacialChar.setStopIfFalse(true);

        RegExpValidator roleNameStringValidatorForSpace = new RegExpValidator();
        // The pattern has no anchors, so it passes when the text holds at least one non-whitespace
        // character; a name made only of spaces fails.
        roleNameStringValidatorForSpace.setExpression("[\\S]");
        roleNameStringValidatorForSpace.setStopIfFalse(true);

        // One instance is shared by the role name and description fields.
        CustomValidatorUnicodeComparing customValidatorForSpecialcharacterForgroupName = new CustomValidatorUnicodeComparing();
        customValidatorForSpecialcharacterForgroupName.setStopIfFalse(true);

        IsLongCustomValidator isLongValidator = new IsLongCustomValidator();
        isLongValidator.setStopIfFalse(true);

        // Auto-logout must fall between 10 and 9999; the integer check listed before it stops the
        // chain first on non-numeric text.
        IsLongCustomRangeValidator autoLogoutRangeValidator = new IsLongCustomRangeValidator();
        autoLogoutRangeValidator.setMin(10);
        autoLogoutRangeValidator.setMax(9999);
        autoLogoutRangeValidator.setStopIfFalse(true);

        roleNameTextItem = new TextItem();
        roleNameTextItem.setTitle(resourceString.getLocalizedString("roleName"));
        roleNameTextItem.setRequired(true);
        roleNameTextItem.setName("roleName");
        roleNameTextItem.setLeft(300);
        roleNameTextItem.setWrapTitle(false);
        roleNameTextItem.setValidateOnExit(true);
        roleNameTextItem.setShowErrorStyle(false);
        // Validators run in this order: length, then non-blank, then forbidden characters, then
        // the custom Unicode check.
        roleNameTextItem.setValidators(roleNameLengthValidator, roleNameStringValidatorForSpace, roleNameStringValidatorForSpeacialChar, customValidatorForSpecialcharacterForgroupName);
        roleNameTextItem.addBlurHandler(new BlurHandler() {

            // Shows the error icon when validation fails or when the name is empty.
            public void onBlur(BlurEvent event) {
                if (!roleNameTextItem.validate()) {
                    roleNameTextItem.setShowErrorIcon(true);
                } else {
                    if (roleNameTextItem.getValueAsString() == null || roleNameTextItem.getValueAsString().isEmpty()) {
                        roleNameTextItem.setShowErrorIcon(true);
                    }
                }
            }
        });

        descriptionTextItem = new TextItem();
        descriptionTextItem.setTitle(resourceString.getLocalizedString("description"));
        descriptionTextItem.setName("description");
        descriptionTextItem.setWrapTitle(false);
        descriptionTextItem.setShowErrorStyle(false);
        descriptionTextItem.setValidators(descritionLengthValidator, customValidatorForSpecialcharacterForgroupName);
        descriptionTextItem.addBlurHandler(new BlurHandler() {

            // Same icon logic as the role name, so an empty description also gets the icon even
            // though the field is not required.
            public void onBlur(BlurEvent event) {
                if (!descriptionTextItem.validate()) {
                    descriptionTextItem.setShowErrorIcon(true);
                } else {
                    if (descriptionTextItem.getValueAsString() == null || descriptionTextItem.getValueAsString().isEmpty()) {
                        descriptionTextItem.setShowErrorIcon(true);
                    }
                }
            }
        });

        autoLogoutTextItem = new TextItem();
        autoLogoutTextItem.setTitle(resourceString.getLocalizedString("autoLogout"));
        autoLogoutTextItem.setName("sessionTimeout");
        autoLogoutTextItem.setWrapTitle(false);
        autoLogoutTextItem.setShowErrorStyle(false);
        autoLogoutTextItem.setRequired(true);
        // Applies in create mode; updateRoleInfo overwrites it in edit mode with the server's
        // sessionTimeout.
        autoLogoutTextItem.setDefaultValue(DEFAULT_AUTO_LOGOUT_TIME);
        autoLogoutTextItem.setValidators(isLongValidator, autoLogoutRangeValidator);
        autoLogoutTextItem.setValidateOnExit(true);
        autoLogoutTextItem.setHint(resourceString.getLocalizedString("autoLogoutRangeHint"));
        autoLogoutTextItem.setWrapHintText(false);
        autoLogoutTextItem.setUseDisabledHintStyleForReadOnly(true);
        autoLogoutTextItem.addBlurHandler(new BlurHandler() {

            public void onBlur(BlurEvent event) {
                // Validates on blur so range errors show before OK is pressed.
                autoLogoutTextItem.validate();
            }
        });

        allowToModifyPermissionChkBox = new CheckboxItem();
        allowToModifyPermissionChkBox.setTitle(resourceString.getLocalizedString("mutableRole"));
        allowToModifyPermissionChkBox.setName("isRoleCanEdit");
        allowToModifyPermissionChkBox.setWrapTitle(false);
        allowToModifyPermissionChkBox.setStartRow(false);
        allowToModifyPermissionChkBox.setShowTitle(false);
        // Checked by default for new roles; in edit mode updateRoleInfo sets the server value,
        // which does not fire this changed handler.
        allowToModifyPermissionChkBox.setValue(true);
        allowToModifyPermissionChkBox.addChangedHandler(new ChangedHandler() {

            public void onChanged(ChangedEvent event) {
                // Only edit mode reacts. Checking re-enables fields and nodes and re-applies the
                // server's selections, which also disables again any node whose permissionSet flag
                // is "false". Unchecking disables everything.
                if (mode.equalsIgnoreCase("edit")) {
                    if (allowToModifyPermissionChkBox.getValueAsBoolean()) {
                        // openAll makes every node a visible row, so indices 0 to node count minus
                        // one passed to getRecord reach each node.
                        permissionTreeGrid.getTree().openAll();
                        descriptionTextItem.enable();
                        autoLogoutTextItem.enable();
                        roleNameTextItem.enable();
                        int length = permissionTreeGrid.getTree().getAllNodes().length;
                        for (int index = 0; index < length; index++) {
                            permissionTreeGrid.getRecord(index).setEnabled(true);
                        }
                        addDBPermissionTOListGrid(dsresponse);
                        permissionTreeGrid.redraw();
                        permissionTreeGrid.refreshFields();
                    } else {
                        permissionTreeGrid.getTree().openAll();
                        descriptionTextItem.disable();
                        autoLogoutTextItem.disable();
                        roleNameTextItem.disable();
                        int length = permissionTreeGrid.getTree().getAllNodes().length;
                        for (int index = 0; index < length; index++) {
                            permissionTreeGrid.getRecord(index).setEnabled(false);
                        }
                        permissionTreeGrid.refreshFields();
                    }
                }

            }
        });
        // The editable checkbox is shown when the login domain differs from the current domain, or
        // when it matches and a different non-null domainId was passed in; otherwise a spacer
        // keeps the same four-column positions.
        if (LoginInfo.getInstance().getDomainId().equalsIgnoreCase(DomainInfo.getInstance().getDomainId())) {
            if ((domainId != null) && (!LoginInfo.getInstance().getDomainId().equalsIgnoreCase(domainId))) {
                userPreferenceDynamicForm.setItems(roleNameTextItem, allowToModifyPermissionChkBox, descriptionTextItem, new SpacerItem(),autoLogoutTextItem);
            } else {
                userPreferenceDynamicForm.setItems(roleNameTextItem, new SpacerItem(), descriptionTextItem, new SpacerItem(), autoLogoutTextItem);
            }
        } else {
            userPreferenceDynamicForm.setItems(roleNameTextItem, allowToModifyPermissionChkBox, descriptionTextItem , new SpacerItem(),autoLogoutTextItem);
        }

        // Puts the cursor in the role name when the form first appears.
        userPreferenceDynamicForm.focusInItem("roleName");
        return userPreferenceDynamicForm;
    }

    /**
     *This method adds  permission  in ListGrid
     */
    public void addDBPermissionTOListGrid(DSResponse dsresponse) {
        // Each permission attribute missing from the response becomes "false", which leaves its
        // node unselected. The parameter shadows the field of the same name.
        String deviceCloning = dsresponse.getAttribute("deviceCloning") == null ? "false" : dsresponse.getAttribute("deviceCloning"); 
        selectPermissionListGridRecord(PermissionsEnum.DEVICECLONING, deviceCloning, permissionSet.getDeviceCloning());
        String fileDistribution = dsresponse.getAttribute("fileDistribution") == null ? "false" : dsresponse.getAttribute("fileDistribution");
        selectPermissionListGridRecord(PermissionsEnum.FILEDISTRIBUTION, fileDistribution, permissionSet.getFileDistribution());
        String group = dsresponse.getAttribute("group")==null ? "false" : dsresponse.getAttribute("group");
        selectPermissionListGridRecord(PermissionsEnum.GROUP, group, permissionSet.getGroup());
        String systemString = dsresponse.getAttribute("system")==null ? "false" : dsresponse.getAttribute("system");
        selectPermissionListGridRecord(PermissionsEnum.SYSTEM, systemString, permissionSet.getSystem());
        // When the login domain is the current domain, the three service permissions share the
        // single SERVICEFEATURES node. It is selected if any of the three is "true" on the role,
        // and disabled unless at least one of the three permissionSet flags is "true".
        if (LoginInfo.getInstance().getDomainId().equalsIgnoreCase(DomainInfo.getInstance().getDomainId())) {
            String service = dsresponse.getAttribute("service")==null ? "false" : dsresponse.getAttribute("service");
            String filedSupportSystem = dsresponse.getAttribute("fieldSupportSystem")==null ? "false" : dsresponse.getAttribute("fieldSupportSystem");
            String firmwareUpdate = dsresponse.getAttribute("firmwareUpdate")==null ? "false" : dsresponse.getAttribute("firmwareUpdate");
            if (service.equalsIgnoreCase("true") || filedSupportSystem.equalsIgnoreCase("true")
                    || firmwareUpdate.equalsIgnoreCase("true")) {    
                if ("true".equals(permissionSet.getService()) || "true".equals(permissionSet.getFieldSupportSystem())
                        || "true".equals(permissionSet.getFirmwareUpdate())) {
                    // Example: the role has fieldSupportSystem "true" and permissionSet has
                    // service "true", so the node is selected and stays enabled.
                    selectPermissionListGridRecord(PermissionsEnum.SERVICEFEATURES, "true", "true");
                } else {
                    selectPermissionListGridRecord(PermissionsEnum.SERVICEFEATURES, "true", "false");
                }
            }
        } else {
            // In other domains each service permission has its own node, selected and locked
            // independently.
            String service = dsresponse.getAttribute("service")==null ? "false" : dsresponse.getAttribute("service");
            selectPermissionListGridRecord(PermissionsEnum.SERVICE, service, permissionSet.getService());
            String filedSupportSystem = dsresponse.getAttribute("fieldSupportSystem")==null ? "false" : dsresponse.getAttribute("fieldSupportSystem");
            selectPermissionListGridRecord(PermissionsEnum.FIELDSUPPORTSYSTEM, filedSupportSystem, permissionSet.getFieldSupportSystem());
            String firmwareUpdate = dsresponse.getAttribute("firmwareUpdate")==null ? "false" : dsresponse.getAttribute("firmwareUpdate");
            selectPermissionListGridRecord(PermissionsEnum.FIRMWAREUPDATE, firmwareUpdate, permissionSet.getFirmwareUpdate());
        }
        String cloudService = dsresponse.getAttribute("cloudService") == null ? "false" : dsresponse.getAttribute("cloudService");
        selectPermissionListGridRecord(PermissionsEnum.CLOUDSERVICE, cloudService, permissionSet.getCloudService());
        String agentInstall = dsresponse.getAttribute("agentInstall")==null ? "false" : dsresponse.getAttribute("agentInstall");
        selectPermissionListGridRecord(PermissionsEnum.AGENTINSTALL, agentInstall, permissionSet.getAgentInstall());
        String powerManagement = dsresponse.getAttribute("powerManagement")==null ? "false" : dsresponse.getAttribute("powerManagement");
        selectPermissionListGridRecord(PermissionsEnum.POWERMANAGEMENT, powerManagement, permissionSet.getPowerManagement());
        String advancedFeatureBasic = dsresponse.getAttribute("advancedFeatureBasic")==null ? "false" : dsresponse.getAttribute("advancedFeatureBasic");
        selectPermissionListGridRecord(PermissionsEnum.ADVANCEDFEATUREBASIC, advancedFeatureBasic, permissionSet.getAdvancedFeatureBasic());
        String account = dsresponse.getAttribute("account")==null ? "false" : dsresponse.getAttribute("account");
        selectPermissionListGridRecord(PermissionsEnum.ACCOUNT, account, permissionSet.getAccount());
        String domain = dsresponse.getAttribute("domain")==null ? "false" : dsresponse.getAttribute("domain");
        selectPermissionListGridRecord(PermissionsEnum.DOMAIN,domain, permissionSet.getDomain());
    }

    /**
     *This method fills the form and permission tree with the selected role's info
     */
    private void updateRoleInfo() {
        // Without a record nothing is filled in, although getPermissionListLayout has already read
        // dsresponse.
        if (record != null) {
            selectedRoleId = record.getAttribute("roleId");
            addDBPermissionTOListGrid(dsresponse);
            String roleName = dsresponse.getAttribute("roleName");
            String descr = dsresponse.getAttribute("description");
            boolean isRoleCanEdit = Boolean.parseBoolean(dsresponse.getAttribute("isRoleCanEdit"));
            allowToModifyPermissionChkBox.setValue(isRoleCanEdit);
            // Kept so the OK handler can tell whether the role was editable before the user
            // touched the checkbox.
            editRoleValBfrChange = isRoleCanEdit;
            descriptionTextItem.setValue(descr);
            String sessionTimeout = dsresponse.getAttribute("sessionTimeout");
            autoLogoutTextItem.setValue(sessionTimeout);
            roleNameTextItem.setValue(roleName);
            // Validates at once so a stored name that breaks the current rules is flagged
            // immediately.
            roleNameTextItem.validate();
            // The logged-in account's own role, or a role not marked editable, is shown read-only:
            // every node row and all three text fields are disabled.
            if (LoginInfo.getInstance().getRoleId().equalsIgnoreCase(selectedRoleId) || !isRoleCanEdit) {
                int length = permissionTreeGrid.getTree().getAllNodes().length;
                for (int index = 0; index < length; index++) {
                    permissionTreeGrid.getRecord(index).setEnabled(false);
                }
                descriptionTextItem.disable();
                roleNameTextItem.disable();
                autoLogoutTextItem.disable();
            }
        }
    }

    /**
     *This method selecting   PermissionListGrid Record
     */
    private void selectPermissionListGridRecord(PermissionsEnum id, String recordValue,String permAvailableInLoginAcct) {
        // Only "true", in any case, selects a node. Nodes are looked up by their "permissionId"
        // value and a missing node is ignored. A node is disabled only for an explicit "false", so
        // a null flag leaves it enabled.
        if ("true".equalsIgnoreCase(recordValue)) {
            TreeNode treeNode = permissionTreeGrid.getTree().find("permissionId", id);
            if (treeNode != null) {
                permissionTreeGrid.selectRecord(treeNode);
                if (permAvailableInLoginAcct != null && "false".equalsIgnoreCase(permAvailableInLoginAcct)) {
                    treeNode.setEnabled(false);
                }
            }
        }
    }

    public void setInstance(RoleListTabLayout roleListTabLayout) {
        // Stores the tab layout that is passed to the account window opened after a create.
        this.roleListTabLayout = roleListTabLayout;
    }
    
    /**
     *This method retrieving selected permission list
     */
    public String getSelectedPermissionList( ) {
        // Builds ` "name",` for each selected node whose permissionSet flag is "true", then drops
        // the last comma; for example group and system give ` "group", "system"`. With no tree or
        // no qualifying selection it returns "".
        String seletedPermissions="";
        if (permissionTreeGrid != null) {
	        ListGridRecord[] PermissionListGRidSelectedRecords = permissionTreeGrid.getSelectedRecords();
	        StringBuffer selectedPermissionList=new StringBuffer();
	        for (ListGridRecord records: PermissionListGRidSelectedRecords) {
	            // Every selected record must carry a PermissionsEnum under "permissionId"; a null
	            // value would make the switch throw NullPointerException.
	            PermissionsEnum selectedpermisson = (PermissionsEnum) records.getAttributeAsObject("permissionId"); 
	            switch (selectedpermisson) {
		            case SERVICE:
		                if ("true".equalsIgnoreCase(permissionSet.getService())) {
		                    selectedPermissionList.append(" \"").append("service").append("\",");
		                }
		                break;
		            case GROUP:
		                if ("true".equalsIgnoreCase(permissionSet.getGroup())) {
		                    selectedPermissionList.append(" \"").append("group").append("\",");
		                }
		                break;
		            case SYSTEM:
		                if ("true".equalsIgnoreCase(permissionSet.getSystem())) {
		                    selectedPermissionList.append(" \"").append("system").append("\",");
		                }
		                break;
		            case FIELDSUPPORTSYSTEM:
		                if ("true".equalsIgnoreCase(permissionSet.getFieldSupportSystem())) {
		                    selectedPermissionList.append(" \"").append("fieldSupportSystem").append("\",");
		                }
		                break;
		            case FIRMWAREUPDATE:
		                if ("true".equalsIgnoreCase(permissionSet.getFirmwareUpdate())) {
		                    selectedPermissionList.append(" \"").append("firmwareUpdate").append("\",");
		                }
		                break;
		            case CLOUDSERVICE:
		                if ("true".equalsIgnoreCase(permissionSet.getCloudService())) {
		                    selectedPermissionList.append(" \"").append("cloudService").append("\",");
		                }
		                break;
		            case DEVICECLONING:
		                if ("true".equalsIgnoreCase(permissionSet.getDeviceCloning())) {
		                    selectedPermissionList.append(" \"").append("deviceCloning").append("\",");
		                }
		                break;
		            case FILEDISTRIBUTION:
		                if ("true".equalsIgnoreCase(permissionSet.getFileDistribution())) {
		                    selectedPermissionList.append(" \"").append("fileDistribution").append("\",");
		                }
		                break;
		            case AGENTINSTALL:
		                if ("true".equalsIgnoreCase(permissionSet.getAgentInstall())) {
		                    selectedPermissionList.append(" \"").append("agentInstall").append("\",");
		                }
		                break;
		            case POWERMANAGEMENT:
		                if ("true".equalsIgnoreCase(permissionSet.getPowerManagement())) {
		                    selectedPermissionList.append(" \"").append("powerManagement").append("\",");
		                }
		                break;
		            case ADVANCEDFEATUREBASIC:
		                if ("true".equalsIgnoreCase(permissionSet.getAdvancedFeatureBasic())) {
		                    selectedPermissionList.append(" \"").append("advancedFeatureBasic").append("\",");
		                }
		                break;
		            case ACCOUNT:
		                if ("true".equalsIgnoreCase(permissionSet.getAccount())) {
		                    selectedPermissionList.append(" \"").append("account").append("\",");
		                }
		                break;
		            case DOMAIN:
		                if ("true".equalsIgnoreCase(permissionSet.getDomain())) {
		                    selectedPermissionList.append(" \"").append("domain").append("\",");
		                }
		                break;
		            case SERVICEFEATURES:
		                // SERVICEFEATURES expands into up to three entries from
		                // getServicePermissionList, each ending with a comma; the final comma is
		                // removed below.
		                selectedPermissionList.append(getServicePermissionList());
		                break;
	                default:
	                    //Nothing to do here
	                    break;
        		}
            }
            seletedPermissions = selectedPermissionList.toString();
            if (seletedPermissions != null && !seletedPermissions.isEmpty()) {
                // Only the last character is cut, so the leading space of the first entry remains.
                seletedPermissions = seletedPermissions.substring(0, seletedPermissions.length() - 1);
            }
        }    
        return seletedPermissions;
    }

    /**
     *This method retrieving non-selected permission list
     */
    public String getNonSelectedPermissionList() {
        // Walks every node, not only visible rows, and lists each unselected one. Unlike the
        // selected list it does not check permissionSet, so a permission the login account lacks
        // is still reported as unselected.
        String nonSeletedPermissions = "";
        if (permissionTreeGrid != null) {
	        TreeNode[] treenodes = permissionTreeGrid.getTree().getAllNodes();
	        StringBuffer nonSelectedPermissionList = new StringBuffer();
	        for (TreeNode records : treenodes) {
	            PermissionsEnum selectedpermisson = (PermissionsEnum) records.getAttributeAsObject("permissionId");
	            switch (selectedpermisson) {
	            case SERVICE:
	                if (!permissionTreeGrid.isSelected(records)) {
	                    nonSelectedPermissionList.append(" \"").append("service").append("\",");
	                }
	                break;
	            case GROUP:
	                if (!permissionTreeGrid.isSelected(records)) {
	                    nonSelectedPermissionList.append(" \"").append("group").append("\",");
	                }
	                break;
	            case SYSTEM:
	                if (!permissionTreeGrid.isSelected(records)) {
	                    nonSelectedPermissionList.append(" \"").append("system").append("\",");
	                }
	                break;
	            case FIELDSUPPORTSYSTEM:
	                if (!permissionTreeGrid.isSelected(records)) {
	                    nonSelectedPermissionList.append(" \"").append("fieldSupportSystem").append("\",");
	                }
	                break;
	            case FIRMWAREUPDATE:
	                if (!permissionTreeGrid.isSelected(records)) {
	                    nonSelectedPermissionList.append(" \"").append("firmwareUpdate").append("\",");
	                }
	                break;
	            case CLOUDSERVICE:
	                if (!permissionTreeGrid.isSelected(records)) {
	                    nonSelectedPermissionList.append(" \"").append("cloudService").append("\",");
	                }
	                break;
	            case DEVICECLONING:
	                if (!permissionTreeGrid.isSelected(records)) {
	                    nonSelectedPermissionList.append(" \"").append("deviceCloning").append("\",");
	                }
	                break;
	            case FILEDISTRIBUTION:
	                if (!permissionTreeGrid.isSelected(records)) {
	                    nonSelectedPermissionList.append(" \"").append("fileDistribution").append("\",");
	                }
	                break;
	            case AGENTINSTALL:
	                if (!permissionTreeGrid.isSelected(records)) {
	                    nonSelectedPermissionList.append(" \"").append("agentInstall").append("\",");
	                }
	                break;
	            case POWERMANAGEMENT:
	                if (!permissionTreeGrid.isSelected(records)) {
	                    nonSelectedPermissionList.append(" \"").append("powerManagement").append("\",");
	                }
	                break;
	            case ADVANCEDFEATUREBASIC:
	                if (!permissionTreeGrid.isSelected(records)) {
	                    nonSelectedPermissionList.append(" \"").append("advancedFeatureBasic").append("\",");
	                }
	                break;
	            case ACCOUNT:
	                if (!permissionTreeGrid.isSelected(records)) {
	                    nonSelectedPermissionList.append(" \"").append("account").append("\",");
	                }
	                break;
	            case DOMAIN:
	                if (!permissionTreeGrid.isSelected(records)) {
	                    nonSelectedPermissionList.append(" \"").append("domain").append("\",");
	                }
	                break;
	            case SERVICEFEATURES:
	                if (!permissionTreeGrid.isSelected(records)) {
	                    // An unselected SERVICEFEATURES node adds the names that
	                    // getServicePermissionList reports as "true" in its map.
	                    nonSelectedPermissionList.append(getServicePermissionList());
	                }
	                break;
                default:
                    //Nothing to do here
                    break;
	        	}
            }
            nonSeletedPermissions = nonSelectedPermissionList.toString();
            if (nonSeletedPermissions != null && !nonSeletedPermissions.isEmpty()) {
                // Same trailing-comma removal as the selected list, taken from the buffer; the
                // result is identical.
                nonSeletedPermissions = nonSelectedPermissionList.substring(0, nonSeletedPermissions.length() - 1);
            }
        }    
        return nonSeletedPermissions;
    }
    
    /**
     *This method for getting role list for Account 
     * @param totalRolesCount(max count for role list)
     */
    public void getRoleList(final int totalRolesCount) {
        // Fetches every role of the domain with an explicit count and a row window of 0 to
        // totalRolesCount, then builds the same non-private map as the create callback. domainId
        // is not defaulted here; the create path has already filled it.
        RoleListDS getRoleList = new RoleListDS();
        Criteria criteria = new Criteria();
        final DSRequest dsRequest = new DSRequest();
        criteria.setAttribute("domainId", domainId);
        getRoleList.setCount(totalRolesCount);
        getRoleList.setStartIndex(0);
        dsRequest.setStartRow(0);
        dsRequest.setEndRow(totalRolesCount);
        getRoleList.fetchData(criteria, new DSCallback() {

            public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
                JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;
                String errorCode = JSOHelper.getAttribute(responseJavaScriptObject, "errorCode");
                if (errorCode == null || errorCode.isEmpty()) {
                    Record[] responseRecords = dsResponse.getData();
                    roleListMap.clear();
                    for (int iRecord = 0; iRecord < responseRecords.length; iRecord++) {
                        final String roleId = responseRecords[iRecord].getAttribute("roleId");
                        final String roleName = responseRecords[iRecord].getAttribute("roleName");
                        final boolean isPrivateRole = Boolean.parseBoolean(responseRecords[iRecord].getAttribute("isPrivateRole"));
                        if (!isPrivateRole) {
                            roleListMap.put(roleId, roleName);
                        }
                    }
                    // A fresh account window is opened each time with the full map and the
                    // server's total row count.
                    CreateOrEditAccountWindow createaccount = new CreateOrEditAccountWindow(roleListTabLayout, domainId, targetGroupId);
                    createaccount.setRoleListMap(roleListMap);
                    createaccount.totalRolesCount = dsResponse.getTotalRows();
                    createaccount.openWindow();
                }
            }
        }, dsRequest);
    }
    
    /**
    *This method retrieving service permission list
    */
    public StringBuffer getServicePermissionList() {
        // Outside edit mode, it reads PermissionsTreeGrid's map and lists a service permission
        // only if that map and permissionSet both say "true". In edit mode, it uses
        // permissionListMap when any of its three entries differs from "false", otherwise
        // PermissionsTreeGrid's map, and it does not check permissionSet.
        StringBuffer selectedPermissionList = new StringBuffer();
        if (mode != "edit") {
            permListMap.clear();
            permListMap = PermissionsTreeGrid.getPermissionListMap();
            // All three keys must be present in whichever map is read, or get returns null and
            // equalsIgnoreCase throws.
            if (permListMap.get("service").equalsIgnoreCase("true")
                    && "true".equalsIgnoreCase(permissionSet.getService())) {
                selectedPermissionList.append(" \"").append("service").append("\",");
            }
            if (permListMap.get("fieldSupportSystem").equalsIgnoreCase("true")
                    && "true".equalsIgnoreCase(permissionSet.getFieldSupportSystem())) {
                selectedPermissionList.append(" \"").append("fieldSupportSystem").append("\",");
            }
            if (permListMap.get("firmwareUpdate").equalsIgnoreCase("true")
                    && "true".equalsIgnoreCase(permissionSet.getFirmwareUpdate())) {
                selectedPermissionList.append(" \"").append("firmwareUpdate").append("\",");
            }
        } else {
            permListMap.clear();
            // As seeded in addCustomLayout all three entries are "false", so this branch reads
            // PermissionsTreeGrid's map.
            if (permissionListMap.get("service").equalsIgnoreCase("false") 
                    && permissionListMap.get("fieldSupportSystem").equalsIgnoreCase("false") 
                    && permissionListMap.get("firmwareUpdate").equalsIgnoreCase("false") ) {
                permListMap = PermissionsTreeGrid.getPermissionListMap();
            } else {
                permListMap = permissionListMap;
            }
            // Example: with service and firmwareUpdate set to "true" the buffer holds ` "service",
            // "firmwareUpdate",`; the trailing comma is kept for the caller to strip.
            if (permListMap.get("service").equalsIgnoreCase("true")) {
                selectedPermissionList.append(" \"").append("service").append("\",");
            }
            if (permListMap.get("fieldSupportSystem").equalsIgnoreCase("true")) {
                selectedPermissionList.append(" \"").append("fieldSupportSystem").append("\",");
            }
            if (permListMap.get("firmwareUpdate").equalsIgnoreCase("true")) {
                selectedPermissionList.append(" \"").append("firmwareUpdate").append("\",");
            }
        }
        return selectedPermissionList;
    }
}
