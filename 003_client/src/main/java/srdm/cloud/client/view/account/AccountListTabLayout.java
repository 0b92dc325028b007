/*
 * Builds the account tab for one domain: a menu button above a list grid fed by AccountListDS and
 * filtered by the domain id currently held in DomainInfo. Each row gets edit, email and delete
 * buttons, and the menu offers create, bulk delete and a lock/unlock submenu. The create and edit
 * paths fetch the domain's roles into the shared roleListMap and then open
 * CreateOrEditAccountWindow. Bulk actions turn the grid selection into a quoted, comma-separated
 * id string and send it through the account data sources. Each callback sorts its result by error
 * code and refreshes the domain tabs on success. addListGrid runs addMenu before it builds the
 * grid, and the menu handlers read accountListGrid only when clicked, so addListGrid must have run
 * before any menu item is used.
 */
package srdm.cloud.client.view.account;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.ResultSet;
import com.smartgwt.client.types.AutoFitWidthApproach;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.SortDirection;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.JSOHelper;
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

import java.util.LinkedHashMap;

import srdm.cloud.client.common.ImageUrls;
import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.data.AbstractBaseDS;
import srdm.cloud.client.data.account.AccountListDS;
import srdm.cloud.client.data.account.AccountLockDS;
import srdm.cloud.client.data.account.AccountOperationsDS;
import srdm.cloud.client.data.account.ReleaseAccountLockDS;
import srdm.cloud.client.data.domain.DomainOperationsDS;
import srdm.cloud.client.data.role.RoleListDS;
import srdm.cloud.client.view.domain.DomainInfo;
import srdm.cloud.client.view.domain.DomainManager;
import srdm.cloud.client.view.email.EmailNotificationInfo;
import srdm.cloud.client.view.layout.UILayout;
import srdm.cloud.client.view.listgrid.UIListGrid;

/**
 * Tab layout that owns the account grid, its context menu, and the callbacks for account create,
 * edit, delete, lock and unlock requests; most work happens in asynchronous DSCallback chains.
 */
public class AccountListTabLayout extends UILayout {

  /**
   * Prefix for the grid id. getListGridId appends the current domain id with its hyphens removed,
   * so domain "ab-12" gives "accountListgridab12".
   */
  public static final String LISTGRIDID = "accountListgrid";

  /**
   * Holds the grid; addListGrid gives it the same 890 pixel minimum width as the grid.
   */
  private Canvas accountListCanvas;

  private UIListGrid accountListGrid;

  /**
   * Opens the menu. Its click handler rebuilds the menu through addMenu rather than reusing an
   * earlier one.
   */
  private ImgButton viewMenuButton;

  /**
   * Parent item for the lock submenu. It is a field because getAccountLockSubMenuOptions attaches
   * the submenu to it, so addMenu assigns it before calling that method.
   */
  private MenuItem menuItemAccountLock;

  /**
   * Id of the row whose edit button was clicked last. The nested edit callbacks read it later to
   * open the window, so a second click before the fetches finish replaces it.
   */
  String accountId;

  /**
   * Role id of the account being edited, read from the account details response. The role filter
   * keeps this one private role in the map, so the account's current role stays selectable.
   */
  String tartgetRoleId = null;

  /**
   * Ordered map from role id to role name, in response record order. Each role fetch clears and
   * refills it, and the same map object is handed to every create or edit window.
   */
  public LinkedHashMap<String, String> roleListMap = new LinkedHashMap<String, String>();

  /**
   * The domain id goes only to the superclass; grid criteria and role fetches read DomainInfo
   * instead.
   */
  public AccountListTabLayout(final String domainId) {
    super(domainId);
  }

  @Override
  public void addCustomLayout() {
  }

