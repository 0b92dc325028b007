/*
 * Serves as the base list grid, combining shared display settings, paged data loading, a bottom
 * tool strip and per-user saving of view state in Offline storage. Subclasses supply the ID,
 * fields, criteria, data source and tool-strip parts through abstract methods. The constructor
 * calls all of these in a set order, and the saved view state is applied last. Header menus can
 * add a toggle for the simple filter editor and a reset item, both of which refetch using
 * getCriteria.
 */
package srdm.cloud.client.view.listgrid;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.AutoFitWidthApproach;
import com.smartgwt.client.types.FetchMode;
import com.smartgwt.client.types.ListGridComponent;
import com.smartgwt.client.types.SelectionAppearance;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.Offline;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.events.FieldStateChangedEvent;
import com.smartgwt.client.widgets.grid.events.FieldStateChangedHandler;
import com.smartgwt.client.widgets.grid.events.GroupByCompleteEvent;
import com.smartgwt.client.widgets.grid.events.GroupByCompleteHandler;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.MenuItemIfFunction;
import com.smartgwt.client.widgets.menu.MenuItemSeparator;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.toolbar.ToolStripButton;

import java.util.ArrayList;
import java.util.List;

import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.data.AbstractBaseDS;
import srdm.cloud.client.view.toolStrip.UIToolStrip;

public abstract class UIListGrid extends ListGrid{
	private MenuItem simpleFilterMenuItem;
	private MenuItem resetFilterMenuItem;
	protected String domainId="";

	private boolean filterFlag=false;
	public ResourceString resourceString = ResourceString.getInstance();
	private UIToolStrip  AMUIToolStrip;
	
	public abstract void setMessages();

	public abstract Criteria getCriteria();
	public abstract void addListGridField();

	public abstract String getListGridId();
	
	public abstract boolean isSelectionType();
	
