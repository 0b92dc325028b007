/*
 * Builds and drives the roles tab for the current domain: a menu button, a server-backed grid of
 * roles, and the create, edit and delete flows reached from the menu and from per-row icons.
 * addListGrid must run first, because it creates roleListgrid, which every other method uses, and
 * calls addMenu so the menu exists before the button is placed. Grid fetches, edits and deletes
 * all send the domain id from DomainInfo, so the tab always works against whichever domain is
 * selected at that moment. Delete results are turned into messages by error code, and success
 * triggers a refresh of the domain tabs through DomainManager.
 */
package srdm.cloud.client.view.role;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.ResultSet;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AutoFitWidthApproach;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.SortDirection;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.DataArrivedEvent;
import com.smartgwt.client.widgets.grid.events.DataArrivedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStripButton;

import srdm.cloud.client.common.ImageUrls;
import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.data.AbstractBaseDS;
import srdm.cloud.client.data.role.RoleListDS;
import srdm.cloud.client.data.role.RoleOperationsDS;
import srdm.cloud.client.view.domain.DomainInfo;
import srdm.cloud.client.view.domain.DomainManager;
import srdm.cloud.client.view.layout.UILayout;
import srdm.cloud.client.view.listgrid.UIListGrid;

/**
 * UI Layout of the Roles Tab
 * 
 */
public class RoleListTabLayout extends UILayout {
    /**
     * Prefix for the grid id; getListGridId appends the current domain id to it, so each domain
     * gets its own grid id.
     */
    public static final String                 LISTGRIDID      = "roleListGrid";
    /**
     * Container that holds the grid; addListGrid adds it to the layout below the menu row.
     */
    private Canvas                             rolelistCanvas;
    /**
     * Created only in addListGrid. refreshGrid, getListGrid, the delete paths and the menu's
     * delete item all dereference it, so none of them can run before addListGrid.
     */
    UIListGrid                                 roleListgrid;
 
    /**
     * Opens the menu when clicked, and is also the anchor that addMenu uses to position the menu
     * to its right.
     */
    private ImgButton                          viewMenuButton;
    /** The response of Role operation. */
    DSResponse                                 roleOperResponse;

    @Override
    public void addCustomLayout() {
    }