  @Override
  public void addListGrid() {
    accountListCanvas = new Canvas();
    accountListCanvas.setHeight("95%");
    accountListCanvas.setWidth("100%");
    accountListCanvas.setMinWidth(890);

    final HLayout menuLayout = new HLayout();
    menuLayout.setHeight(27);
    viewMenuButton = new ImgButton();
    viewMenuButton.setSrc(ImageUrls.MENU_VIEW_24BY24_ICON);
    viewMenuButton.setID("accountListTab_menuButton");
    viewMenuButton.setWidth(24);
    viewMenuButton.setHeight(24);
    // Each click calls addMenu again, which builds a fresh Menu and, once the inherited
    // showContextMenu flag is set, shows it to the right of the button.
    final ClickHandler viewMenuButtonHandler = new ClickHandler() {
      @Override
      public void onClick(final ClickEvent event) {
        addMenu();
      }
    };
    // Called once here so that menu exists before the check further down tests menu.getItems().
    // When showContextMenu is false this call only sets the flag and shows nothing.
    addMenu();
    viewMenuButton.addClickHandler(viewMenuButtonHandler);

    // Anonymous UIListGrid that supplies the columns, the domain criteria, a per-domain grid id,
    // the per-row button strip and the count labels.
    accountListGrid = new UIListGrid() {
      @Override
      public void setMessages() {
      }

      @Override
      public boolean addSimpleFilterMenuItem() {
        return true;
      }

      @Override
      public void addListGridField() {

        // Hidden, not removed: the id column stays in the field list but is never displayed and
        // cannot be grouped.
        final ListGridField accountIdField = new ListGridField("accountId", resourceString.getLocalizedString("accountId"));
        accountIdField.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
        accountIdField.setAutoFitWidth(true);
        accountIdField.setHidden(true);
        accountIdField.setCanGroupBy(false);

        final ListGridField accountNameField = new ListGridField("accountName", resourceString.getLocalizedString("accountName"));
        accountNameField.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
        // Account and role names are escaped so any markup in them shows as text.
        accountNameField.setEscapeHTML(true);
        accountNameField.setSortDirection(SortDirection.ASCENDING);

        final ListGridField roleFiled = new ListGridField("roleName", resourceString.getLocalizedString("roleName"));
        roleFiled.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
        roleFiled.setEscapeHTML(true);

        final ListGridField accountStatusField =
            new ListGridField("accountStatus", resourceString.getLocalizedString("accountStatus"));
        accountStatusField.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);

        // Column that holds only the button strip from createRecordComponent, so filtering,
        // sorting and grouping are turned off and it keeps at least 100 pixels.
        final ListGridField operationField = new ListGridField("operation", resourceString.getLocalizedString("operation"));
        operationField.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
        operationField.setCanFilter(false);
        operationField.setCanSort(false);
        operationField.setCanGroupBy(false);
        operationField.setMinWidth(100);

        setFields(new ListGridField[] {accountIdField, accountNameField, roleFiled, accountStatusField,
            operationField});
      }

      @Override
      public Criteria getCriteria() {
        // Reads the domain id from DomainInfo on each call, so the grid follows whichever domain
        // is current then.
        final Criteria domainCrit = new Criteria();
        domainCrit.setAttribute("domainId", DomainInfo.getInstance().getDomainId());
        return domainCrit;
      }

      @Override
      public String getListGridId() {
        String selectedDomId = DomainInfo.getInstance().getDomainId();
        // Hyphens are removed from the domain id before it is appended to the grid id prefix.
        selectedDomId = selectedDomId.replaceAll("-", "");
        return LISTGRIDID + selectedDomId;
      }

      @Override
      public boolean isSelectionType() {
        return true;
      }

      @Override
      protected Canvas createRecordComponent(final ListGridRecord record, final Integer colNum) {
        // Only the "operation" column gets components; for any other column this returns null and
        // the grid shows the cell value as usual.
        final String fieldName = this.getFieldName(colNum);
        final HLayout recordCanvas = new HLayout(3);
        recordCanvas.setHeight(22);
        recordCanvas.setMembersMargin(10);
        recordCanvas.setWidth100();
        recordCanvas.setOverflow(Overflow.HIDDEN);

        if (fieldName.equals("operation")) {

          final ImgButton editButton = new ImgButton();
          editButton.setShowDown(false);
          editButton.setShowRollOver(false);
          editButton.setSrc(ImageUrls.Domain_24BY24_ICON);
          editButton.setPrompt(resourceString.getLocalizedString("editAccount"));
          editButton.setHoverWrap(false);
          editButton.setHeight(16);
          editButton.setWidth(16);
          editButton.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(final ClickEvent event) {
              // Stores the clicked row's id in the shared field before the first fetch is sent.
              accountId = record.getAttribute("accountId");
              final Criteria criteria = new Criteria();
              criteria.setAttribute("accountId", accountId);

              final AccountOperationsDS getAccountDetails = new AccountOperationsDS();
              // First step of the edit chain: fetch full account details. The role fetch below
              // starts only from inside this callback.
              getAccountDetails.fetchData(criteria, new DSCallback() {
                @Override
                public void execute(final DSResponse accountdsResponse, final Object data, final DSRequest dsRequest) {
                  // Cleared first so a value from a previous edit cannot carry over if the
                  // response has no roleId.
                  tartgetRoleId = null;
                  final String errorCode = accountdsResponse.getAttribute("errorCode");
                  tartgetRoleId = accountdsResponse.getAttribute("roleId");
                  // Only E0019 is handled on error: a warning is shown and the grid reloads so the
                  // missing account disappears. Any other error code ends the chain with no
                  // message.
                  if ((errorCode != null) && !errorCode.isEmpty()) {
                    if ("E0019".equalsIgnoreCase(errorCode)) {
                      SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("specifiedAccountDoesnotExist"));
                      AccountListTabLayout.this.refreshGrid();
                      return;
                    }
                  } else {

                    // Second step: fetch roles for the domain named in the account details
                    // response, not the one in DomainInfo.
                    final RoleListDS getRoleList = new RoleListDS();
                    final Criteria criteria = new Criteria();
                    final String domainId = accountdsResponse.getAttribute("domainId");

                    criteria.setAttribute("domainId", domainId);
                    getRoleList.fetchData(criteria, new DSCallback() {
                      @Override
                      public void execute(final DSResponse dsResponse, final Object data, final DSRequest dsRequest) {
                        final JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;
                        final String errorCode = JSOHelper.getAttribute(responseJavaScriptObject, "errorCode");

                        if ((errorCode == null) || errorCode.isEmpty()) {
                          // When more than 30 roles exist, a second fetch with count set to the
                          // total and start index 0 gets the list, and the window is built from
                          // that reply. For example, a total of 45 gives count 45. With 30 or
                          // fewer, as written, the first reply's records are used directly.
                          if (dsResponse.getTotalRows() > 30) {
                            // call role list ds
                            final RoleListDS getRoleList = new RoleListDS();
                            final Criteria criteria = new Criteria();
                            // This second fetch takes the domain from DomainInfo, not from the
                            // account details response.
                            criteria.setAttribute("domainId", DomainInfo.getInstance().getDomainId());
                            getRoleList.setCount(dsResponse.getTotalRows());
                            getRoleList.setStartIndex(0);

                            getRoleList.fetchData(criteria, new DSCallback() {
                              @Override
                              public void execute(final DSResponse dsResponse, final Object data, final DSRequest dsRequest) {
                                final JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;
                                final String errorCode = JSOHelper.getAttribute(responseJavaScriptObject, "errorCode");

                                if ((errorCode == null) || errorCode.isEmpty()) {
                                  final Record[] responseRecords = dsResponse.getData();
                                  roleListMap.clear();
                                  for (int iRecord = 0; iRecord < responseRecords.length; iRecord++) {
                                    final String roleId = responseRecords[iRecord].getAttribute("roleId");
                                    final String roleName =
                                        responseRecords[iRecord].getAttribute("roleName");
                                    final boolean isPrivateRole =
                                        Boolean.parseBoolean(responseRecords[iRecord].getAttribute("isPrivateRole"));
                                    // Public roles are kept; a private role is kept only when it
                                    // is the edited account's own role, compared without regard to
                                    // case.
                                    if (!isPrivateRole || roleId.equalsIgnoreCase(tartgetRoleId)) {
                                      roleListMap.put(roleId, roleName);
                                    }
                                  }

                                  // Opens in "edit" mode with the stored account id and the
                                  // details response, so the window can fill its fields from that
                                  // response.
                                  final CreateOrEditAccountWindow editAccount =
                                      new CreateOrEditAccountWindow("edit", accountId,
                                          accountdsResponse);
                                  editAccount.setRoleListMap(roleListMap);
                                  editAccount.setInstance(AccountListTabLayout.this);
                                  editAccount.openWindow();
                                }
                              }
                            });

                          } else {
                            // Same filter as the more-than-30 branch, run over the first role
                            // response.
                            final Record[] responseRecords = dsResponse.getData();
                            roleListMap.clear();

                            for (int iRecord = 0; iRecord < responseRecords.length; iRecord++) {
                              final String roleId = responseRecords[iRecord].getAttribute("roleId");
                              final String roleName = responseRecords[iRecord].getAttribute("roleName");
                              final boolean privateRole =
                                  Boolean.parseBoolean(responseRecords[iRecord].getAttribute("isPrivateRole"));
                              if (!privateRole || roleId.equalsIgnoreCase(tartgetRoleId)) {
                                roleListMap.put(roleId, roleName);
                              }
                            }

                            final CreateOrEditAccountWindow editAccount =
                                new CreateOrEditAccountWindow("edit", accountId,
                                    accountdsResponse);
                            editAccount.setRoleListMap(roleListMap);
                            editAccount.setInstance(AccountListTabLayout.this);
                            editAccount.openWindow();
                          }
                        }
                      }
                    });
                  }
                }
              });
            }
          });

