/*
 * Template for modal popups. openWindow tears down any previous window and list grid, then asks
 * subclass hooks for the title, custom content, list grid, handlers and footer, stacks them in a
 * vertical layout and shows the window. The window, the grid and the two optional buttons live in
 * fields, so later calls such as refresh, tool-strip access and field-state saving reach the
 * current grid. The buttons are known only through setOkButton and setCancelButton, so they must
 * be set no later than createFooterLayout for focus and width matching to apply.
 */
package srdm.cloud.client.view;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.view.listgrid.UIListGrid;
import srdm.cloud.client.view.toolStrip.UIToolStrip;

public abstract class AccountMgtUIPopUPWindow {
	public ResourceString resourceString = ResourceString.getInstance();
	private IButton okButton;
	private IButton cancelButton;
	private Window window;
	private UIListGrid listGrid;

	protected AccountMgtUIPopUPWindow() {

	}

	public void setOkButton(IButton okButton) {
		this.okButton = okButton;
	}

	public void setCancelButton(IButton cancelButton) {
		this.cancelButton = cancelButton;
	}

	/**
	 * Each call builds a fresh window; a second call destroys the old one first, so repeated opens
	 * do not stack windows.
	 */
	public void openWindow() {

		if (window != null)
			window.destroy();

		// create window
		window = createWindow();
		if (listGrid != null) {
			listGrid.destroy();
			listGrid = null;
		}
		// add window content
		Canvas windowCanvas = new Canvas();
		VLayout layout = new VLayout();
		layout.setHeight100();
		layout.setWidth100();
		layout.setMinHeight(getLayoutMinHeight());
		layout.setMinWidth(getLayoutMinWidth());
		layout.setAlign(Alignment.CENTER);

		// add Custom Layout here
		addCustomLayout(layout);
		
		// addHandler runs after the grid is created so subclass handlers can reach it through
		// getListGrid; a null grid is simply left out of the layout.
		listGrid = createListGrid();
		addHandler();
		if (listGrid != null) {
			layout.addMember(listGrid);
		}
		HLayout footerLayout = createFooterLayout();
		if (footerLayout != null)
			layout.addMember(footerLayout);
		windowCanvas.addChild(layout);
		window.addItem(windowCanvas);
		// display
		window.show();
		// Cancel receives focus last here, but updateFooterLayoutWidth moves focus back to OK
		// whenever both buttons exist.
		if (okButton != null) {
			okButton.focus();
		}
		if (cancelButton != null) {
			cancelButton.focus();
		}
		// Runs after show so getVisibleWidth reflects the drawn buttons; the narrower button is
		// widened to match, e.g. widths 60 and 80 both end at 80.
		updateFooterLayoutWidth();
	}
	
	public int getLayoutMinHeight() {
		return 130;
	}

	public int getLayoutMinWidth() {
		return 550;
	}

	public AccountMgtUIWindow createWindow() {
		return new AccountMgtUIWindow(getTitle());
	}

	public abstract UIListGrid createListGrid();

	public abstract String getTitle();

	public abstract void addHandler();

	public void addCustomLayout(VLayout layout) {
	}
	
	public abstract HLayout createFooterLayout();

	/**
	 * These methods dereference the grid, so they need openWindow to have run with a non-null
	 * createListGrid result.
	 */
	public UIToolStrip getWebUIToolStrip() {
		return this.getListGrid().getAMUIToolStrip();
	}
	
	public void storeFieldState() {
		this.getListGrid().storeFieldState();
	}

	public Window getWindow() {
		return window;
	}

	public void setWindow(Window window) {
		this.window = window;
	}

	public UIListGrid getListGrid() {
		return listGrid;
	}

	public void setListGrid(UIListGrid listGrid) {
		this.listGrid = listGrid;
	}

	public void refreshListGrid() {
		this.listGrid.refresh();
	}

	public void updateFooterLayoutWidth() {
		if (okButton != null && cancelButton != null) {
			int okWidthcontent = okButton.getVisibleWidth();
			int cancleWidthcontent = cancelButton.getVisibleWidth();
			if (okWidthcontent > cancleWidthcontent)
				cancelButton.setWidth(okWidthcontent);
			else
				okButton.setWidth(cancleWidthcontent);
			okButton.focus();
		}
	}
}
