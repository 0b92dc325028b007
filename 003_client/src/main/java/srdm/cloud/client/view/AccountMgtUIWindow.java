/*
 * Modal, drag-resizable SmartGWT window whose size follows the browser. It starts at the required
 * 820x600, capped by the browser's client area, and resizeWindow refits it on every browser
 * resize. The browser resize registration is kept in a field and removed in onDestroy.
 * addProperties and addCloseHandler are empty hooks run at the end of the constructor, and the two
 * size getters can be overridden to change the target size.
 */
package srdm.cloud.client.view;

import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.smartgwt.client.types.EdgeName;
import com.smartgwt.client.widgets.Window;

public class AccountMgtUIWindow extends Window {
	static final int REQUIRED_WINDOW_HEIGHT = 600;
	static final int REQUIRED_WINDOW_WIDTH = 820;
	static final int REQUIRED_WINDOW_MarginGap = 25;

	/**
	 * Holds this, so resizeWindow and destroyWindow act on this same window.
	 */
	private Window window = this;
	private int currentWindowWidth;
	private int currentWindowHeight;
	private HandlerRegistration resizeHandlerRegistration;

	/**
	 * setDimension, the size getters and the hooks are called from this constructor, so subclass
	 * overrides run while the subclass's own fields still hold default values.
	 */
	public AccountMgtUIWindow(String title) {
		setDimension();
		setMinHeight(290);
		setIsModal(true);
		setTitle(title);
		setShowMinimizeButton(false);
		setShowModalMask(true);
		centerInPage();
		setCanDragResize(true);
		setKeepInParentRect(true);
		setAutoCenter(true);
		setResizeFrom(new EdgeName[] { EdgeName.R, EdgeName.L, EdgeName.T, EdgeName.B });
		addResizeHandler();
		addProperties();
		addCloseHandler();
	}

	public void addProperties() {

	}

	/**
	 * E.g. a 1024x500 client area gives width 820 and height 500; unlike resizeWindow, no margin
	 * gap is subtracted here.
	 */
	public void setDimension() {
		int browserWidth = com.google.gwt.user.client.Window.getClientWidth();
		int browserHeight = com.google.gwt.user.client.Window.getClientHeight();
		if (browserWidth > getRequiredWindowWidth()) {
			setWidth(getRequiredWindowWidth());
		} else {
			setWidth(browserWidth);
		}
		if (browserHeight > getRequiredWindowHeight()) {
			setHeight(getRequiredWindowHeight());
		} else {
			setHeight(browserHeight);
		}
	}

	private void addResizeHandler() {
		// Registers a browser-level handler for every window built; onDestroy removes it.
		resizeHandlerRegistration = com.google.gwt.user.client.Window
				.addResizeHandler(new ResizeHandler() {
					public void onResize(ResizeEvent paramResizeEvent) {
						currentWindowWidth = paramResizeEvent.getWidth();
						currentWindowHeight = paramResizeEvent.getHeight();
						resizeWindow();
					}
				});
	}

	public void resizeWindow() {
		// Below the required size the window takes the browser size minus the 25 px gap, e.g.
		// 600-(600-500+25)=475px for a 500 px tall browser; at or above it, the fixed size. Both
		// current sizes stay 0 until the first resize event or a setter call.
		if (currentWindowHeight < getRequiredWindowHeight()) {
			window.setHeight(getRequiredWindowHeight()
					- (getRequiredWindowHeight() - currentWindowHeight + REQUIRED_WINDOW_MarginGap) + "px");
		} else {
			window.setHeight(getRequiredWindowHeight());
		}
		if (currentWindowWidth < getRequiredWindowWidth()) {
			window.setWidth(getRequiredWindowWidth()
					- (getRequiredWindowWidth() - currentWindowWidth + REQUIRED_WINDOW_MarginGap) + "px");
		} else {
			window.setWidth(getRequiredWindowWidth());
		}
	}

	public void addCloseHandler() {

	}

	public void destroyWindow() {
		window.destroy();
	}

	/**
	 * Run by every destroy(), so the handler goes however the window is destroyed (callers call
	 * destroy() directly, and the subclasses' destroyWindow does not call this one).
	 */
	@Override
	protected void onDestroy() {
		if (resizeHandlerRegistration != null) {
			resizeHandlerRegistration.removeHandler();
			// Clearing the field stops a repeated onDestroy from removing the handler twice.
			resizeHandlerRegistration = null;
		}
		super.onDestroy();
	}

	public int getRequiredWindowHeight() {
		return REQUIRED_WINDOW_HEIGHT;
	}

	public int getRequiredWindowWidth() {
		return REQUIRED_WINDOW_WIDTH;
	}

	public int getCurrentWindowWidth() {
		return currentWindowWidth;
	}

	public void setCurrentWindowWidth(int currentWindowWidth) {
		this.currentWindowWidth = currentWindowWidth;
	}

	public int getCurrentWindowHeight() {
		return currentWindowHeight;
	}

	public void setCurrentWindowHeight(int currentWindowHeight) {
		this.currentWindowHeight = currentWindowHeight;
	}

}
