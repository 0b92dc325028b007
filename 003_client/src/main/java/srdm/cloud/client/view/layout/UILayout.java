/*
 * Serves as the base for a page holding a full-size VLayout that subclasses fill with their own
 * layout and a list grid. Both constructors build the layout at once through init. When the grid
 * is a UIListGrid, count updates and field-state saving are passed on to that grid's tool strip
 * and storage.
 */
package srdm.cloud.client.view.layout;

import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;

import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.view.listgrid.UIListGrid;
import srdm.cloud.client.view.toolStrip.UIToolStrip;

public abstract class UILayout {
	protected ResourceString resourceString;
	private VLayout layout = null;
	protected Menu menu = null;
	protected boolean showContextMenu = false;

	public UILayout(String domainID){
		resourceString = ResourceString.getInstance();
		init();
	}
	public UILayout(){
		resourceString = ResourceString.getInstance();
		init();
	}
	/**
	 * Runs during construction, so the subclass's addCustomLayout and addListGrid run before the
	 * subclass's own fields are initialized. The custom layout is added before the grid.
	 */
	public void init(){
		layout = new VLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setOverflow(Overflow.HIDDEN);
		addCustomLayout();
		addListGrid();
	}
	public abstract void addCustomLayout();
	public abstract void addListGrid();
	public abstract void addMenu();
	public abstract void fetchSummaryCount();

	protected abstract void refreshGrid();
	public abstract void refreshMenu();

	public final void setTotalCount(String totalCount){
		getUIToolStrip().setTotalCount(totalCount);
	}
	public final void setSelectedCountLabel(String selectedCountLabel){
		getUIToolStrip().setSelectedCount(selectedCountLabel);
	}
	public abstract void refreshPage();
	public abstract void refreshSummaryCount();
	
	public abstract ListGrid getListGrid();
	public VLayout getLayout() {
		return layout;
	}
	public Menu getMenu() {
		return menu;
	}


	/**
	 * A grid that is not a UIListGrid gets a new UIToolStrip on every call. Counts set through
	 * such a strip are not kept anywhere.
	 */
	public UIToolStrip getUIToolStrip(){
		ListGrid listGrid = getListGrid();
		if(listGrid instanceof UIListGrid)
			return ((UIListGrid)getListGrid()).getAMUIToolStrip();
		else{
			return new UIToolStrip();
		}
	}
	
	public void storeFieldState(){
		ListGrid listGrid = getListGrid();
		if(listGrid instanceof UIListGrid)
			((UIListGrid)getListGrid()).storeFieldState();
	}
}
