/*
 * Builds a tab that lists operation logs for the domain currently held by DomainInfo. Each row can
 * expand into a detail grid, and a view menu offers XML export and deleting all logs. addListGrid
 * builds the menu button, the menu and an anonymous UIListGrid whose overrides supply the columns,
 * the domain-scoped criteria and the data source. Expanding a row calls getDetailsListGrid, which
 * fetches that log's items by logId and domainId. The grid field is only set inside addListGrid,
 * so refreshGrid, refreshPage and getListGrid rely on that call having run first.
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
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.GroupNode;
import com.smartgwt.client.widgets.grid.GroupTitleRenderer;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.SortNormalizer;
import com.smartgwt.client.widgets.grid.events.DataArrivedEvent;
import com.smartgwt.client.widgets.grid.events.DataArrivedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStripButton;

import srdm.cloud.client.common.ElementSizeConstants;
import srdm.cloud.client.common.ImageUrls;
import srdm.cloud.client.common.utils.MiscUtil;
import srdm.cloud.client.data.AbstractBaseDS;
import srdm.cloud.client.data.CheckLoginSession;
import srdm.cloud.client.data.filedownloads.ExportOperationLogDS;
import srdm.cloud.client.data.logs.OperationLogDS;
import srdm.cloud.client.data.logs.OperationLogDetailDS;
import srdm.cloud.client.view.domain.DomainInfo;
import srdm.cloud.client.view.layout.UILayout;
import srdm.cloud.client.view.listgrid.UIListGrid;

public class OperationLogTabLayout extends UILayout implements ElementSizeConstants{

	/**
	 * Prefix for the grid ID; getListGridId appends the domain id with hyphens removed, so domain
	 * "ab-12" gives "operLogGridab12" and each domain gets its own ID.
	 */
	public static final String LISTGRIDID = "operLogGrid";
	
	/**
	 * Holds the log grid; its 890px minimum width matches the grid's own minimum width.
	 */
	private Canvas operationLogCanvas;
	
	/**
	 * Package-visible and null until addListGrid assigns it.
	 */
	UIListGrid operationLogListgrid;
	
	/**
	 * Anchor for the menu: addMenu shows the menu to the right of this button.
	 */
	private ImgButton viewMenuButton;
	
	@Override
	public void addCustomLayout() {
	}
	
	@Override
	public void addListGrid() {
		
		operationLogCanvas = new Canvas();
		operationLogCanvas.setHeight("95%");
		operationLogCanvas.setWidth100();
		operationLogCanvas.setMinWidth(890);
		
		HLayout menuLayout = new HLayout();
		menuLayout.setHeight(27);
		
		viewMenuButton = new ImgButton();
		viewMenuButton.setID("operationLogTab_menuButton");
		viewMenuButton.setWidth(24);
		viewMenuButton.setHeight(24);
		viewMenuButton.setSrc(ImageUrls.MENU_VIEW_24BY24_ICON);
		// Each click builds a new menu through addMenu, which also shows it once showContextMenu
		// is true.
		viewMenuButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				addMenu();

			}
		});
		
		// Called here so the inherited menu field is set before its items are checked further
		// down. If showContextMenu is false at this point, this call only sets the flag to true,
		// so the first real click shows the menu.
		addMenu();
		
		operationLogListgrid = new UIListGrid() {
			
			// Called for each expanded record: wraps a new detail grid for that record's logId in
			// a full-width VLayout.
			public Canvas getExpansionComponent(final ListGridRecord record) {		
				final VLayout innerGridLayout = new VLayout();
				innerGridLayout.setWidth100();
				final ListGrid operationLogDetailGrid = getDetailsListGrid(record
						.getAttribute("logId"));
				innerGridLayout.addMember(operationLogDetailGrid);
				return innerGridLayout;
			};
			
			@Override
			public void setMessages(){
				setShowEmptyMessage(true);
			}
			
			@Override
			public void addListGridField() {
				ListGridField typeField = new ListGridField("kind", resourceString
						.getLocalizedString("type"));
				typeField.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
				typeField.setAlign(Alignment.LEFT);
				
				// Stored as a text field but shown as a date through
				// MiscUtil.convertTimeStamptoDate, both in cells and in group titles; descending
				// is the default sort direction.
				ListGridField dateField = new ListGridField("timestamp",resourceString
						.getLocalizedString("dateAndTime"));
				dateField.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
				dateField.setType(ListGridFieldType.TEXT);
				dateField.setAlign(Alignment.LEFT);
				dateField.setSortByDisplayField(true);
				dateField.setCanEdit(false);
				dateField.setCanFilter(false);
				dateField.setSortDirection(SortDirection.DESCENDING);
				dateField.setGroupTitleRenderer(new GroupTitleRenderer() {

					public String getGroupTitle(Object groupValue,
							GroupNode groupNode, ListGridField field,
							String fieldName, ListGrid grid) {
						return MiscUtil.convertTimeStamptoDate(groupValue);
					}
				});
				dateField.setCellFormatter(new CellFormatter() {

					public String format(Object value, ListGridRecord record,
							int rowNum, int colNum) {
						return MiscUtil.convertTimeStamptoDate(value);
					}
				});
								
				ListGridField domainName = new ListGridField("domainName",resourceString.getLocalizedString("domainName"));
				domainName.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
				// Domain name, domain id and account id are defined but hidden at first.
				domainName.setHidden(true);
				
				ListGridField domainId = new ListGridField("domainId",resourceString.getLocalizedString("domainId"));
				domainId.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
				domainId.setHidden(true);
				
				ListGridField accountName = new ListGridField("accountName",resourceString.getLocalizedString("accountName"));
				accountName.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
				
				ListGridField accountId = new ListGridField("accountId", resourceString.getLocalizedString("accountId"));
				accountId.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
				accountId.setHidden(true);
				
				ListGridField operation = new ListGridField("operation", resourceString.getLocalizedString("operation"));
				operation.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
				// Sorting uses the raw stored operation key, not the localized text that the cell
				// formatter below displays.
				operation.setSortNormalizer(new SortNormalizer() {
					
					public Object normalize(ListGridRecord record, String fieldName) {
						return record.getAttribute(fieldName);
					}
				});
				operation.setCellFormatter(new CellFormatter() {
					
					public String format(Object value, ListGridRecord record,
							int rowNum, int colNum) {
						// Reads the attribute from the record instead of the passed value and
						// trims it before looking up its localized text; a null operation shows as
						// an empty cell.
						String operation = record.getAttribute("operation");
						if(operation != null){
							return resourceString.getLocalizedString(operation.trim());
						}
						return "";
					}
				});
								
				ListGridField code = new ListGridField("code", resourceString.getLocalizedString("resultCode"));
				code.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
				
				setCanGroupBy(false);
				
				setFields(new ListGridField[] {typeField, dateField,domainName,domainId, accountName,accountId, operation,code });
			}

			@Override
			public Criteria getCriteria() {
				// Restricts fetches to the domain DomainInfo holds at the time the grid asks for
				// criteria.
				Criteria domainCrit = new Criteria();
				domainCrit.setAttribute("domainId", DomainInfo.getInstance()
						.getDomainId());
				return domainCrit;
			}
			@Override
			public String getListGridId() {
				// Hyphens are stripped so the domain id can be joined to LISTGRIDID to form a grid
				// ID.
				String selectedDomId = DomainInfo.getInstance()
				.getDomainId();
				selectedDomId = selectedDomId.replaceAll("-", "");
				return LISTGRIDID+selectedDomId;
			}

			@Override
			public boolean isSelectionType() {
				return false;
			}

			@Override
			public String getTotalCountLabel() {
				// The key "totalOperationLogs" is localized, and that localized text is then
				// passed to getLocalizedString again as a key.
				return resourceString
				.getLocalizedString(resourceString
						.getLocalizedString("totalOperationLogs"));
				
			}

			@Override
			public String getSelectedCountLabel() {
				return null;
			}

			@Override
			public ToolStripButton getToolStripButton() {
				return null; 
			}

			@Override
			public AbstractBaseDS getDS() {
				return OperationLogDS.getInstance();
			}
		};
		// Multi-sort is off and "timestamp" is the starting sort field, so the list opens sorted
		// by date.
		operationLogListgrid.setCanMultiSort(false);
		operationLogListgrid.setMargin(0);
		operationLogListgrid.setSortField("timestamp");
		operationLogListgrid.setMinWidth(890);
		operationLogListgrid.setCanAutoFitFields(true);
		operationLogListgrid.setAutoSaveEdits(false);	
		operationLogListgrid.setShowRecordComponents(true);
		operationLogListgrid.setCanExpandRecords(true);
		operationLogListgrid.setCanFreezeFields(false);
		// With client sorting off, a sort change is sent back to OperationLogDS as a new fetch
		// instead of reordering the rows already loaded.
		ResultSet resultSet = new ResultSet();
		resultSet.setUseClientSorting(false);
		operationLogListgrid.setDataProperties(resultSet);
		// On draw, the first expansion field found is kept out of auto-fit so it keeps its width
		// while the other columns auto-fit.
		operationLogListgrid.addDrawHandler(new DrawHandler() {
			
			@Override
			public void onDraw(DrawEvent event) {
				ListGridField[] allFields = operationLogListgrid.getAllFields();
				for (ListGridField listGridField : allFields) {
					if (operationLogListgrid.isExpansionField(listGridField)) {
						listGridField.setCanAutoFitWidth(false);
						break;
					}
				}
			}
		});
		
		operationLogListgrid.addDataArrivedHandler(new DataArrivedHandler() {
			
			@Override
			public void onDataArrived(DataArrivedEvent event) {
				// The total shown comes from the data source singleton's count, not from the rows
				// in the grid, and it is written to the tool strip as a string after every data
				// arrival.
				int logCount = OperationLogDS.getInstance().getTotalOperLogs();
				operationLogListgrid.getAMUIToolStrip().setTotalCount(""+logCount);
			}
		});

		
		operationLogCanvas.addChild(operationLogListgrid);
		
		// The menu button is only added when the menu has items; addMenu as shown always sets two
		// items.
		if(menu.getItems() != null){
			menuLayout.addMember(viewMenuButton);
		}
				
		getLayout().addMember(menuLayout);
		getLayout().addMember(operationLogCanvas);
		getLayout().setOverflow(Overflow.VISIBLE);
	}
	
	@Override
	public void addMenu() {
		// Each call builds a new Menu and replaces the inherited menu field, so the items are
		// created again on every click.
		menu = new Menu();
		menu.setShowShadow(true);
		menu.setShadowDepth(10);
		
		MenuItem xmlFileOutput = new MenuItem(resourceString
				.getLocalizedString(resourceString
						.getLocalizedString("xmlFileOutput")));

		xmlFileOutput.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			public void onClick(MenuItemClickEvent event) {
				// The export runs only from CheckLoginSession.execute, after
				// checkSessionFromHomePage has run the session check. It fetches from a new
				// ExportOperationLogDS with the current domain id and no callback.
				CheckLoginSession checkLoginSession = new CheckLoginSession() {
					
					@Override
					public void execute() {
						ExportOperationLogDS exportOperationLogDS = new ExportOperationLogDS();
						Criteria exportDataCriteria = new Criteria();
						exportDataCriteria.addCriteria("domainId", DomainInfo.getInstance().getDomainId());
						exportOperationLogDS.fetchData(exportDataCriteria, null);
					}
				};
				checkLoginSession.checkSessionFromHomePage();
			}
		});

		MenuItem deleteAllOperationLogs = new MenuItem(resourceString
				.getLocalizedString(resourceString
						.getLocalizedString("deleteAllOperationLogs")));

		deleteAllOperationLogs.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
			
			public void onClick(MenuItemClickEvent event) {
				// Deletion needs confirmation: a null answer from a dismissed dialog, or false,
				// leaves the logs untouched.
				SC.ask(resourceString.getLocalizedString("deleteOperationLogWarn"),new BooleanCallback() {
							
							@Override
							public void execute(Boolean value) {
								if (value != null && value) {
									deleteAllLogs();
								}
							}
						});
			}
		});

		menu.setItems(xmlFileOutput,deleteAllOperationLogs);
		// The first call with the flag false only sets it to true. Every later call pops the menu
		// out beside the view button.
		if (showContextMenu) {
			menu.showNextTo(viewMenuButton, "right");
		} else {
			showContextMenu = true;
		}		
	}

	@Override
	public void fetchSummaryCount() {
	}

	@Override
	protected void refreshGrid() {
		// Re-fetches the log grid; deleteAllLogs calls this from its callback so the emptied list
		// is shown.
		operationLogListgrid.refresh();
	}

	@Override
	public void refreshMenu() {
		
	}

	@Override
	public void refreshPage() {
		// Only the grid is refreshed; the summary-count and menu refresh hooks here are empty.
		refreshGrid();
	}

	@Override
	public void refreshSummaryCount() {
	}

	@Override
	public ListGrid getListGrid() {
		return operationLogListgrid;
	}
	
	/**
	 * Sends a remove with an empty record; the domain id travels only as an attribute on the
	 * request properties. The callback refreshes the grid without checking the response status.
	 */
	private void deleteAllLogs() {
		com.smartgwt.client.data.Record record = new com.smartgwt.client.data.Record();
		DSRequest requestProperties = new DSRequest();
		requestProperties.setAttribute("domainId", DomainInfo.getInstance()
				.getDomainId());
		OperationLogDS.getInstance().removeData(record, new DSCallback() {

			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
				refreshGrid();
			}
		}, requestProperties);
	}
	
	/**
	 * Builds a standalone detail grid for one log entry. The initial criteria carry both logId and
	 * the current domain id, and auto-fetch loads the rows from OperationLogDetailDS once the grid
	 * is drawn.
	 */
	protected ListGrid getDetailsListGrid(String logId) {
		final ListGrid detailsListgridInfo = new ListGrid();
		Criteria logIdCriteria = new Criteria();
		logIdCriteria.setAttribute("logId", logId);
		logIdCriteria.setAttribute("domainId", DomainInfo.getInstance().getDomainId());
		detailsListgridInfo.setInitialCriteria(logIdCriteria);
		detailsListgridInfo.setEmptyMessage(resourceString
				.getLocalizedString("noSystemLogToDisplay"));
		detailsListgridInfo.setHeight(150);
		detailsListgridInfo.setCellHeight(30);
		detailsListgridInfo.setHeaderHeight(30);
		detailsListgridInfo.setShowRollOver(false);
		detailsListgridInfo.setCanAutoFitFields(true);
		detailsListgridInfo.setCanFreezeFields(false);
		detailsListgridInfo.setShowEmptyMessage(true);
		detailsListgridInfo.setDrawAheadRatio(1);
		detailsListgridInfo.setWrapHeaderTitles(true);
		detailsListgridInfo.setWrapCells(true);
		detailsListgridInfo.setAutoFitHeaderHeights(true);
		detailsListgridInfo.setAllowFilterOperators(false);
		
		ListGridField itemNameField = new ListGridField("name", resourceString
				.getLocalizedString("itemName"));		
		// Names and values are HTML-escaped, so markup in log data shows as plain text.
		itemNameField.setEscapeHTML(true);
		itemNameField.setWidth ("16%");
		itemNameField.setCanSort(true);
		itemNameField.setSortByDisplayField(true);
		itemNameField.setSortDirection(SortDirection.DESCENDING);
		
		ListGridField valueField = new ListGridField("value",resourceString
				.getLocalizedString("value"));
		valueField.setWidth ("16%");
		valueField.setEscapeHTML(true);

		// Each detail grid gets its own new data source instance, unlike the shared OperationLogDS
		// singleton used by the main grid.
		detailsListgridInfo.setDataSource(new OperationLogDetailDS());
		detailsListgridInfo.setAutoFetchData(true);
		detailsListgridInfo.setCanGroupBy(false);
		detailsListgridInfo.setFields(new ListGridField[] { itemNameField,
				valueField });
		// Rows are sorted by item name, descending by default. Client sorting is off below, so
		// sorting is left to the detail data source.
		detailsListgridInfo.setSortField("name");
		detailsListgridInfo.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
        ResultSet resultSet = new ResultSet();
        resultSet.setUseClientSorting(false);
        detailsListgridInfo.setDataProperties(resultSet);
		return detailsListgridInfo;
	}
	
	public void clean() {
		// Destroys the whole tab layout, including the grid and its children, so the tab must be
		// built again before reuse.
		getLayout().destroy();
	}

}
