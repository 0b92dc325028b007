/*
 * A popup window lists system log entries in an expandable grid that is sorted on the server, and
 * its menu can refresh, export, schedule deletion of, or delete all logs. The constructor runs
 * showWindow, which builds systemLogVLayout with the menu button above the grid. addCustomLayout
 * later places that layout in the popup body, so showWindow must finish first. The grid's data
 * source is created lazily by getDS and shared with the data-arrived handler, which copies its
 * total count to the toolstrip. Expanding a row builds a separate detail grid filtered by that
 * row's logId and the current domain.
 */
package srdm.cloud.client.view.logs;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.ResultSet;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AutoFitWidthApproach;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.SortDirection;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.GroupNode;
import com.smartgwt.client.widgets.grid.GroupTitleRenderer;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.DataArrivedEvent;
import com.smartgwt.client.widgets.grid.events.DataArrivedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.IMenuButton;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStripButton;

import srdm.cloud.client.common.ElementSizeConstants;
import srdm.cloud.client.common.utils.MiscUtil;
import srdm.cloud.client.data.AbstractBaseDS;
import srdm.cloud.client.data.CheckLoginSession;
import srdm.cloud.client.data.filedownloads.ExportSystemLogDS;
import srdm.cloud.client.data.logs.SystemLogDS;
import srdm.cloud.client.data.logs.SystemLogDetailDS;
import srdm.cloud.client.view.AccountMgtUIPopUPWindow;
import srdm.cloud.client.view.AccountMgtUIWindow;
import srdm.cloud.client.view.domain.DomainInfo;
import srdm.cloud.client.view.listgrid.UIListGrid;