    /**
     * Builds the layout in this order: menu button, menu, anonymous grid subclass, grid data
     * settings, selection and data handlers, then the menu row and the grid canvas as layout
     * members.
     */
    @Override
    public void addListGrid() {
        // The grid's minimum width below is the same value as this canvas's minimum width, so the
        // two keep their widths in step.
        rolelistCanvas = new Canvas();
        rolelistCanvas.setHeight("95%");
        rolelistCanvas.setWidth100();
        rolelistCanvas.setMinWidth(890);
        HLayout menuLayout = new HLayout();
        menuLayout.setHeight(27);

        viewMenuButton = new ImgButton();
        viewMenuButton.setID("roleListTab_MenuButton");
        viewMenuButton.setWidth(24);
        viewMenuButton.setHeight(24);
        viewMenuButton.setSrc(ImageUrls.MENU_VIEW_24BY24_ICON);
        // Each click calls addMenu again, which builds a new Menu with fresh items and shows it
        // next to this button.
        viewMenuButton.addClickHandler(new ClickHandler() {
            public void onClick(final ClickEvent event) {
                addMenu();
            }
        });
        // Builds the menu once during setup so that menu.getItems() is non-null at the check
        // further down and the button gets added. If showContextMenu is false at this point,
        // addMenu only sets the flag, so the menu stays hidden until the button is clicked.
        addMenu();
        // Anonymous UIListGrid that supplies its columns, fetch criteria, per-row action icons,
        // grid id, count labels and data source through overrides.
        roleListgrid = new UIListGrid() {
            
            public void setMessages() {
                
            }
            @Override
            public boolean addSimpleFilterMenuItem() {
                return true;
            }

            // Defines the columns. Sorting starts on roleName in ascending order, and grouping is
            // turned off for the whole grid.
            @Override
            public void addListGridField() {
                // roleID.
                final ListGridField roleID = new ListGridField("roleId",
                        resourceString.getLocalizedString("roleID"));
                roleID.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
                roleID.setAutoFitWidth(true);
                // The id column is hidden but kept in the field list, so it can still be sorted
                // and can be shown from the grid's column menu.
                roleID.setHidden(true);
                roleID.setCanGroupBy(false);
                roleID.setCanSort(true);
                // roleName.
                final ListGridField roleName = new ListGridField("roleName",
                        resourceString.getLocalizedString("roleName"));
                roleName.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
                // Escaping HTML keeps role names and descriptions that users typed from being
                // rendered as markup in the cell.
                roleName.setEscapeHTML(true);
                roleName.setSortDirection(SortDirection.ASCENDING);
                // description.
                final ListGridField description = new ListGridField("description",
                        resourceString.getLocalizedString("description"));
                description.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
                description.setEscapeHTML(true);
                // sessiontimeout.

                final ListGridField autoLogout = new ListGridField("sessionTimeout",
                        resourceString.getLocalizedString("autoLogoutInMinutes"));

                autoLogout.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
                autoLogout.setEscapeHTML(true);
                // Declared as an integer so the value sorts and filters as a number, with left
                // alignment to match the text columns.
                autoLogout.setType(ListGridFieldType.INTEGER);
                autoLogout.setCellAlign(Alignment.LEFT);
                autoLogout.setAlign(Alignment.LEFT);
                // operations.
                final ListGridField operation = new ListGridField("operation",
                        resourceString.getLocalizedString("operation"));
                operation.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
                // The operation column only holds the edit and delete icons built in
                // createRecordComponent, so filtering, sorting and grouping on it are turned off.
                operation.setCanFilter(false);
                operation.setCanSort(false);
                operation.setCanGroupBy(false);
                operation.setMinWidth(100);
                final ListGridField isAccountLinked = new ListGridField("isLinkedAccount",
                        resourceString.getLocalizedString("isLinkedAccount"));
                isAccountLinked.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
                isAccountLinked.setAutoFitWidth(true);
                isAccountLinked.setHidden(true);
                final ListGridField privateRoleFlag = new ListGridField("isPrivateRole",
                        resourceString.getLocalizedString("privateRole"));
                privateRoleFlag.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
                privateRoleFlag.setAutoFitWidth(true);
                privateRoleFlag.setHidden(true);
                setSortField("roleName");
                setSortDirection(SortDirection.ASCENDING);
                setCanGroupBy(false);
                // Only these five columns are shown. The delete handlers read isLinkedAccount
                // straight from each record's attributes, not from a column.
                setFields(new ListGridField[] { roleID, roleName, description, autoLogout, operation });

            }

            @Override
            public Criteria getCriteria() {
                // Limits every fetch to roles of the currently selected domain.
                final Criteria domainCrit = new Criteria();
                domainCrit.setAttribute("domainId", DomainInfo.getInstance().getDomainId());
                return domainCrit;
            }

            @Override
            protected Canvas createRecordComponent(final ListGridRecord record, final Integer colNum) {
                final String fieldName = getFieldName(colNum);
                final HLayout recordCanvas = new HLayout(3);
                recordCanvas.setHeight(22);
                recordCanvas.setMembersMargin(10);
                recordCanvas.setWidth100();
                recordCanvas.setOverflow(Overflow.HIDDEN);

                if (fieldName.equals("operation")) {
                    final ImgButton editRoleButton = new ImgButton();

                    editRoleButton.setShowDown(false);
                    editRoleButton.setShowRollOver(false);
                    editRoleButton.setSrc(ImageUrls.Domain_24BY24_ICON);
                    editRoleButton.setPrompt(resourceString.getLocalizedString("editRole"));
                    editRoleButton.setHoverWrap(false);
                    editRoleButton.setHeight(16);
                    editRoleButton.setWidth(16);
                    editRoleButton.addClickHandler(new ClickHandler() {

                        public void onClick(final ClickEvent event) {
                            // Before the edit window opens, the role is fetched again by roleId
                            // and domainId, so the window is filled from the server's current data
                            // rather than from the grid row.
                            final Criteria criteria = new Criteria();
                            criteria.setAttribute("roleId", record.getAttribute("roleId"));
                            criteria.setAttribute("domainId", DomainInfo.getInstance().getDomainId());
                            DSRequest dsrequest = new DSRequest();
                            RoleOperationsDS.getInstance().fetchData(criteria, new DSCallback() {
                                
                                public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
                                    String errorcode = dsResponse.getAttribute("errorCode");
                                    // Of the non-empty error codes, only E0019 gets a warning and
                                    // a grid refresh, which drops a role that is gone from the
                                    // list. Any other code shows nothing and opens no window.
                                    if (errorcode != null && !errorcode.isEmpty()) {
                                        if ("E0019".equalsIgnoreCase(errorcode)) {
                                            SC.warn(resourceString.getLocalizedString("error"),
                                                    resourceString.getLocalizedString("specifiedRoleDoesnotExist"));
                                            RoleListTabLayout.this.refreshGrid();
                                        }
                                    }else{
                                        // Stores the latest fetch response on the layout and
                                        // passes it to the edit window, together with the grid
                                        // record and the domain id.
                                        roleOperResponse =  dsResponse;
                                        final CreateOrEditRoleWindow editRole = new CreateOrEditRoleWindow("edit", record,roleOperResponse,
                                                DomainInfo.getInstance().getDomainId());
                                        editRole.setInstance(RoleListTabLayout.this);
                                        if (LoginInfo.getLoginId().equalsIgnoreCase(DomainInfo.getInstance().getDomainId())) {
                                            editRole.setInstance(RoleListTabLayout.this);
                                        }
                                        editRole.openWindow();
                                    }
                                }
                            },dsrequest);
                            
                        }
                    });
                    // canDelete decides, for each row, whether the delete icon can be clicked.
                    boolean isEnabled = record.getAttributeAsBoolean("canDelete");
                    final ImgButton delImg = new ImgButton();
                    delImg.setShowDown(false);
                    delImg.setShowRollOver(false);
                    delImg.setSrc(ImageUrls.IMG_DELETE);
                    delImg.setPrompt(resourceString.getLocalizedString("deleteRole"));
                    delImg.setHoverWrap(false);
                    delImg.setHeight(16);
                    delImg.setWidth(16);
                    if(!isEnabled){
                        delImg.disable();
                        // A row that cannot be deleted is deselected each time its operation cell
                        // is built, so it is normally not part of the selection that the menu's
                        // delete item removes.
                        roleListgrid.deselectRecord(record);
                    }

                    delImg.addClickHandler(new ClickHandler() {
                        public void onClick(final ClickEvent event) {
                            // Boolean.valueOf on the attribute string is true only for "true" in
                            // any case. A missing attribute gives false, so the plain confirmation
                            // text is used.
                            boolean isRoleLinkedWithAccount = Boolean.valueOf(record.getAttribute("isLinkedAccount"));
                            if (isRoleLinkedWithAccount) {
                                // Both branches delete the role the same way and differ only in
                                // the confirmation text. Accepting calls deleteRole and then
                                // refreshes the domain tabs; cancelling or closing the dialog does
                                // nothing.
                                SC.ask(resourceString.getLocalizedString("confmRoleLinkedWithAnAccount"), new BooleanCallback() {
                                    @Override
                                    public void execute(final Boolean value) {
                                        if (value != null && value) {
                                            deleteRole(record);
                                            DomainManager.getInstance().getDomainTabLayout().refreshTabs();
                                        }
                                    }
                                });
                            } else {
                                SC.ask(resourceString.getLocalizedString("deleteRoleConfirm"), new BooleanCallback() {
                                    @Override
                                    public void execute(final Boolean value) {
                                        if (value != null && value) {
                                            deleteRole(record);
                                            DomainManager.getInstance().getDomainTabLayout().refreshTabs();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    recordCanvas.setMembers(editRoleButton, delImg);
                    return recordCanvas;
                } else {
                    return null;
                }

            }

            @Override
            public String getListGridId() {
            	// The id strips dashes from the domain id. For example, domain "ab-12-cd" gives
            	// "roleListGridab12cd".
            	String selectedDomId =DomainInfo.getInstance().getDomainId();
                selectedDomId = selectedDomId.replaceAll("-", "");
				return LISTGRIDID+selectedDomId ;
            }

            @Override
            public boolean isSelectionType() {
                return true;
            }


            @Override
            public String getTotalCountLabel() {
                return resourceString.getLocalizedString(resourceString.getLocalizedString("totalRoles"));
            }

            @Override
            public String getSelectedCountLabel() {
                return resourceString.getLocalizedString(resourceString.getLocalizedString("selectedRoles"));
            }

            @Override
            public ToolStripButton getToolStripButton() {
                return null;
            }

            @Override
            public AbstractBaseDS getDS() {
                // Grid fetches go through RoleListDS, whose getRoleCount also feeds the total
                // shown in the tool strip.
                return RoleListDS.getInstance();
            }


        };
        roleListgrid.setCanMultiSort(true);
        roleListgrid.setMargin(0);
        roleListgrid.setSortField("roleName");
        roleListgrid.setMinWidth(890);
        // With client sorting off, a change of sort order goes back to the data source instead of
        // being applied to rows already loaded in the browser.
        ResultSet resultSet = new ResultSet();
        resultSet.setUseClientSorting(false);
        roleListgrid.setDataProperties(resultSet);
        rolelistCanvas.addChild(roleListgrid);
        // addMenu has already set the items at this point, so the button is added to the menu row.
        if (menu.getItems() != null) {
            menuLayout.addMember(viewMenuButton);
        }
        addListGridHandler();
        getLayout().addMember(menuLayout);
        getLayout().addMember(rolelistCanvas);
        getLayout().setOverflow(Overflow.VISIBLE);

    }
    
    /**
     * Keeps the tool strip counts in step with the grid. On each data arrival the total is taken
     * from RoleListDS, not from the loaded row count; the selected count is updated on data
     * arrival and on every selection change.
     */
    private void addListGridHandler() {
        
        roleListgrid.addDataArrivedHandler(new DataArrivedHandler() {
            
            @Override
            public void onDataArrived(DataArrivedEvent event) {
                String roleCount = RoleListDS.getInstance().getRoleCount();
                getUIToolStrip().setTotalCount(""+roleCount);
                getUIToolStrip().setSelectedCount(""+getListGrid().getSelectedRecords().length);
                
            }
        });
        
        roleListgrid.addSelectionUpdatedHandler(new SelectionUpdatedHandler() {
            
            @Override
            public void onSelectionUpdated(SelectionUpdatedEvent event) {
                getUIToolStrip().setSelectedCount("" + getListGrid().getSelectedRecords().length);
                
            }
        });
    }
    
    @Override
    public void addMenu() {
    	this.menu = new Menu();
        this.menu.setShowShadow(true);
        this.menu.setShadowDepth(10);
        
         MenuItem createRoleMenuItem = new MenuItem(resourceString.getLocalizedString(resourceString.getLocalizedString("create")));
         createRoleMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
             public void onClick(final MenuItemClickEvent event) {
                 // Opens the role window in create mode for the current domain. The window gets a
                 // reference back to this layout only when the login id equals the domain id.
                 final CreateOrEditRoleWindow createRole = new CreateOrEditRoleWindow("create", DomainInfo.getInstance().getDomainId(), "");
                 if(LoginInfo.getLoginId().equalsIgnoreCase(DomainInfo.getInstance().getDomainId())){
                    createRole.setInstance(RoleListTabLayout.this);
                }
                 createRole.openWindow();
             }
         }); 

         MenuItem deleteRoleMenuItem = new MenuItem(resourceString.getLocalizedString(resourceString.getLocalizedString("delete")));
         deleteRoleMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
             
             public void onClick(final MenuItemClickEvent event) {
                 // With nothing selected, only a message is shown. Otherwise the confirmation text
                 // depends on whether any selected role is linked to an account, and both branches
                 // end in deleteSelectedRoles if the user accepts.
                 if (roleListgrid.getSelectedRecords().length > 0) {
                     // Need to check if any selected role is linked with
                     // any account
                     if (isRoleLinkedWithAccount()) {
                         SC.ask(resourceString.getLocalizedString(resourceString.getLocalizedString("confmSelectedRolesLinkWithAcc")),
                                 new BooleanCallback() {
                                     @Override
                                     public void execute(final Boolean value) {
                                         if (value != null && value) {
                                             deleteSelectedRoles();
                                         }

                                     }
                                 });
                     } else {
                         SC.ask(resourceString.getLocalizedString(resourceString.getLocalizedString("deleteSelectedRole")),
                                 new BooleanCallback() {

                                     @Override
                                     public void execute(final Boolean value) {
                                         if (value != null && value) {
                                             deleteSelectedRoles();
                                         }

                                     }
                                 });
                     }
                 } else {
                     SC.say(resourceString.getLocalizedString("selectMinRoleWarn"));
                 }

             }
         });  
         
         menu.setItems(new MenuItem[]{createRoleMenuItem, deleteRoleMenuItem});
         if(showContextMenu) {
         	menu.showNextTo(viewMenuButton, "right");
         }else {
         	showContextMenu=true;
         }
         
    }
    
    


    @Override
    public void fetchSummaryCount() {

    }

    @Override
    public void refreshGrid() {
        roleListgrid.refresh();
    }

    @Override
    public void refreshMenu() {
    }

    @Override
    public void refreshPage() {
        refreshGrid();

    }

    @Override
    public void refreshSummaryCount() {

    }


    @Override
    public ListGrid getListGrid() {
        return roleListgrid;
    }

    /**
     * Deletes a single role. The criteria hold the roleId wrapped in double quotes (for example
     * "7"), which matches the format getSelectedRoleList uses for bulk deletes, plus the domainId.
     * The record itself is passed as the data to remove.
     */
    protected void deleteRole(final ListGridRecord record) {
        DSRequest dsRequest = new DSRequest();

        final Criteria removeRoleCriteria = new Criteria();
        removeRoleCriteria.addCriteria("roleId", "\""+record.getAttribute("roleId")+"\"");
        removeRoleCriteria.setAttribute("domainId", DomainInfo.getInstance().getDomainId());
        dsRequest.setCriteria(removeRoleCriteria);
        
        RoleOperationsDS.getInstance().removeData(record, new DSCallback() {

            @Override
            public void execute(DSResponse response, Object rawData, DSRequest request) {
                String errorCode="";
                // An error code stored on the data source takes priority over the response's
                // errorCode attribute, and a null or empty result counts as success.
                if(RoleOperationsDS.getInstance().getErrorCode() != null){
                    errorCode =RoleOperationsDS.getInstance().getErrorCode();
                }else{
                    errorCode = response.getAttribute("errorCode");
                }
                if(errorCode == null || errorCode.isEmpty()){
                    SC.say(resourceString.getLocalizedString("success"), resourceString.getLocalizedString("RoleDeleted"));
                    DomainManager.getInstance().getDomainTabLayout().refreshTabs();
                }else {
                    // Codes are matched with contains, so a code embedded in a longer string still
                    // selects its message. The order of checks decides which message is shown if
                    // more than one code appears.
                    if(errorCode.contains("E0019")) {
                        SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("specifiedRoleDoesnotExist"));
                    }else if(errorCode.contains("E0023")){
                        SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("delRoleFail"));
                    }else if(errorCode.contains("E0021") || errorCode.contains("E0026")){
                        // For these codes, no message is shown. The login state is marked as
                        // logged out and no longer valid instead.
                        LoginInfo.logout = true;
                        LoginInfo.setValidateResultFlg(false);
                    }else{
                        SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("unableToDeleteSelectedRole"));
                    }
                }
            }
        }, dsRequest);
    }