          // Email button: fetches the current domain's settings and opens the notification window
          // with this row's record and the domain response. On an error code nothing is shown.
          final ImgButton emailButton = new ImgButton();
          emailButton.setShowDown(false);
          emailButton.setShowRollOver(false);
          emailButton.setSrc(ImageUrls.Email_24BY24_ICON);
          emailButton.setPrompt(resourceString.getLocalizedString("sendAccInfoEmail"));
          emailButton.setHoverWrap(false);
          emailButton.setHeight(16);
          emailButton.setWidth(16);
          emailButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(final ClickEvent event) {
              final Criteria criteria = new Criteria();
              criteria.setAttribute("domainId", DomainInfo.getInstance().getDomainId());
              final DSRequest dsrequest = new DSRequest();
              final DomainOperationsDS domainOperationsDS = new DomainOperationsDS();
              domainOperationsDS.fetchData(criteria, new DSCallback() {

                @Override
                public void execute(final DSResponse dsResponse, final Object data, final DSRequest dsRequest) {
                  final String errorCode = dsResponse.getAttribute("errorCode");
                  if ((errorCode == null) || errorCode.isEmpty()) {
                    final EmailNotificationInfo emailNotificationInfo = new EmailNotificationInfo(record, dsResponse);
                    emailNotificationInfo.openWindow();
                  }
                }
              }, dsrequest);

            }
          });

          // canDelete from the row record decides whether the delete button is enabled.
          final boolean isEnabled = record.getAttributeAsBoolean("canDelete");
          final ImgButton delImg = new ImgButton();
          delImg.setShowDown(false);
          delImg.setShowRollOver(false);
          delImg.setSrc(ImageUrls.IMG_DELETE);
          delImg.setPrompt(resourceString.getLocalizedString("deleteAccount"));
          delImg.setHoverWrap(false);
          delImg.setHeight(16);
          delImg.setWidth(16);
          // A row that cannot be deleted gets a disabled button. If it is also the logged-in
          // account, it is made unselectable and dropped from the selection, so menu actions that
          // read the selection leave it out.
          if (!isEnabled) {
            delImg.disable();
            // The logged-in account's own record cannot be selected
            if (LoginInfo.getInstance().getAccountId()
                .equalsIgnoreCase(record.getAttribute("accountId"))) {
              record.setCanSelect(false);
              accountListGrid.deselectRecord(record);
            }
          }
          delImg.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(final ClickEvent event) {
              // Confirmation first. Only an explicit yes (not null, true) goes on to deleteAccount
              // for this single row.
              SC.ask(resourceString.getLocalizedString("deleteAccConfirm"), new BooleanCallback() {

                @Override
                public void execute(final Boolean value) {
                  if ((value != null) && value) {
                    deleteAccount(record);
                  }
                }
              });
            }
          });

          // Buttons are laid out in a fixed order: edit, email, delete.
          recordCanvas.setMembers(new Canvas[] {editButton, emailButton, delImg});
          return recordCanvas;
        }
        return null;
      }

      @Override
      public String getTotalCountLabel() {
        // The localized text of "totalAccounts" is passed through getLocalizedString a second time
        // before it is returned.
        return resourceString.getLocalizedString(resourceString.getLocalizedString("totalAccounts"));
      }

      @Override
      public String getSelectedCountLabel() {
        return resourceString.getLocalizedString(resourceString.getLocalizedString("selectedAccounts"));
      }

      @Override
      public ToolStripButton getToolStripButton() {
        return null;
      }

      @Override
      public AbstractBaseDS getDS() {
        return AccountListDS.getInstance();
      }

    };

    // Multi-column sorting is allowed, and a ResultSet with client sorting off is used, so each
    // sort change goes back to the data source instead of being sorted in the browser.
    accountListGrid.setCanMultiSort(true);
    accountListGrid.setMargin(0);
    accountListGrid.setDataSource(AccountListDS.getInstance());
    accountListGrid.setAutoFetchData(true);
    // Initial sort is by account status. The name column only declares ascending as its own sort
    // direction.
    accountListGrid.setSortField("accountStatus");
    accountListGrid.setMinWidth(890);
    final ResultSet resultSet = new ResultSet();
    resultSet.setUseClientSorting(false);
    accountListGrid.setDataProperties(resultSet);

    accountListCanvas.addChild(accountListGrid);
    // The menu button is added only when the menu has items. addMenu has already run by this point
    // and always sets three items, so the button is added.
    if (menu.getItems() != null) {
      menuLayout.addMember(viewMenuButton);

    }

    // Count handlers are attached before the layout is shown, so the first data arrival already
    // updates the tool strip.
    addListGridHandler();

    // Menu row first, then the grid canvas; overflow is set to visible so the grid's 890 pixel
    // minimum width can extend past the layout.
    getLayout().addMember(menuLayout);
    getLayout().addMember(accountListCanvas);
    getLayout().setOverflow(Overflow.VISIBLE);
  }

  private void addListGridHandler() {

    // Each time data arrives, the total comes from AccountListDS's stored count string and the
    // selected count from the grid.
    accountListGrid.addDataArrivedHandler(new DataArrivedHandler() {

      @Override
      public void onDataArrived(final DataArrivedEvent event) {
        final String accountCount = AccountListDS.getInstance().getTotalCount();
        getUIToolStrip().setTotalCount("" + accountCount);
        getUIToolStrip().setSelectedCount("" + getListGrid().getSelectedRecords().length);

      }
    });

    // Keeps the selected count in step with every selection change.
    accountListGrid.addSelectionUpdatedHandler(new SelectionUpdatedHandler() {

      @Override
      public void onSelectionUpdated(final SelectionUpdatedEvent event) {
        getUIToolStrip().setSelectedCount("" + getListGrid().getSelectedRecords().length);
      }
    });
  }

  @Override
  public void addMenu() {
    // A new Menu is built on every call, so its items and handlers are recreated each time the
    // button is clicked.
    menu = new Menu();
    menu.setShowShadow(true);
    menu.setShadowDepth(10);
    // Create flow: fetch the domain's roles. At 30 or more the full list is fetched through
    // getRoleList; below 30 the window is built from this response. The create path starts the
    // full fetch at exactly 30, while the edit path needs more than 30.
    final MenuItem create = new MenuItem(resourceString.getLocalizedString("create"));
    create.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
      @Override
      public void onClick(final MenuItemClickEvent event) {
        final RoleListDS getRoleList = new RoleListDS();
        final Criteria criteria = new Criteria();
        criteria.setAttribute("domainId", DomainInfo.getInstance().getDomainId());
        getRoleList.fetchData(criteria, new DSCallback() {
          @Override
          public void execute(final DSResponse dsResponse, final Object data, final DSRequest dsRequest) {
            final JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;
            final String errorCode = JSOHelper.getAttribute(responseJavaScriptObject, "errorCode");

            if ((errorCode == null) || errorCode.isEmpty()) {
              if (dsResponse.getTotalRows() >= 30) {
                getRoleList(dsResponse.getTotalRows());
              } else {
                final Record[] responseRecords = dsResponse.getData();
                roleListMap.clear();
                for (int iRecord = 0; iRecord < responseRecords.length; iRecord++) {
                  final String roleId = responseRecords[iRecord].getAttribute("roleId");
                  final String roleName = responseRecords[iRecord].getAttribute("roleName");
                  final boolean isPrivateRole =
                      Boolean.parseBoolean(responseRecords[iRecord].getAttribute("isPrivateRole"));
                  // Only public roles can be offered for a new account.
                  if (!isPrivateRole) {
                    roleListMap.put(roleId, roleName);
                  }
                }
                // With no public roles the user is asked to create a role first, and no window
                // opens.
                if (!roleListMap.isEmpty() && (roleListMap != null)) {
                  final CreateOrEditAccountWindow createaccount =
                      new CreateOrEditAccountWindow("",
                          "", DomainInfo.getInstance().getDomainId());
                  createaccount.setRoleListMap(roleListMap);
                  createaccount.setInstance(AccountListTabLayout.this);
                  // The total role count from the response is passed to the window.
                  createaccount.totalRolesCount = dsResponse.getTotalRows();
                  createaccount.openWindow();
                } else {
                  SC.say(resourceString.getLocalizedString("pleaseCreateARoleBeforeAccountCreate"));
                }
              }
            }
          }
        });
      }
    });
    final MenuItem delete = new MenuItem(resourceString.getLocalizedString("delete"));
    delete.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
      @Override
      public void onClick(final MenuItemClickEvent event) {
        // Bulk delete needs a selection. When some selected rows cannot be deleted, a different
        // confirmation text is shown, but both answers lead to the same action;
        // getSelectedAccountList then drops those rows.
        if (accountListGrid.getSelectedRecords().length > 0) {
          if (!isNonDeletableAccountsExist()) {
            SC.ask(resourceString.getLocalizedString("deleteSelectedAccount"), new BooleanCallback() {
              @Override
              public void execute(final Boolean value) {
                if ((value != null) && value) {
                  actionOnSelectedAccounts("deleteAcount");
                }
              }
            });
          } else {
            SC.ask(resourceString.getLocalizedString("accountCannotDeletedWarn"), new BooleanCallback() {
              @Override
              public void execute(final Boolean value) {
                if ((value != null) && value) {
                  actionOnSelectedAccounts("deleteAcount");
                }
              }
            });
          }

        } else {
          SC.say(resourceString.getLocalizedString("warnSelectAnAccountToDelete"));
        }
      }
    });
    // Must be created before getAccountLockSubMenuOptions, which attaches the submenu to this
    // field.
    menuItemAccountLock = new MenuItem(resourceString.getLocalizedString("accountLock"));
    getAccountLockSubMenuOptions();

    menu.setItems(new MenuItem[] {create, delete, menuItemAccountLock});
    // The inherited flag decides whether to show the menu. If it is false, the call only sets it
    // to true, so later clicks display the menu.
    if (super.showContextMenu) {
      menu.showNextTo(viewMenuButton, "right");
    } else {
      super.showContextMenu = true;
    }
  }

  @Override
  public void fetchSummaryCount() {
  }

  @Override
  protected void refreshGrid() {
    // Reloads grid data through UIListGrid.refresh; refreshPage relies on this.
    accountListGrid.refresh();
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
    return accountListGrid;
  }

  /**
   * Sends one of three actions for the selected accounts. If the id string is empty, for example
   * when every selected row has canDelete false, nothing is sent and only the domain tabs refresh.
   */
  private void actionOnSelectedAccounts(final String action) {

    final String accountIdList = getSelectedAccountList(action);

    if ((accountIdList != null) && !accountIdList.isEmpty()) {

      final Record record = new Record();
      final DSRequest dsRequest = new DSRequest();
      final Criteria deleteAccountCriteria = new Criteria();

      // The quoted id list goes into the request criteria under "accountId". This request is the
      // one passed to every action below; the record and criteria arguments are empty.
      deleteAccountCriteria.addCriteria("accountId", accountIdList);
      dsRequest.setCriteria(deleteAccountCriteria);

      if (action.equalsIgnoreCase("deleteAcount")) {
        AccountOperationsDS.getInstance().removeData(record, new DSCallback() {

          @Override
          public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
            // An error code stored on the data source wins over the response attribute. Each code
            // is matched with contains, so it is also found inside a longer string.
            String errorCode = "";
            if (AccountOperationsDS.getInstance().getErrorCode() != null) {
              errorCode = AccountOperationsDS.getInstance().getErrorCode();
            } else {
              errorCode = response.getAttribute("errorCode");
            }
            if ((errorCode != null) && !errorCode.isEmpty()) {
              if (errorCode.contains("E0019")) {
                SC.warn(resourceString.getLocalizedString("error"),
                    resourceString.getLocalizedString("specifiedAccountDoesnotExist"));
                AccountListTabLayout.this.refreshGrid();
                return;
              } else if (errorCode.contains("E0021") || errorCode.contains("E0026")) {
                LoginInfo.logout = true;
                LoginInfo.setValidateResultFlg(false);
                return;
              } else {
                SC.warn(resourceString.getLocalizedString("error"),
                    resourceString.getLocalizedString("unableToDeleteSelectedAccount"));
                return;
              }
            } else {
              SC.say(resourceString.getLocalizedString("success"),
                  resourceString.getLocalizedString("selectedAccountsDeleted"));
            }
            // Reached only on success; refreshes every domain tab so counts and lists reload.
            DomainManager.getInstance().getDomainTabLayout().refreshTabs();
          }
        }, dsRequest);
      } else if (action.equalsIgnoreCase("releaseAccount")) {

        final Criteria criteria = new Criteria();
        // Release uses a fetch with empty criteria; the account ids travel in dsRequest's
        // criteria.
        ReleaseAccountLockDS.getInstance().fetchData(criteria, new DSCallback() {

          @Override
          public void execute(final DSResponse response, final Object rawData, final DSRequest request) {

            String errorCode = "";
            if (ReleaseAccountLockDS.getInstance().getErrorCode() != null) {
              errorCode = ReleaseAccountLockDS.getInstance().getErrorCode();
            } else {
              errorCode = response.getAttribute("errorCode");
            }
            if ((errorCode != null) && !errorCode.isEmpty()) {
              if (errorCode.contains("E0019")) {
                SC.warn(resourceString.getLocalizedString("error"),
                    resourceString.getLocalizedString("specifiedAccountDoesnotExist"));
                AccountListTabLayout.this.refreshGrid();
                return;
              } else if (errorCode.contains("E0021") || errorCode.contains("E0026")) {
                LoginInfo.logout = true;
                LoginInfo.setValidateResultFlg(false);
                return;
              } else {
                SC.say(resourceString.getLocalizedString("requestFailed"));
                return;
              }
            }
            DomainManager.getInstance().getDomainTabLayout().refreshTabs();
          }
        }, dsRequest);

      } else if (action.equalsIgnoreCase("lockAccount")) {

        final Criteria criteria = new Criteria();
        // Lock follows the same pattern as release, through AccountLockDS.
        AccountLockDS.getInstance().fetchData(criteria, new DSCallback() {
          @Override
          public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
            String errorCode = "";
            if (AccountLockDS.getInstance().getErrorCode() != null) {
              errorCode = AccountLockDS.getInstance().getErrorCode();
            } else {
              errorCode = response.getAttribute("errorCode");
            }
            if ((errorCode != null) && !errorCode.isEmpty()) {
              if (errorCode.contains("E0019")) {
                SC.warn(resourceString.getLocalizedString("error"),
                    resourceString.getLocalizedString("specifiedAccountDoesnotExist"));
                AccountListTabLayout.this.refreshGrid();
                return;
              } else if (errorCode.contains("E0021") || errorCode.contains("E0026")) {
                LoginInfo.logout = true;
                LoginInfo.setValidateResultFlg(false);
                return;
              } else {
                SC.say(resourceString.getLocalizedString("requestFailed"));
                return;
              }
            }
            DomainManager.getInstance().getDomainTabLayout().refreshTabs();
          }
        }, dsRequest);

      }

    } else {
      DomainManager.getInstance().getDomainTabLayout().refreshTabs();
    }
  }

  /**
   * Builds the id string. For selected ids A and B the loop produces ` "A", "B",` and the last
   * character is then removed, giving ` "A", "B"`. Release takes every selected row; other actions
   * take only rows with canDelete true. With nothing to add it returns an empty string.
   */
  private String getSelectedAccountList(final String action) {
    final ListGridRecord[] accountListGridSelectedRecords = accountListGrid.getSelectedRecords();
    final StringBuffer accountIdStrBuffer = new StringBuffer();
    for (int i = 0; i < accountListGridSelectedRecords.length; i++) {

      final boolean canDelete = accountListGridSelectedRecords[i].getAttributeAsBoolean("canDelete");

      if (action.equalsIgnoreCase("releaseAccount")) {
        accountIdStrBuffer.append(" \"")
            .append(accountListGridSelectedRecords[i].getAttribute("accountId")).append("\",");
      } else {
        if (canDelete) {
          accountIdStrBuffer.append(" \"")
              .append(accountListGridSelectedRecords[i].getAttribute("accountId"))
              .append("\",");

        }
      }
    }
    String accountIdList = accountIdStrBuffer.toString();
    if (!accountIdList.isEmpty()) {
      accountIdList = accountIdList.substring(0, accountIdList.length() - 1);
    }
    return accountIdList;
  }

  /**
   * Deletes one row. The criteria hold the quoted id and the current domain, and the row record
   * itself is passed to removeData.
   */
  private void deleteAccount(final ListGridRecord record) {
    final DSRequest dsRequest = new DSRequest();
    final Criteria removeAccountCriteria = new Criteria();
    removeAccountCriteria
        .addCriteria("accountId", "\"" + record.getAttribute("accountId")
            + "\"");
    removeAccountCriteria.setAttribute("domainId", DomainInfo.getInstance().getDomainId());
    dsRequest.setCriteria(removeAccountCriteria);

    AccountOperationsDS.getInstance().removeData(record, new DSCallback() {

      @Override
      public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
        String errorCode = "";
        if (AccountOperationsDS.getInstance().getErrorCode() != null) {
          errorCode = AccountOperationsDS.getInstance().getErrorCode();
        } else {
          errorCode = response.getAttribute("errorCode");
        }
        // E0019 here warns without reloading the grid. Any other error shows the failure text, and
        // session codes trigger logout.
        if ((errorCode != null) && !errorCode.isEmpty()) {
          if (errorCode.contains("E0019")) {
            SC.warn(resourceString.getLocalizedString("error"),
                resourceString.getLocalizedString("specifiedAccountDoesnotExist"));
            return;
          } else if (errorCode.contains("E0021") || errorCode.contains("E0026")) {
            LoginInfo.logout = true;
            LoginInfo.setValidateResultFlg(false);
            return;
          } else {
            SC.say(resourceString.getLocalizedString("unableToDeleteSelectedAccount"));
            return;
          }

        }
        // On success the tabs refresh first, and then the success message is shown.
        DomainManager.getInstance().getDomainTabLayout().refreshTabs();
        SC.say(resourceString.getLocalizedString("success"), resourceString.getLocalizedString("accountDeleted"));
      }
    }, dsRequest);
  }

  /**
   * Destroys the whole inherited layout, grid and menu row included.
   */
  public void clean() {
    getLayout().destroy();
  }

  /**
   * Fetches all roles in one request: count and end row are set to totalRolesCount, starting at 0.
   * It keeps only public roles, read with getAttributeAsBoolean, and opens the create window with
   * the response's total.
   */
  public void getRoleList(final int totalRolesCount) {

    final RoleListDS getRoleList = new RoleListDS();
    final Criteria criteria = new Criteria();
    final DSRequest dsRequest = new DSRequest();
    criteria.setAttribute("domainId", DomainInfo.getInstance().getDomainId());
    getRoleList.setCount(totalRolesCount);
    getRoleList.setStartIndex(0);
    dsRequest.setStartRow(0);
    dsRequest.setEndRow(totalRolesCount);

    getRoleList.fetchData(criteria, new DSCallback() {

      @Override
      public void execute(final DSResponse dsResponse, final Object data, final DSRequest dsRequest) {

        final JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;
        final String errorCode = JSOHelper.getAttribute(responseJavaScriptObject, "errorCode");

        if ((errorCode == null) || errorCode.isEmpty()) {
          final Record[] responseRecords = dsResponse.getData();
          roleListMap.clear();
          for (int iRecord = 0; iRecord < responseRecords.length; iRecord++) {
            final String roleId = responseRecords[iRecord].getAttribute("roleId");
            final String roleName = responseRecords[iRecord].getAttribute("roleName");
            final boolean privateRole = responseRecords[iRecord].getAttributeAsBoolean("isPrivateRole");
            if (!privateRole) {
              roleListMap.put(roleId, roleName);
            }
          }
          final CreateOrEditAccountWindow createaccount =
              new CreateOrEditAccountWindow("",
                  "", DomainInfo.getInstance().getDomainId());
          createaccount.setRoleListMap(roleListMap);
          createaccount.setInstance(AccountListTabLayout.this);
          createaccount.totalRolesCount = dsResponse.getTotalRows();
          createaccount.openWindow();
        }
      }

    }, dsRequest);
  }

  /**
   * Builds the release/lock submenu, attaches it to menuItemAccountLock, and returns it.
   */
  public Menu getAccountLockSubMenuOptions() {

    final Menu accountLockSubMenuItems = new Menu();
    final MenuItem menuItemUnlockAccount =
        new MenuItem(resourceString.getLocalizedString("releaseAccount"));

    menuItemUnlockAccount.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
      @Override
      public void onClick(final MenuItemClickEvent event) {
        // Release needs a selection but checks no canDelete, so every selected id is sent.
        // refreshGrid runs right after the request is sent, and the callback refreshes the tabs on
        // success.
        if (accountListGrid.getSelectedRecords().length > 0) {
          SC.ask(resourceString.getLocalizedString("releaseAccountLock"), new BooleanCallback() {
            @Override
            public void execute(final Boolean value) {
              if ((value != null) && value) {
                actionOnSelectedAccounts("releaseAccount");
                refreshGrid();
              }
            }
          });
        } else {
          SC.say(resourceString.getLocalizedString("warnReleaseAccountLock"));

        }
      }
    });

    final MenuItem menuItemLockAccount = new MenuItem(resourceString.getLocalizedString("lockAccount"));
    menuItemLockAccount.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
      @Override
      public void onClick(final MenuItemClickEvent event) {
        // Lock mirrors bulk delete. There is a warning variant when non-deletable rows are
        // selected, and those rows are filtered out of the id list.
        if (accountListGrid.getSelectedRecords().length > 0) {
          if (!isNonDeletableAccountsExist()) {
            SC.ask(resourceString.getLocalizedString("doAccountLockConfirm"), new BooleanCallback() {
              @Override
              public void execute(final Boolean value) {
                if ((value != null) && value) {
                  actionOnSelectedAccounts("lockAccount");
                  refreshGrid();
                }
              }
            });
          } else {
            SC.ask(resourceString.getLocalizedString("doAccountLockWarn"), new BooleanCallback() {
              @Override
              public void execute(final Boolean value) {
                if ((value != null) && value) {
                  actionOnSelectedAccounts("lockAccount");
                  refreshGrid();
                }
              }
            });
          }

        } else {
          SC.say(resourceString.getLocalizedString("accountLockWarning"));
        }
      }
    });
    accountLockSubMenuItems.setItems(new MenuItem[] {menuItemUnlockAccount, menuItemLockAccount});
    menuItemAccountLock.setSubmenu(accountLockSubMenuItems);
    return accountLockSubMenuItems;
  }

  /**
   * Returns true at the first selected row whose canDelete is false; returns false when no rows
   * are selected.
   */
  protected boolean isNonDeletableAccountsExist() {
    final ListGridRecord[] accountListGridSelectedRecords = accountListGrid.getSelectedRecords();
    for (int i = 0; i < accountListGridSelectedRecords.length; i++) {
      final boolean delete = accountListGridSelectedRecords[i].getAttributeAsBoolean("canDelete");
      if (!delete) {
        return true;
      }
    }
    return false;
  }
}
