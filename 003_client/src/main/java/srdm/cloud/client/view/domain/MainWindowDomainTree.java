/*
 * Builds the left-hand domain panel of the home window and keeps it in step with the shared domain
 * state. The panel is a vertical layout with an optional toolbar of domain buttons and a paged,
 * load-on-demand TreeGrid fed by DomainManagerDS. Clicking a row copies its domainId into
 * seletedDomainId and DomainInfo, then refreshes the domain tabs. The per-row menu icon checks
 * that the current domain still exists before it shows a menu for the login URL, create, delete
 * and properties. Deletion and reloads go through refreshGridData and reloadCompleteTree, which
 * save the selection and open state into TitleBannerControls statics; the data-arrived handler
 * restores that state after the refetch.
 */
package srdm.cloud.client.view.domain;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.FetchMode;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.TreeModelType;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.Offline;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.MouseMoveEvent;
import com.smartgwt.client.widgets.events.MouseMoveHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.events.VisibilityChangedEvent;
import com.smartgwt.client.widgets.events.VisibilityChangedHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.CellClickEvent;
import com.smartgwt.client.widgets.grid.events.CellClickHandler;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.HStack;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.tree.Tree;
import com.smartgwt.client.widgets.tree.TreeGrid;
import com.smartgwt.client.widgets.tree.TreeGridField;
import com.smartgwt.client.widgets.tree.TreeNode;
import com.smartgwt.client.widgets.tree.events.DataArrivedEvent;
import com.smartgwt.client.widgets.tree.events.DataArrivedHandler;
import com.smartgwt.client.widgets.tree.events.FolderClosedEvent;
import com.smartgwt.client.widgets.tree.events.FolderClosedHandler;
import com.smartgwt.client.widgets.tree.events.FolderOpenedEvent;
import com.smartgwt.client.widgets.tree.events.FolderOpenedHandler;

import srdm.cloud.client.common.AccountMgtUICookies;
import srdm.cloud.client.common.ImageUrls;
import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.common.utils.HomePageContentUtil;
import srdm.cloud.client.data.domain.DomainManagerDS;
import srdm.cloud.client.data.domain.DomainOperationsDS;
import srdm.cloud.client.data.domain.DriverGroupOperationsDS;
import srdm.cloud.client.dataclass.PermissionSet;
import srdm.cloud.client.view.AccountMgtUIPopUPWindow;
import srdm.cloud.client.view.AccountMgtUIWindow;
import srdm.cloud.client.view.MainWindowView;
import srdm.cloud.client.view.TitleBannerControls;
import srdm.cloud.client.view.listgrid.UIListGrid;

/* This class represents a singleton object of Domain Tree which is the left panel 
 * in the application home window. It loads domain tree grid in it.
 */


public class MainWindowDomainTree {
	
	/**
	 * Window of the most recently opened login-URL popup, captured in addCustomLayout; the popup's
	 * OK button destroys whatever window this field holds when it is clicked.
	 */
	Window passwordWindowins;
	
	/**
	 * Created lazily by getInstance; the first call builds the whole panel, and the grid's
	 * automatic fetch is part of that.
	 */
	private static MainWindowDomainTree instance = null;
	private VLayout treeVLayout;
	private HStack domainToolHStack;
	private ImgButton domainAddImgButton;
	private ImgButton domainDeleteImgButton;
	private ImgButton domainSettingsImgButton;
	/**
	 * Replaced by a new DomainOperationsDS in updateLoginUrl, deleteDomain and setTargetGroupId
	 * before each request, so it holds the data source of the last request sent.
	 */
	DomainOperationsDS domainOperationsDS;
	
	/**
	 * Built in getpasswordChangeWIndowForm and later filled or hidden by the asynchronous
	 * updateLoginUrl callback, so the form must exist before that callback runs.
	 */
	StaticTextItem httpsLable;

	private TreeGrid domaintreeGrid;
	
    /**
     * domainId of the row last clicked in the tree; null until the first click, and read by
     * deleteDomain and updateLoginUrl.
     */
    String seletedDomainId;
    