    /**
     * Deletes every selected role in one request. The role ids travel in the criteria as a quoted
     * list, and the record passed to removeData is empty.
     */
    private void deleteSelectedRoles() {

        final String roleIdList = getSelectedRoleList();
        

        Record record = new Record();
        DSRequest dsRequest = new DSRequest();
        
        final Criteria deleteRoleCriteria = new Criteria();
        deleteRoleCriteria.addCriteria("roleId", roleIdList);
        deleteRoleCriteria.addCriteria("domainId", DomainInfo.getInstance().getDomainId());
        dsRequest.setCriteria(deleteRoleCriteria);

        RoleOperationsDS.getInstance().removeData(record, new DSCallback() {
            @Override
            public void execute(DSResponse response, Object rawData, DSRequest request) {
                String errorCode="";
                if(RoleOperationsDS.getInstance().getErrorCode() != null){
                    errorCode =RoleOperationsDS.getInstance().getErrorCode();
                }else{
                    errorCode = response.getAttribute("errorCode");
                }
                if (errorCode != null && !errorCode.isEmpty())   {
                    if(errorCode.contains("E0019")) {
                        SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("specifiedRoleDoesnotExist"));
                    }else if(errorCode.contains("E0023")){
                        // Here E0023 maps to a different message than in deleteRole, because a
                        // bulk delete can succeed for some roles and fail for others.
                        SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("delRoleSuccessButNotLoggedinRole"));
                    }else if(errorCode.contains("E0021") || errorCode.contains("E0026")){
                        LoginInfo.logout = true;
                        LoginInfo.setValidateResultFlg(false);
                    }else{
                        SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("unableToDeleteSelectedRole"));
                    }
                } else {
                    SC.say(resourceString.getLocalizedString("success"), resourceString.getLocalizedString("selectedRolesdeleted"));
                    DomainManager.getInstance().getDomainTabLayout().refreshTabs();
                }
            }
        }, dsRequest);
    }

    /**
     * Only called after the menu has checked that at least one record is selected, so the buffer
     * always ends with a comma to drop. For example, ids 7 and 9 give ` "7", "9",`, which is
     * trimmed to ` "7", "9"`.
     */
    private String getSelectedRoleList() {
        ListGridRecord[] roleListGridSelectedRecords = roleListgrid.getSelectedRecords();
        StringBuffer roleIdStrBuffer = new StringBuffer();
        for (int i = 0; i < roleListGridSelectedRecords.length; i++) {
            roleIdStrBuffer.append(" \"").append(roleListGridSelectedRecords[i].getAttribute("roleId")).append("\",");
        }
        String roleIdList = roleIdStrBuffer.toString();
        roleIdList = roleIdList.substring(0, roleIdList.length() - 1);
        return roleIdList;
    }

    /**
     * Returns true as soon as any selected record has isLinkedAccount equal to "true"; it returns
     * false for an empty selection.
     */
    private boolean isRoleLinkedWithAccount() {
        boolean isLinkedWithAcc = false;
        ListGridRecord[] roleListGridSelectedRecords = roleListgrid.getSelectedRecords();
        for (int i = 0; i < roleListGridSelectedRecords.length; i++) {
            if (Boolean.valueOf(roleListGridSelectedRecords[i].getAttribute("isLinkedAccount"))) {
                isLinkedWithAcc = true;
                return isLinkedWithAcc;
            }
        }
        return isLinkedWithAcc;
    }

	/**
	 * Destroys the whole tab layout, including the grid and the menu row; the layout cannot be
	 * used again afterwards.
	 */
	public void clean(){
		getLayout().destroy();
	}
}