	public UIListGrid(){
		setListGridProperties();
	}
	/**
	 * domainId is assigned only after this() has finished, so every abstract method called during
	 * setup still sees "".
	 */
	public UIListGrid(String domainId){
		this();
		this.domainId = domainId;
	}
	/**
	 * Called from the constructor, so every abstract method here runs before subclass fields are
	 * initialized. The ID is set first because getId and Offline storage depend on it, and the
	 * saved view state is applied after the fields, data source and tool strip exist.
	 */
	private void setListGridProperties(){		
		setID(getListGridId());
		setCanFreezeFields(false);
		setWidth100();setHeight100();setMargin(10);
		setLeaveScrollbarGap(false);
		setShowRollOver(false);
		setWrapHeaderTitles(true);
		setWrapCells(true);
		setAutoFitHeaderHeights(true);
		setShowFilterEditor(false);
		setCanAutoFitFields(true);
		setCanResizeFields(true);
		setFixedRecordHeights( false); // to allow wraps cells
		if(isSelectionType()){
			setSelectionType(SelectionStyle.SIMPLE);
			setSelectionAppearance(SelectionAppearance.CHECKBOX);
		}
		setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
		setMessages();
		setShowEmptyMessage(true);
		setShowFilterEditor(false);						
		setFilterOnKeypress(true);
		setFetchDelay(500);
		setWarnOnRemoval(true);
		setShowRecordComponents(true);  
		setShowRecordComponentsByCell(true); 
		setAllowFilterOperators(false);

		Criteria criteria = getCriteria();
		if(criteria != null){
			this.setInitialCriteria(getCriteria());
		}
		addListGridField();
		addProperties();
		addDS();
		initToolStrip();
		applyFieldState();
	}
	/**
	 * Saves under the bare grid ID, while applyFieldState and its handlers use the login-prefixed
	 * key from getId.
	 */
	public void storeFieldState(){
		Offline.put(getListGridId(), this.getViewState());
	}
	public void addDS(){
		if(getDS() != null){
			setDS();
		}
	}
	/**
	 * Applies the saved state straight away and again when the grid draws. A failure while reading
	 * the state is printed, and the save handlers are still registered afterward.
	 */
	public void applyFieldState(){
		try {
			final String viewState = (String)Offline.get(getId());
			if(viewState != null){
				this.setViewState(viewState);
				this.addDrawHandler(new DrawHandler() {
					@Override
					public void onDraw(DrawEvent event) {
						UIListGrid.this.setViewState(viewState);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After every field change or completed grouping, the current view state is saved again.
		// Field changes also call updateFieldChangeCallBack.
		FieldStateChangedHandler fieldStateChangedHandler = new FieldStateChangedHandler() {
			@Override
			public void onFieldStateChanged(FieldStateChangedEvent event) {
				Offline.put(getId(), UIListGrid.this.getViewState());
				updateFieldChangeCallBack();		
			}
		};
		this.addFieldStateChangedHandler(fieldStateChangedHandler);

		GroupByCompleteHandler groupByCompleteHandler = new GroupByCompleteHandler() {		
			@Override
			public void onGroupByComplete(GroupByCompleteEvent event) {
				Offline.put(getId(), UIListGrid.this.getViewState());			
			}
		};		
		this.addGroupByCompleteHandler(groupByCompleteHandler);
	}
	/**
	 * For example, login "u1" with grid "grid1" gives the key "u1_grid1".
	 */
	private String getId(){
		return LoginInfo.getLoginId() +"_"+ getListGridId();
	}
	/**
	* Provides a Call back from the internal to let the Extending class readjust
	  * widget specific parameters when the Field state change store state to user
	  * settings
	*/
	public void updateFieldChangeCallBack(){
	}


	public abstract String getTotalCountLabel();

	public String getTotalCountLabelId() {
		return "";
	}


	public abstract String getSelectedCountLabel();
	public String getSelectedCountLabelId() {
		return "";
	}
	public abstract ToolStripButton getToolStripButton();


	public ToolStrip getTooStrip(){
		return getAMUIToolStrip().getToolStrip();
	}


	/**
	 * Labels are added only when their getters return non-null. setMembers runs before the strip
	 * is placed under the grid body.
	 */
	public void initToolStrip(){
		if(getAMUIToolStrip() == null)
			return;
		
		if(getToolStripButton() != null){
			getAMUIToolStrip().setAddButton(getToolStripButton());
		}
		if(getTotalCountLabel() != null){
			getAMUIToolStrip().setTotalCountLabel(getTotalCountLabel(), getTotalCountLabelId());
		}
		if(getSelectedCountLabel() != null){
			getAMUIToolStrip().setSelectedCountLabel(getSelectedCountLabel(), getSelectedCountLabelId());
		}
		getAMUIToolStrip().setMembers();
		addGridComponents();
	}

	public void addGridComponents(){
		setDefaultGridComponents(getAMUIToolStrip().getToolStrip());
	}

	public void addProperties(){
		setCellHeight(30);
		setHeaderHeight(30);
	}

	/**
	 * Scrolls to the first row before dropping the cached data, so the grid refetches from the
	 * top.
	 */
	public void refresh(){
		this.scrollToRow(0);
		this.invalidateCache();
	}

	public boolean addSimpleFilterMenuItem(){
		return false;
	}
	public boolean getSimpleFilterMenuItemsFlag(){
		filterFlag = addSimpleFilterMenuItem();
		return filterFlag;
	}

	/**
	 * Loads data lazily in pages of 30 rows, fetching automatically once the data source is set.
	 */
	public void setDS(){
		setDataSource(getDS());
		setAutoFetchData(true);
		setDataFetchMode(FetchMode.PAGED);		
		this.setDataPageSize(30);
		this.setDrawAheadRatio(1.0f);		
	}

	public abstract AbstractBaseDS getDS();

	/**
	 * Keeps the default header items and, when addSimpleFilterMenuItem returns true, adds a
	 * separator, the simple-filter toggle and the reset item. Each call builds new item objects
	 * and overwrites the two fields.
	 */
	@Override
	public MenuItem[] getHeaderContextMenuItems(Integer fieldNum){

		MenuItem[] superItems = super.getHeaderContextMenuItems(fieldNum);

		List<MenuItem> devicelistgridmenuList = new ArrayList<MenuItem>();
		for(MenuItem item : superItems){
			devicelistgridmenuList.add(item);
		}
		if(getSimpleFilterMenuItemsFlag()){
			devicelistgridmenuList.add(new MenuItemSeparator());

			simpleFilterMenuItem = new MenuItem(resourceString.getLocalizedString("simpleFilter"));
			simpleFilterMenuItem.setIcon("");
			simpleFilterMenuItem.setChecked(false);
			simpleFilterMenuItem.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(MenuItemClickEvent event) {
					// Turning the editor off also resets initialCriteria and refetches using the
					// base criteria, which drops any filters typed into the editor.
					if(getShowFilterEditor()){
						setShowFilterEditor(false);
						setAttribute("initialCriteria",getCriteria(),true);
						fetchData(getCriteria());
					}else{
						setShowFilterEditor(true);

					}
				}
			});
			// The check mark follows whether the filter editor is shown, and the reset item is
			// enabled only while that check mark is set.
			simpleFilterMenuItem.setCheckIfCondition(new MenuItemIfFunction() {
				@Override
				public boolean execute(Canvas target, Menu menu, MenuItem item) {
					return getShowFilterEditor();
				}
			});


			devicelistgridmenuList.add(simpleFilterMenuItem);

			resetFilterMenuItem = new MenuItem(resourceString.getLocalizedString("resetFilter"));
			resetFilterMenuItem.addClickHandler(new ClickHandler() {

				@Override
				public void onClick(MenuItemClickEvent event) {
					setAttribute("initialCriteria",getCriteria(),true);
					fetchData(getCriteria());
				}
			});
			resetFilterMenuItem.setEnableIfCondition(new MenuItemIfFunction() {
				@Override
				public boolean execute(Canvas target, Menu menu, MenuItem item) {
					return simpleFilterMenuItem.getChecked();
				}
			});
			devicelistgridmenuList.add(resetFilterMenuItem);					
		}
		MenuItem[] newItems = new MenuItem[devicelistgridmenuList.size()];
		devicelistgridmenuList.toArray(newItems);
		return newItems;
	}


	/**
	 * The varargs components are spread out, followed by the tool strip.
	 */
	public void setGridComponents (ToolStrip toolStrip, ListGridComponent ...listGridComponent )
	   {
	      // For example, (ts, HEADER, BODY) becomes [HEADER, BODY, ts].
	      Object[] components = new Object[listGridComponent.length + 1];
	      System.arraycopy(listGridComponent, 0, components, 0, listGridComponent.length);
	      components[listGridComponent.length] = toolStrip;
	      setGridComponents(components);
	   }

	public void setDefaultGridComponents(ToolStrip toolStrip){
		setGridComponents(new Object[]{ListGridComponent.HEADER,ListGridComponent.FILTER_EDITOR,ListGridComponent.BODY,toolStrip});

	}

	/**
	 * Created on first use, so this getter never returns null unless null is passed to
	 * setAMUIToolStrip.
	 */
	public UIToolStrip getAMUIToolStrip() {
		if(AMUIToolStrip == null){
			AMUIToolStrip = new UIToolStrip();
		}
		return AMUIToolStrip;
	}

	public void setAMUIToolStrip(UIToolStrip amUIToolStrip) {
		this.AMUIToolStrip = amUIToolStrip;
	}

}