    Menu groupMenu;

	public ResourceString resourceString = ResourceString.getInstance();
	private TreeGridField domainNameTreeGridField;
	private TreeGridField domainOperationTreeGridField;
		
	public static MainWindowDomainTree getInstance() {
		
		if (null == instance) {
			instance = new MainWindowDomainTree();
		}
		return instance;
	}

	public String getSeletedDomainId() {
		return seletedDomainId;		
	}
	
	public void setSeletedDomainId(String seletedDomainId) {
		this.seletedDomainId = seletedDomainId;
	}

	public VLayout getTreeVLayout() {
		return treeVLayout;
	}
	
	public Tree getDomainTree(){
		return domaintreeGrid.getTree();
	}
	
	public final TreeGrid getDomaintreeGrid() {
        return domaintreeGrid;
    }

	private MainWindowDomainTree() {

		treeVLayout = new VLayout();
		// Uses the width saved by the resize handler, or 250 pixels when none is stored.
		treeVLayout.setWidth(getTreeWidth());
		treeVLayout.setHeight("100%");
		treeVLayout.setStyleName("LeftMargin");
		treeVLayout.setOverflow(Overflow.AUTO);
		// The resize bar lets the user drag the panel width; treeResizedHandler then stores the
		// new width and re-syncs the group tree.
		treeVLayout.setShowResizeBar(true);
		treeVLayout.addResizedHandler(treeResizedHandler);

		treeVLayout.setMembersMargin(2);
		treeVLayout.addVisibilityChangedHandler(domainTreeVisibilityChangedHandler);

		domainToolHStack = new HStack(2);

		// Add domain
		domainAddImgButton = new ImgButton();
		domainAddImgButton.setSrc(ImageUrls.DOMAIN_ADD_24BY24_ICON);
		domainAddImgButton.setHeight(24);
		domainAddImgButton.setWidth(24);
		domainAddImgButton.setName("page_mainWindow_ImgButton_createDomainBtn");
		domainAddImgButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				final CreateOrEditDomainWindow createDomain = new CreateOrEditDomainWindow("");
				createDomain.openWindow();				
			}
		});		
		domainToolHStack.addMember(domainAddImgButton);

		// Delete domain
		domainDeleteImgButton = new ImgButton();
		domainDeleteImgButton.setSrc(ImageUrls.DOMAIN_DEL_24BY24_ICON);
		domainDeleteImgButton.setHeight(24);
		domainDeleteImgButton.setWidth(24);
		
		// Starts disabled; the cell click handler enables it only after a row other than the login
		// domain is clicked.
		domainDeleteImgButton.setDisabled(true);

		domainDeleteImgButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {

				SC.ask(
						resourceString
								.getLocalizedString("deleteDomainConfirmation"),
						new BooleanCallback() {
							@Override
							public void execute(Boolean value) {
								// Only an explicit yes (TRUE) starts deletion; a null or false
								// answer does nothing.
								if (value != null && value) {
									deleteDomain();
								}
							}
						});
			}
		});	
		
		domainToolHStack.addMember(domainDeleteImgButton);

		// Domain settings
		domainSettingsImgButton = new ImgButton();
		domainSettingsImgButton.setSrc(ImageUrls.DOMAIN_SETTINGS_24BY24_ICON);
		domainSettingsImgButton.setHeight(24);
		domainSettingsImgButton.setWidth(24);
		domainSettingsImgButton.setName("page_mainWindow_ImgButton_domainSettingsBtn");
		domainSettingsImgButton
				.addClickHandler(domainSettingsImgButtonClickHandler);
		
		LayoutSpacer spacer =new LayoutSpacer();
		spacer.setWidth("5");
		domainToolHStack.addMember(spacer);

		domainToolHStack.setAlign(Alignment.RIGHT);		
		// The toolbar is added only when both the account and domain permission strings equal
		// "true", ignoring case, and at least one domain exists; otherwise the buttons are built
		// but never shown.
		if ("true".equalsIgnoreCase(PermissionSet.getInstance().getAccount()) && DomainInfo.getInstance().getDomainCount() > 0 && "true".equalsIgnoreCase(PermissionSet.getInstance().getDomain()) ){
			treeVLayout.addMember(domainToolHStack);
		}	
		ResourceString resourceString = ResourceString.getInstance();
		// Create domain tree grid.
		this.domaintreeGrid = new TreeGrid(){
			HomePageContentUtil homePageContentUtil = HomePageContentUtil.getInstance();
			protected Canvas createRecordComponent(ListGridRecord record, Integer colNum) {
				MainWindowView.getInstance().setLoginUserAccNameValue(homePageContentUtil.getAccountNameStr());				
				return null;
			}			
		};
		domaintreeGrid.setWidth100();
		domaintreeGrid.setHeight100();
		domaintreeGrid.setNodeIcon(ImageUrls.IMG_TREE_GENERAL_DOMAIN);
		domaintreeGrid.setFolderIcon(ImageUrls.IMG_TREE_GENERAL_DOMAIN);
		domaintreeGrid.setShowOpenIcons(false);
		// An empty suffix makes closed folders use the same domain icon as open ones.
		domaintreeGrid.setClosedIconSuffix("");
		domaintreeGrid.setCellHeight(30);
		
		domaintreeGrid.setCanEdit(false);
		domaintreeGrid.setSelectionType(SelectionStyle.SINGLE);
		domaintreeGrid.setTreeFieldTitle("domainName");
		domaintreeGrid.setCanFreezeFields(false);
		domaintreeGrid.setLeaveScrollbarGap(false);
		domaintreeGrid.setCanAutoFitFields(true);
		domaintreeGrid.setCanHover(true);
		domaintreeGrid.setProgressiveLoading(true);
		domaintreeGrid.setCanMultiSort(false);
		domaintreeGrid.setShowDropLines(false);
		domaintreeGrid.setCanPickFields(false);
		domaintreeGrid.setShowEmptyMessage(true);
		domaintreeGrid.setLoadingDataMessage(resourceString
				.getLocalizedString("loadingDomains"));

		domaintreeGrid.setAutoFitFieldsFillViewport(true);
		domaintreeGrid.setAutoFitExpandField("domainName");
		// Children are fetched only when a folder is opened, in pages of 30 rows per request.
		domaintreeGrid.setLoadDataOnDemand(true);
		domaintreeGrid.setDataFetchMode(FetchMode.PAGED);
        domaintreeGrid.setDataPageSize(30);
		domaintreeGrid.setProgressiveLoading(true);
		domaintreeGrid.setAutoFitFieldsFillViewport(true);
		domaintreeGrid.setAutoFitFieldWidths(true);
		domaintreeGrid.addCellClickHandler(domainTreeClickHandler);
		Criteria domaintreeGridCriteria = new Criteria();
		// This criterion (attribute = managed) goes with the automatic first fetch, which is
		// issued once the grid draws with DomainManagerDS set below.
		domaintreeGridCriteria.addCriteria("attribute", "managed");
		domaintreeGrid.setInitialCriteria(domaintreeGridCriteria); 
        domaintreeGrid.setDataSource(DomainManagerDS.getInstance());
        domaintreeGrid.setAutoFetchData(true);
       
        domaintreeGrid.setCanMultiSort(false);

		domainNameTreeGridField = new TreeGridField("domainName", "<b>" + resourceString.getLocalizedString("domain"));
		domainNameTreeGridField.setWrap(false);
		domainNameTreeGridField.setEscapeHTML(true);
		domainNameTreeGridField.setFrozen(false);
		domainNameTreeGridField.setShowHover(true);
		domainNameTreeGridField.setEscapeHTML(true);		
		// The hover text comes from the record's HintData attribute, not from the displayed domain
		// name.
		domainNameTreeGridField.setHoverCustomizer(domainNameHoverCustomizer);
		
		domainOperationTreeGridField = new TreeGridField("domainTreeOperationMenu");
		domainOperationTreeGridField.setIconHeight(16);
		domainOperationTreeGridField.setIconWidth(16);
		// The value is ignored; the cell formatter below draws the same 16x16 menu image in every
		// row, and this column acts as the row's menu button.
		domainOperationTreeGridField.setType(ListGridFieldType.ICON);
		domainOperationTreeGridField.setCanSort(false);
		
		domaintreeGrid.setFields(
				new TreeGridField[] { domainNameTreeGridField, domainOperationTreeGridField});
		// The fetch uses DomainInfo's current domain id rather than an id read from the clicked
		// record; it confirms that domain still exists before the menu opens.
		domainOperationTreeGridField.addRecordClickHandler(new RecordClickHandler() {

			@Override
			public void onRecordClick(RecordClickEvent event) {
				Criteria criteria = new Criteria();
				criteria.setAttribute("domainId", DomainInfo.getInstance().getDomainId());
				DSRequest dsrequest = new DSRequest();
				DomainOperationsDS domainOperationsDS = new DomainOperationsDS();
				domainOperationsDS.fetchData(criteria,
						new DSCallback() {
							@Override
							public void execute(DSResponse dsResponse,
									Object data, DSRequest dsRequest) {
								String errorCode = dsResponse.getAttribute("errorCode");
								// With no error code, a fresh menu from getMenu is shown at the
								// mouse position; error code E0019 shows the "domain does not
								// exist" warning and resets the tree to the login domain; any
								// other code shows nothing.
								if (errorCode == null || errorCode.isEmpty()) {
									groupMenu = new Menu();
									groupMenu = getMenu();
									groupMenu.showContextMenu();
								} else if ("E0019".equalsIgnoreCase(errorCode)) {
									SC.warn(resourceString
										   .getLocalizedString("error"),
								    resourceString.getLocalizedString("specifiedDomainDoesnotExist"));
									MainWindowDomainTree.getInstance().refreshGridData();
								} 
							}
						}, dsrequest);
			}
			
		});


		domainOperationTreeGridField.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				return Canvas.imgHTML(ImageUrls.IMG_DOMAIN_MENU, 16, 16);
			}
		});
		
		domaintreeGrid.setFields(new TreeGridField[] { domainNameTreeGridField, domainOperationTreeGridField});
		
		domaintreeGrid.setShowHover(false);		
        treeVLayout.addMember(domaintreeGrid);		
		
		domaintreeGrid.addMouseMoveHandler(new MouseMoveHandler() {

			@Override
			public void onMouseMove(MouseMoveEvent event) {

				// getEventRow is negative when the pointer is over an empty area below the rows,
				// so the pointer cursor appears only over actual rows.
				int eventrw = domaintreeGrid.getEventRow();
				if (eventrw >= 0) {

					domaintreeGrid.getBody().setCursor(Cursor.POINTER);
				} else {
					domaintreeGrid.getBody().setCursor(Cursor.DEFAULT);
				}

			}
		});
		
		// Runs whenever a folder's children arrive, including the refetch after invalidateCache.
		// If a reload saved state, the saved open state is reapplied before children are
		// inspected.
		domaintreeGrid.addDataArrivedHandler(new DataArrivedHandler() {
			
			@Override
			public void onDataArrived(DataArrivedEvent event) {
				TreeNode dataArrivedGroupTreeNode = event.getParentNode();
				if(TitleBannerControls.isStateChanged){
					getDomaintreeGrid().setOpenState(
							TitleBannerControls.treeOpenState);
				}
				// Sets the tree model to CHILDREN each time data arrives, before the children are
				// read.
				domaintreeGrid.getData().setModelType(TreeModelType.CHILDREN);
				TreeNode[] dataArrivedChildNodes = domaintreeGrid.getTree().getChildren(dataArrivedGroupTreeNode);
				// Because selection is single, the last matching call wins. Example: if the saved
				// node is child 3 and the login domain is child 0, child 3 ends selected; if the
				// login domain is child 5, it wins instead.
				for(int iNode=0;iNode<dataArrivedChildNodes.length;iNode++){
					String domainId= dataArrivedChildNodes[iNode].getAttribute("domainId");
					if (TitleBannerControls.isStateChanged
							&& TitleBannerControls.treenode != null
							&& dataArrivedChildNodes[iNode].getAttribute(
							"domainId").
							equals(TitleBannerControls.treenode.
							getAttribute("domainId"))) {
						
						domaintreeGrid.selectSingleRecord(dataArrivedChildNodes[iNode]);
					
				}
				// The login user's own domain is reselected on every data arrival, whether or not
				// a reload saved state.
				if(domainId.equals(LoginInfo.getLoginId())){
					domaintreeGrid.selectSingleRecord(dataArrivedChildNodes[iNode]);
				}
				}
				
			}
		});
		
		// A folder opened or closed by hand clears the flag, so later lazy loads do not reapply an
		// outdated saved open state or selection.
		domaintreeGrid.addFolderOpenedHandler(new FolderOpenedHandler() {

			@Override
			public void onFolderOpened(FolderOpenedEvent event) {
				
					TitleBannerControls.isStateChanged = false;

			}
		});
		
	    domaintreeGrid.addFolderClosedHandler(new FolderClosedHandler() {
					
			@Override
			public void onFolderClosed(FolderClosedEvent event) {

		     TitleBannerControls.isStateChanged = false;
			}
		});
	}
	
	/**
	 * Expects the stored value to parse as an integer; a null value falls back to 250.
	 */
	private int getTreeWidth() {
		
		String treeWidth = (String) Offline.get(AccountMgtUICookies.domainTreeWidth.getCookieName());
		
		if (treeWidth != null) {
			return Integer.valueOf(treeWidth);
		}
		return 250;
	}

	private ResizedHandler treeResizedHandler = new ResizedHandler() {
		
		public void onResized(ResizedEvent event) {
			
			// Stores the new width under the same key getTreeWidth reads, so the width survives
			// the next page load.
			Offline.put(AccountMgtUICookies.domainTreeWidth.getCookieName(), treeVLayout.getWidthAsString());
			updateVisibiltyContents();
		}
	};
	
	private VisibilityChangedHandler domainTreeVisibilityChangedHandler = new VisibilityChangedHandler() {

		@Override
		public void onVisibilityChanged(VisibilityChangedEvent event) {
			updateVisibiltyContents();		
		}
	};
	
	private ClickHandler domainSettingsImgButtonClickHandler = new ClickHandler() {
		
		@Override
		public void onClick(ClickEvent event) {
			// Builds a new menu on every click and shows it as a context menu at the pointer.
			Menu domainMenu = getDomainSettingSubMenu();
			domainMenu.showContextMenu();			
		}
	};
	
	private HoverCustomizer domainNameHoverCustomizer = new HoverCustomizer() {
		
		@Override
		public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
			return record.getAttributeAsString("HintData");
		}
	};
	
	private MenuItem domainSetting; 
	private Menu domainSettingMenu;
	
	/**
	 * Each call replaces domainSetting and domainSettingMenu, attaches the new menu as the
	 * settings item's submenu and returns that menu, not the item.
	 */
	public Menu getDomainSettingSubMenu()
	{	
		ResourceString resourceString = ResourceString.getInstance();
		domainSetting =new MenuItem(resourceString.getLocalizedString("settings"));
		domainSetting.setIcon(ImageUrls.DOMAIN_MENU_ITEM_ICON);
		
		domainSettingMenu=new Menu();
		domainSettingMenu.setShowShadow(true);
		domainSettingMenu.setShadowDepth(10);
		domainSetting.setSubmenu(domainSettingMenu);
		
		return domainSettingMenu;
	}
	
	/**
	 * Opens a popup with a single form row for the HTTPS login URL and an OK button that destroys
	 * the popup window; there is no list grid, and the required size is 650 by 100.
	 */
	protected void displayLoginURLWindow(){
		AccountMgtUIPopUPWindow passwordWindow = new AccountMgtUIPopUPWindow() {
			
			@Override
			public String getTitle() {
				return resourceString.getLocalizedString("loginPageURL");
			}

			@Override
			public UIListGrid createListGrid() {
				return null;
			}

			@Override
			public HLayout createFooterLayout() {
				HLayout okAndCancleLayoput = new HLayout();
				okAndCancleLayoput.setAlign(Alignment.CENTER);
				okAndCancleLayoput.setMembersMargin(5);
				okAndCancleLayoput.setMargin(10);
				
				IButton okButton = new IButton();
		    	okButton.setAutoFit(true);
		    	okButton.setTitle(resourceString.getLocalizedString("ok"));
		    	okButton.setAlign(Alignment.CENTER);
		    	okButton.addClickHandler(new ClickHandler() {
					
					@Override
					public void onClick(ClickEvent event) {
						passwordWindowins.destroy();					
					}
				});
				okAndCancleLayoput.addMember(okButton);
				setOkButton(okButton);
				return okAndCancleLayoput;
			}

			@Override
			public void addHandler() {
			}

			@Override
			public AccountMgtUIWindow createWindow() {
				return new AccountMgtUIWindow(getTitle()) {
					
					@Override
					public int getRequiredWindowHeight() {
						return 100;
					}
					
					@Override
					public int getRequiredWindowWidth() {
						return 650;
					}

					@Override
					public void destroyWindow() {
						destroy();
					}
				};
			}

			@Override
			public void addCustomLayout(final VLayout layout) {
				// Captured here so the OK button's handler, created earlier in createFooterLayout,
				// can destroy this window.
				passwordWindowins = getWindow();
				passwordWindowins.setMinHeight(70);
				passwordWindowins.setHeight(140);
				layout.setHeight(80);
				layout.setTop(20);
				layout.setAlign(VerticalAlignment.TOP);
				layout.addMember(getpasswordChangeWIndowForm());
				layout.setOverflow(Overflow.HIDDEN);
				// Must come after the form is added: the asynchronous callback writes into
				// httpsLable, which getpasswordChangeWIndowForm creates.
				updateLoginUrl();
			}
		};
		passwordWindow.openWindow();
		
	}
	protected DynamicForm getpasswordChangeWIndowForm()
	{
		ResourceString resource=ResourceString.getInstance();
		DynamicForm passwordChangeForm= new DynamicForm();
		// Two columns let the title and the URL value share one row.
		passwordChangeForm.setNumCols(2);
		passwordChangeForm.setAlign(Alignment.CENTER);
		

		httpsLable=new StaticTextItem();
		httpsLable.setShowTitle(true);
		httpsLable.setWrapTitle(false);
		httpsLable.setName("httpsURL");
		httpsLable.setStartRow(true);
		httpsLable.setTitle(resource.getLocalizedString("HTTPSURL"));

		passwordChangeForm.setItems(new FormItem[] { httpsLable });		
		passwordChangeForm.setAutoFocus(true);
		return passwordChangeForm;
		
	}

	
	

   
	/**
	 * Saves the selection and open state, and sets the flag, before invalidateCache discards the
	 * loaded nodes; the data-arrived handler uses them when the refetched data comes back.
	 */
	public void reloadCompleteTree(){
		TitleBannerControls.treenode = getInstance().getDomaintreeGrid().getSelectedRecord();
		TitleBannerControls.treeOpenState = getInstance().getDomaintreeGrid().getOpenState();
		TitleBannerControls.isStateChanged = true;
		getInstance().getDomaintreeGrid().invalidateCache();
	}
	
	private CellClickHandler domainTreeClickHandler = new CellClickHandler() {
		
		@Override
		public void onCellClick(CellClickEvent event) {			
			
			ListGridRecord rec = event.getRecord();
			// Recorded on every click, even when the domain has not changed, so deleteDomain and
			// the login-URL popup act on the last clicked row.
			setSeletedDomainId(rec.getAttribute("domainId"));						
			
			// The tabs are rebuilt only when the clicked id differs from the current one, ignoring
			// case. Clicking the same domain twice triggers one update, not two.
			if (!DomainInfo.getInstance().getDomainId().equalsIgnoreCase(rec.getAttribute("domainId"))) {
				DomainInfo.getInstance().setDomainId(rec.getAttribute("domainId"));
				// Asynchronous: updateDomainTabs on the next line runs before the target group id
				// arrives.
				setTargetGroupId(rec.getAttribute("domainId"));
				DomainManager.getInstance().updateDomainTabs();
			}
			// The login domain can never be deleted from the toolbar, so the button is disabled
			// whenever that row is clicked.
			if(rec.getAttribute("domainId").equals(LoginInfo.getLoginId())){
				domainDeleteImgButton.setDisabled(true);
			}else{
				domainDeleteImgButton.setDisabled(false);
			}
		}
	};
	/**
	 * Looks up seletedDomainId. A non-empty httpsURL is shown in the popup; a null or empty one
	 * hides the item, leaving the popup without a URL row.
	 */
	private void updateLoginUrl(){
		Criteria criteria = new Criteria();
		criteria.setAttribute("domainId", getSeletedDomainId());
		DSRequest dsrequest = new DSRequest();
		domainOperationsDS = new DomainOperationsDS();
		domainOperationsDS.fetchData(criteria,
				new DSCallback() {
					@Override
					public void execute(DSResponse dsResponse,
							Object data, DSRequest dsRequest) {
									
						String httpsUrl = dsResponse.getAttribute("httpsURL");
						if (httpsUrl != null && !httpsUrl.isEmpty()) {
							httpsLable.setValue(httpsUrl);
						} else {
							httpsLable.hide();
						}
					}
				}, dsrequest);
	}
	protected void deleteDomain() {
		// Captured once, so a row clicked while the requests are in flight does not change which
		// domain is removed.
		final String domainId = getSeletedDomainId();		
		DriverGroupOperationsDS deleteDriverGroup = new DriverGroupOperationsDS();
		DSRequest deleteDriverGroupRequest = new DSRequest();
		deleteDriverGroupRequest.setAttribute("domainId", domainId);
		// The driver groups are removed first, with the domainId passed as a request attribute;
		// the domain itself is removed only if that step returns no error code.
		deleteDriverGroup.removeData(new Record(),
				new DSCallback() {
					
					@Override
					public void execute(DSResponse dsResponse, Object data,
							DSRequest dsRequest) {
									
						String errorCode = dsResponse.getAttribute("errorCode");							
						if (errorCode == null || errorCode.isEmpty()) {
							Criteria criteria = new Criteria();
							criteria.setAttribute("domainId", domainId);							
							DSRequest dsrequest = new DSRequest();
							dsrequest.setCriteria(criteria);
							domainOperationsDS = new DomainOperationsDS();
							domainOperationsDS.removeData(new Record(),
									new DSCallback() {
										@Override
										public void execute(DSResponse dsResponse,
												Object data, DSRequest dsRequest) {
										
											String errorCode = dsResponse.getAttribute("errorCode");							
											
											if (errorCode != null && errorCode.contains("E0019")) {	
												// Domain no longer exists; nothing left to do.
											} else if (errorCode != null && !errorCode.isEmpty()) {
												SC.say(resourceString.getLocalizedString("unableToDeleteDomain"));
											} else {
												refreshGridData();
											}
										}
									}, dsrequest);
						}
						else {
							// If the driver-group removal fails, the domain removal is never sent.
							SC.say(resourceString.getLocalizedString("unableToDeleteDomain"));
						}
					}
				}, deleteDriverGroupRequest);
		
	
	}
	
	/**
	 * Builds a new menu each time it is shown. Delete is disabled when the current domain is the
	 * login domain, ignoring case.
	 */
	private Menu getMenu(){
		Menu menu = new Menu();
		
		MenuItem loginPageURlDisplay = new MenuItem();
		loginPageURlDisplay.setTitle(resourceString.getLocalizedString("loginPageURL"));
		loginPageURlDisplay.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				displayLoginURLWindow();
			}
		});

		MenuItem create = new MenuItem();
		create.setTitle(resourceString.getLocalizedString("create"));
		create.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				final CreateOrEditDomainWindow createDomain = new CreateOrEditDomainWindow("");
				createDomain.openWindow();			
			}
		});

		MenuItem properties = new MenuItem();
		properties.setTitle(resourceString.getLocalizedString("properties"));
		properties.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				// Opens the same window used for create, passing "edit" where create passes an
				// empty string.
				final CreateOrEditDomainWindow createDomain = new CreateOrEditDomainWindow("edit");
				createDomain.openWindow();	
			}
		});
		
		MenuItem deleteMenuItem = new MenuItem();
		deleteMenuItem.setTitle(resourceString.getLocalizedString("delete"));
		
		if (LoginInfo.getLoginId().equalsIgnoreCase(DomainInfo.getInstance().getDomainId())){
			deleteMenuItem.setEnabled(false);
		}
		
		deleteMenuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				SC.ask(
						resourceString
						.getLocalizedString("deleteDomainConfirmation"),
				new BooleanCallback() {
					
					@Override
					public void execute(Boolean value) {
						if (value != null && value) {
							deleteDomain();
						}
					}
				});				
			}
		});
		
		// Uses the same permission and domain-count test as the toolbar; without it, only the
		// login URL and properties items are offered.
		if ("true".equalsIgnoreCase(PermissionSet.getInstance().getAccount()) && DomainInfo.getInstance().getDomainCount() > 0 && "true".equalsIgnoreCase(PermissionSet.getInstance().getDomain()) )
		menu.setItems(loginPageURlDisplay,create,deleteMenuItem,properties);
		else
		menu.setItems(loginPageURlDisplay,properties);	
		return menu;
	}

	/**
	 * Makes the login domain current again, rebuilds its tabs, then reloads the whole tree; this
	 * runs after a successful delete and when the current domain is reported missing.
	 */
	public void refreshGridData() {
		DomainInfo.getInstance().setDomainId(LoginInfo.getLoginId());
		DomainManager.getInstance().updateDomainTabs();
		
		getInstance().reloadCompleteTree();
	}
	
	/**
	 * Reloads only the children of the node with this id. If no such node is loaded, nothing is
	 * fetched, but the saved state and flag stay set for the next data arrival.
	 */
	public void reloadDomainTree(String domainId) {
		
		Tree domainTree = domaintreeGrid.getData();
		TreeNode treeNode = domainTree.findById(domainId);
		TitleBannerControls.treenode = getInstance().getDomaintreeGrid().getSelectedRecord();
		TitleBannerControls.treeOpenState = getInstance().getDomaintreeGrid().getOpenState();
		TitleBannerControls.isStateChanged = true;
		if (treeNode != null){
			domainTree.reloadChildren(treeNode);
		}
	}
	
	/**
	 * Stores the target group id for the domain when the response has no error code; on an error,
	 * DomainInfo keeps its previous value.
	 */
	private void setTargetGroupId(String domainId){
		Criteria criteria = new Criteria();
		criteria.setAttribute("domainId", domainId);
		DSRequest dsrequest = new DSRequest();
		domainOperationsDS = new DomainOperationsDS();
		domainOperationsDS.fetchData(criteria,
				new DSCallback() {
					@Override
					public void execute(DSResponse dsResponse,
							Object data, DSRequest dsRequest) {
									
						String errorCode = dsResponse.getAttribute("errorCode");							
						
						if (errorCode == null || errorCode.isEmpty()) {
							DomainInfo.getInstance().setTargetGroupId(dsResponse.getAttribute("targetGroupId"));
						}
					}
				}, dsrequest);		
	}
	
	/**
	 * The domain tree and the group tree alternate: while this panel is visible the group tree is
	 * hidden, and the reverse, with the main view told which state applies.
	 */
	private void updateVisibiltyContents() {
		
		MainWindowView mainWindowView = MainWindowView.getInstance();
		if (treeVLayout.isVisible()) {
			
			mainWindowView.hideGroupTree();
			mainWindowView.updateDomainTreeVisibilityState(true);
		} else {
			mainWindowView.showGroupTree();
			mainWindowView.updateDomainTreeVisibilityState(false);
		}		
	}
}