public class SystemLog extends AccountMgtUIPopUPWindow implements
	ElementSizeConstants {

	private AccountMgtUIWindow systemLogWindow;
	private UIListGrid systemLogGrid;
	private IButton closeButton;
	/**
	 * Stays null until the grid's getDS first runs, then holds the one SystemLogDS that the grid
	 * fetches from and that the data-arrived handler casts to read the total count.
	 */
	private AbstractBaseDS systemlogDS;
	/**
	 * Gets a freshly built Menu on every click, through getMenu.
	 */
	IMenuButton menuButton;
	/**
	 * Built in showWindow and handed to the popup body in addCustomLayout, so it is null if
	 * addCustomLayout runs before the constructor has finished.
	 */
	VLayout systemLogVLayout;
	

	/**
	 * Window height reported by the window from createWindow, read through
	 * getRequiredWindowHeight.
	 */
	private int REQUIRED_WINDOW_HEIGHT = 470;
	/**
	 * Window width reported by the window from createWindow, read through getRequiredWindowWidth.
	 */
	private int REQUIRED_WINDOW_WIDTH = 770;

	@Override
	public AccountMgtUIWindow createWindow() {
		// Anonymous window whose destroyWindow tears down this whole popup, not only the window
		// widget.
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
				destroy();
			}
		};
	}

	/**
	 * Places the layout built earlier by showWindow at the top of the popup body.
	 */
	@Override
	public void addCustomLayout(VLayout layout) {

		getWindow();
		layout.setAlign(VerticalAlignment.TOP);
		
		layout.addMember(systemLogVLayout);
	}

	public SystemLog(String domainId) {
		showWindow(domainId);
	}

	/**
	 * Builds the menu button and the log grid and stacks them vertically in systemLogVLayout.
	 */
	public void showWindow(String domainId) {
		systemLogWindow = new AccountMgtUIWindow(resourceString.getLocalizedString("systemLog")) {
		};
		
		Canvas operationLogWindowMainCanvas = new Canvas();
		menuButton= new IMenuButton();
		menuButton.setAutoFit(true);

		menuButton.setTitle(resourceString.getLocalizedString("menu")+"  ");
		// The menu is not built up front; each click rebuilds it through getMenu and attaches it
		// to this button.
		menuButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				SystemLog.this.getMenu();
			}

		});
	
		 systemLogVLayout = new VLayout();
		 systemLogVLayout.setHeight("100%");
		 systemLogVLayout.setWidth("100%");
		 // Scrolls the content when the popup is smaller than the menu button plus the grid.
		 systemLogVLayout.setOverflow(Overflow.AUTO);
		 systemLogVLayout.setPadding(5);
		 systemLogVLayout.setMembersMargin(5);
		
		final UIListGrid operationLogList = getOperationLogGrid();
		systemLogVLayout.addMember(menuButton);
		systemLogVLayout.addMember(operationLogList);
		operationLogWindowMainCanvas.addChild(systemLogVLayout);

		

		systemLogWindow.addItem(operationLogWindowMainCanvas);
		 
	}

	/**
	 * Builds the main grid and stores it in systemLogGrid, which the menu and footer handlers use
	 * later for refreshing and focus.
	 */
	private UIListGrid getOperationLogGrid() {
		systemLogGrid = new UIListGrid() {

			// Called for each expanded row; reads that row's logId and wraps a new detail grid for
			// it in a full-width layout, so collapsing and re-expanding fetches the details again.
			protected Canvas getExpansionComponent(ListGridRecord record) {

				final VLayout innerGridLayout = new VLayout();
				innerGridLayout.setWidth("100%");

				final ListGrid operationLogDetailGrid = getDetailsListGrid(record
						.getAttribute("logId"));
				innerGridLayout.addMember(operationLogDetailGrid);
				return innerGridLayout;
			}

			

			@Override
			public void setMessages() {
				setShowEmptyMessage(true);
			}

			@Override
			public Criteria getCriteria() {
				return null;
			}

			@Override
			public void addListGridField() {
				final ListGridField logId = new ListGridField("logId", "logId");
				logId.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);

				
				final ListGridField typeField = new ListGridField("kind",
						resourceString.getLocalizedString("type"));
				typeField.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
				typeField.setAlign(Alignment.LEFT);
				
			

				// The timestamp is sent as text and shown through MiscUtil.convertTimeStamptoDate,
				// both in cells and in group titles, so the raw value never appears on screen.
				final ListGridField dateField = new ListGridField("timestamp",
						resourceString.getLocalizedString("dateAndTime"));
				dateField.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
				dateField.setType(ListGridFieldType.TEXT);
				dateField.setAlign(Alignment.LEFT);
				dateField.setSortByDisplayField(true);
				dateField.setCanEdit(false);
				dateField.setCanFilter(false);
				dateField.setSortDirection(SortDirection.DESCENDING);
				dateField.setGroupTitleRenderer(new GroupTitleRenderer() {

					@Override
					public String getGroupTitle(Object groupValue,
							GroupNode groupNode, ListGridField field,
							String fieldName, ListGrid grid) {

						return MiscUtil.convertTimeStamptoDate(groupValue);
					}
				});
				
				dateField.setCellFormatter(new CellFormatter(){


					@Override
					public String format(Object value,
							ListGridRecord record, int rowNum, int colNum) {
						return MiscUtil.convertTimeStamptoDate(value);					}
					
				});

				final ListGridField domainName = new ListGridField(
						"domainName",
						resourceString.getLocalizedString("domainName"));
				domainName.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
				// Domain columns stay in the field list but start hidden.
				domainName.setHidden(true);

				final ListGridField domainId = new ListGridField("domainId",
						resourceString.getLocalizedString("domainId"));
				domainId.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
				domainId.setHidden(true);

				final ListGridField accountName = new ListGridField(
						"accountName",
						resourceString.getLocalizedString("accountName"));
				accountName.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);

				final ListGridField operation = new ListGridField("operation",
						resourceString.getLocalizedString("operation"));
				operation.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);

				final ListGridField code = new ListGridField("code",
						resourceString.getLocalizedString("resultCode"));
				code.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);

				setCanGroupBy(false);

				// Column order on screen: type, date, the two hidden domain columns, account,
				// operation, result code.
				setFields(new ListGridField[] {

				typeField, dateField, domainName, domainId,accountName, operation,
						code });
			}

			@Override
			public String getListGridId() {
				return "systemLog" + domainId;
			}

			@Override
			public boolean isSelectionType() {
				
				return false;
			}

			@Override
			public String getTotalCountLabel() {
				
				return resourceString.getLocalizedString("totalsystemLogs");
			}

			@Override
			public String getSelectedCountLabel() {
				
				return null;
			}

			@Override
			public ToolStripButton getToolStripButton() {
				
				return null;
			}

			// Creates the data source on first call and then returns the cached instance; the
			// data-arrived handler depends on it being a SystemLogDS.
			@Override
			public AbstractBaseDS getDS() {
				
				if (systemlogDS == null) {
					systemlogDS = new SystemLogDS();
				}

				return systemlogDS;
			}

		};

		systemLogGrid.setCanAutoFitFields(true);
		systemLogGrid.setAutoSaveEdits(false);
		systemLogGrid.setMargin(0);
		// Record components plus expandable records make getExpansionComponent run when a row is
		// expanded.
		systemLogGrid.setShowRecordComponents(true);
		systemLogGrid.setCanExpandRecords(true);
		systemLogGrid.setCanFreezeFields(false);

		// With the date field's descending direction, rows start sorted by timestamp, newest value
		// first.
		systemLogGrid.setSortField("timestamp");
		systemLogGrid.setCanMultiSort(false);

		ResultSet rs = new ResultSet();

		// Client sorting is off, so a change of sort issues a new server fetch instead of
		// reordering the rows already loaded.
		rs.setUseClientSorting(false);
		systemLogGrid.setDataProperties(rs);

		// On draw, the first expansion field found is excluded from auto-fit so its toggle column
		// keeps its own width; the loop stops there.
		systemLogGrid.addDrawHandler(new DrawHandler() {
			public void onDraw(DrawEvent event) {

				ListGridField[] fields = systemLogGrid.getAllFields();

				for (ListGridField field : fields) {
					if (systemLogGrid.isExpansionField(field)) {
						field.setCanAutoFitWidth(false);
						break;
					}
				}

			}
		});

		// After each fetch the toolstrip shows the count reported by the data source rather than
		// the number of rows loaded into the grid.
		systemLogGrid.addDataArrivedHandler(new DataArrivedHandler() {

			@Override
			public void onDataArrived(DataArrivedEvent event) {
				String count = ((SystemLogDS) systemlogDS).getTotalCount();
				systemLogGrid.getAMUIToolStrip().setTotalCount(count);
			}

		});

		return systemLogGrid;
	}

	/**
	 * Returns null; the grid used here comes from getOperationLogGrid, called in showWindow.
	 */
	@Override
	public UIListGrid createListGrid() {
		
		return null;
	}

	@Override
	public String getTitle() {
		return resourceString.getLocalizedString("systemLog");
	}

	@Override
	public void addHandler() {

	}

	/**
	 * Builds a centred footer holding only a close button, which destroys the window and is also
	 * registered as the OK button.
	 */
	@Override
	public HLayout createFooterLayout() {

		HLayout closeButtonLayout = new HLayout();
		closeButtonLayout.setWidth100();
		closeButtonLayout.setHeight(30);
		closeButtonLayout.setMargin(5);
		closeButtonLayout.setMembersMargin(10);
		closeButtonLayout.setAlign(Alignment.CENTER);

		closeButton = new IButton(
				resourceString.getLocalizedString("close"));
		closeButton.setAutoFit(true);
		closeButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {

				getWindow().destroy();

			}
		});

		closeButtonLayout.addMember(closeButton);
		setOkButton(closeButton);
		return closeButtonLayout;
	}

	/**
	 * This method will return the details list grid.
	 * 
	 * @param logId
	 *            id of the log whose details are shown
	 * 
	 * @return the detail grid object.
	 */
	protected ListGrid getDetailsListGrid(String logId) {

		ListGrid detailsListgridInfo = new ListGrid();

		Criteria logIdCriteria = new Criteria();
		logIdCriteria.setAttribute("logId", logId);

		logIdCriteria.setAttribute("domainId", DomainInfo.getInstance()
				.getDomainId());

		detailsListgridInfo.setInitialCriteria(logIdCriteria);

		detailsListgridInfo.setEmptyMessage(resourceString
				.getLocalizedString("noSystemLogToDisplay"));
		detailsListgridInfo.setHeight(150); // height in pixels
		// height of all rows
		detailsListgridInfo.setCellHeight(30);
		detailsListgridInfo.setHeaderHeight(30);

		// Whether rows in the ListGrid show "rollover" appearance when user
		// hovers the mouse over them.
		detailsListgridInfo.setShowRollOver(false);

		// Allow field widths to be auto-fitted.
		detailsListgridInfo.setCanAutoFitFields(true);

		// Specifies whether fields in the grid can be frozen.
		detailsListgridInfo.setCanFreezeFields(false);

		// Show the empty message when there are no records.
		detailsListgridInfo.setShowEmptyMessage(true);

		// Draw only the visible area, without rendering extra rows ahead.
		detailsListgridInfo.setDrawAheadRatio(1.0f);

		// Whether the title of the header should be wrapped or not.
		detailsListgridInfo.setWrapHeaderTitles(true);

		// Whether the contents of the cell should be wrapped or not.
		detailsListgridInfo.setWrapCells(true);

		// Header heights are fitted to their contents.
		detailsListgridInfo.setAutoFitHeaderHeights(true);
		detailsListgridInfo.setAllowFilterOperators(false);

		ListGridField itemNameField = new ListGridField("name",
				resourceString.getLocalizedString("itemName"));
		// Item names and values are escaped, so any markup in log data is shown as text.
		itemNameField.setEscapeHTML(true);
		itemNameField.setWidth("16%");
		itemNameField.setCanSort(true);
		itemNameField.setSortByDisplayField(true);
		itemNameField.setSortDirection(SortDirection.DESCENDING);

		ListGridField valueField = new ListGridField("value",
				resourceString.getLocalizedString("value"));
		valueField.setWidth("16%");
		valueField.setEscapeHTML(true);

		detailsListgridInfo.setDataSource(new SystemLogDetailDS());
		detailsListgridInfo.setAutoFetchData(true);
		detailsListgridInfo.setCanGroupBy(false);
		detailsListgridInfo.setFields(itemNameField, valueField);
		// Sorting by name, descending, is left to the server, since client sorting is turned off
		// below.
		detailsListgridInfo.setSortField("name");

		detailsListgridInfo.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);

		ResultSet rs = new ResultSet();
		rs.setUseClientSorting(false);
		detailsListgridInfo.setDataProperties(rs);

		return detailsListgridInfo;
	}
	
	/**
	 * Builds a new four-item menu on each call, shows it at once as a context menu, and attaches
	 * it to the menu button. The array length has to match the number of items filled in through
	 * itemNumber.
	 */
	public void getMenu(){
		Menu menu = new Menu();
		menu.setAutoFitFieldWidths(true);
		menu.setID("page_SchedulelOg_Menu");
		
		MenuItem [] systemlogMenuItems=new MenuItem[4];
	
		int itemNumber=0;

		systemlogMenuItems[itemNumber]= new MenuItem(
				resourceString.getLocalizedString("updatelogs"));
		systemlogMenuItems[itemNumber].addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				// Refreshing runs only once the login session check calls execute.
				CheckLoginSession checkLoginSession = new CheckLoginSession(){

					@Override
					public void execute() {
						// Scrolling to the top before invalidating the cache makes the refetch
						// start from the first page, and focus then returns to the close button.
						systemLogGrid.scrollToRow(0);
						systemLogGrid.invalidateCache();
						closeButton.focus();
					}
					
				};
				
				checkLoginSession.checkSessionFromHomePage();
			}
		});
		itemNumber++;
		systemlogMenuItems[itemNumber]= new MenuItem(
				resourceString.getLocalizedString("xmlFileOutput"));
		systemlogMenuItems[itemNumber].addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				// The export is sent with empty criteria, and only after the session check passes.
				CheckLoginSession checkLoginSession = new CheckLoginSession(){
					@Override
					public void execute() {
						ExportSystemLogDS exportSystemLogDS = new ExportSystemLogDS();
						exportSystemLogDS.fetchData(new Criteria());
					}
					
				};
				
				checkLoginSession.checkSessionFromHomePage();
			}
		});
		itemNumber++;
		systemlogMenuItems[itemNumber]= new MenuItem(
				resourceString.getLocalizedString("schedulelogdelete"));
		systemlogMenuItems[itemNumber].addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				// Opens the scheduled-deletion window straight away, with no session check first.
				SystemScheduledLogDelete scheduledLogDeleteIns = new SystemScheduledLogDelete();
				scheduledLogDeleteIns.openWindow();
			}
		});
		itemNumber++;
		systemlogMenuItems[itemNumber]= new MenuItem(
				resourceString.getLocalizedString("deleteAllSystemLogs"));
		systemlogMenuItems[itemNumber].addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				// Asks for confirmation; declining only moves focus back to the close button.
				SC.ask(resourceString.getLocalizedString("deleteSystemLogWarn"),
						new BooleanCallback() {
							public void execute(Boolean value) {
								if (value) {
									SystemLogDS delete = new SystemLogDS();
									// Sends a remove request with an empty record, and its
									// callback invalidates the grid cache so the list is fetched
									// again afterwards.
									delete.removeData(new com.smartgwt.client.data.Record(),
											new DSCallback() {

												@Override
												public void execute(
														DSResponse response,
														Object rawData,
														DSRequest request) {
													systemLogGrid.invalidateCache();

													closeButton.focus();

												}

											});
								} else {
									closeButton.focus();
								}
							}

						});
			}
		});
		menu.setItems(systemlogMenuItems);
		// Shows the new menu immediately, then also binds it to the button for later openings.
		menu.showContextMenu();
		menuButton.setMenu(menu);
	}

}
