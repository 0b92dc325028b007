/*
 * Builds and shows a modal dialog where the user picks a system log type (server, common or email
 * alert) and starts its download. showSystemLogTypeSelectionWindow creates a new SmartGWT window
 * on each call. It fills the window with a section stack holding a one-field select form, plus an
 * OK/Cancel footer from FormButtonLayout. OK passes the selected type value to TitleBannerControls
 * for the download. OK, Cancel and the title-bar close button all reset the banner label's style
 * and destroy the window. Destroying the window also removes the browser resize handler that keeps
 * the dialog inside the viewport while it is open.
 */
package srdm.cloud.client.data.logs;

import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.EdgeName;
import com.smartgwt.client.types.VisibilityMode;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;

import srdm.cloud.client.common.LogTypeEnum;
import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.view.TitleBannerControls;
import srdm.cloud.client.view.layout.FormButtonLayout;

public class DownloadLogsWindow {
	
	private static DownloadLogsWindow instance = null;
	private FormButtonLayout formButtonLayout;
	/**
	 * Lazily creates the single shared instance, so the same object and the same fields serve
	 * every opening of the dialog.
	 */
	public static DownloadLogsWindow getInstance() {
		if (null == instance ) {
			instance = new DownloadLogsWindow();
		}
		return instance;
	}
	
	/**
	 * Maps the log type values sent to the download call to localized labels. It is filled again
	 * on each opening, but the keys repeat, so the map keeps three entries in their first
	 * insertion order.
	 */
	private LinkedHashMap<String,String> downloadLogTypesMap = new LinkedHashMap<String, String>();
	/**
	 * Replaced by a new Window on every call to showSystemLogTypeSelectionWindow. The button and
	 * close handlers act on whichever window this field holds when they run.
	 */
	private Window DownLoadLogsWindow;
	private HandlerRegistration resizeHandlerRegistration;
	private SelectItem logTypeList; 
	private DynamicForm systemLogSelectionForm;
	ResourceString resourceString = ResourceString.getInstance();
	
	/**
	 * Preferred dialog height and width in pixels, plus the margin left free when the browser is
	 * smaller than that size.
	 */
	int REQUIRED_WINDOW_HEIGHT = 130;
	int REQUIRED_WINDOW_WIDTH = 420;
	int REQUIRED_WINDOW_MarginGap = 25;

	private String groupId;
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void showSystemLogTypeSelectionWindow() {
		
		int browserWidth 	= com.google.gwt.user.client.Window.getClientWidth(); 
		int browserHeight 	= com.google.gwt.user.client.Window.getClientHeight();
		
		// onDestroy detaches the browser resize handler so it no longer resizes this window. It
		// relies on resizeHandlerRegistration, which is only assigned after show().
		DownLoadLogsWindow = new Window() {
			@Override
			protected void onDestroy() {
				resizeHandlerRegistration.removeHandler();
				super.onDestroy();
			}
		};
		
		// The preferred width is used unless the browser is at most 400 pixels wide; then the
		// dialog takes the full browser width, e.g. a 300 px wide browser gives a 300 px dialog.
		if ( browserWidth > REQUIRED_WINDOW_WIDTH-20  ) {
			DownLoadLogsWindow.setWidth(REQUIRED_WINDOW_WIDTH);
		} else {
			DownLoadLogsWindow.setWidth(browserWidth);
		}

		// Same rule for height with a 110 px threshold: a 90 px tall viewport gives a 90 px
		// dialog, and anything taller gives 130.
		if ( browserHeight> REQUIRED_WINDOW_HEIGHT-20 ) {
			DownLoadLogsWindow.setHeight(REQUIRED_WINDOW_HEIGHT);
		} else {
			DownLoadLogsWindow.setHeight(browserHeight);
		}
		
		DownLoadLogsWindow.setTitle(resourceString.getLocalizedString("systemLogDownload"));
		DownLoadLogsWindow.setShowMinimizeButton(false);	
		DownLoadLogsWindow.setIsModal(true);
		DownLoadLogsWindow.setShowModalMask(true);
		DownLoadLogsWindow.centerInPage();
		DownLoadLogsWindow.setCanDragResize(true);
		DownLoadLogsWindow.setKeepInParentRect(true);
		DownLoadLogsWindow.setResizeFrom(new EdgeName[] { EdgeName.R, EdgeName.L, EdgeName.T, EdgeName.B });
		DownLoadLogsWindow.setAutoCenter(true);
		DownLoadLogsWindow.addCloseClickHandler(windowCloseBtnHandler);		
		Canvas canvas = new Canvas();
		VLayout  sysLogSelcttionLayout = new VLayout();
		sysLogSelcttionLayout.setHeight100();
		sysLogSelcttionLayout.setWidth100();
		sysLogSelcttionLayout.setMinHeight(100);
		sysLogSelcttionLayout.setMinWidth(380);
		sysLogSelcttionLayout.setPadding(5);
		SectionStack systemlogSelectionStack = getSystemLogTypesSectionStack();
		systemlogSelectionStack.setCanCollapseAll(false);		
		sysLogSelcttionLayout.addMember(systemlogSelectionStack);		
		// getOKCancelLayout also assigns formButtonLayout, so it has to run before
		// updateFooterLayoutWidth is called below.
		HLayout confirmationSectionLayout = getOKCancelLayout(DownLoadLogsWindow);
		sysLogSelcttionLayout.addMember(confirmationSectionLayout);
		canvas.addChild(sysLogSelcttionLayout);
		DownLoadLogsWindow.addItem(canvas);
		DownLoadLogsWindow.show();
		// Called after show(), once the window is drawn, to fit the footer to it.
		formButtonLayout.updateFooterLayoutWidth();	
		
		// A new browser resize handler is registered each time the dialog opens; destroying the
		// window removes it.
		resizeHandlerRegistration = com.google.gwt.user.client.Window.addResizeHandler(new ResizeHandler() {	
			public void onResize(ResizeEvent event) {
				// When the viewport is shorter than 130, the expression reduces to the viewport
				// height minus 25, e.g. 100 gives 130 - (130 - 100 + 25) = 75px. Width follows the
				// same rule against 420.
				if(event.getHeight() < REQUIRED_WINDOW_HEIGHT)
					DownLoadLogsWindow.setHeight(REQUIRED_WINDOW_HEIGHT - (REQUIRED_WINDOW_HEIGHT-event.getHeight()+REQUIRED_WINDOW_MarginGap)+"px");
				else
					DownLoadLogsWindow.setHeight(REQUIRED_WINDOW_HEIGHT);
				if(event.getWidth() < REQUIRED_WINDOW_WIDTH)
					DownLoadLogsWindow.setWidth(REQUIRED_WINDOW_WIDTH - (REQUIRED_WINDOW_WIDTH-event.getWidth()+REQUIRED_WINDOW_MarginGap)+"px");
				else
					DownLoadLogsWindow.setWidth(REQUIRED_WINDOW_WIDTH);
			}
		});
	}

	private SectionStack getSystemLogTypesSectionStack() {
		final SectionStack applnSettStack = new SectionStack();
		applnSettStack.setHeight100(); 
		applnSettStack.setWidth100();
		applnSettStack.setVisibilityMode(VisibilityMode.MULTIPLE);
		applnSettStack.setBorder("0px");		
		SectionStackSection displaySettingsSection = new SectionStackSection();
		displaySettingsSection.setTitle(resourceString.getLocalizedString("systemLog"));
		displaySettingsSection.setExpanded(true);
		displaySettingsSection.setShowHeader(false);		
		HLayout colourPatternLayout = getSystemLogsLayout();
		displaySettingsSection.addItem(colourPatternLayout);
		applnSettStack.setSections(new SectionStackSection[]{displaySettingsSection});
		return applnSettStack;		
	}
	
	private HLayout getSystemLogsLayout() {		
		HLayout systemlogTypeHLayout = new HLayout();
		systemlogTypeHLayout.setWidth100();
		systemlogTypeHLayout.setHeight100();
		systemlogTypeHLayout.setPadding(5);
		systemlogTypeHLayout.setMembersMargin(10);
		
		logTypeList = new SelectItem();
		logTypeList.setName("page_sysLogDwnload_SelectItem_logTypeSelectItem");
		logTypeList.setTitle(resourceString.getLocalizedString("systemLogType"));
		logTypeList.setWrapTitle(false);
		logTypeList.setName("logType");
		logTypeList.setTextAlign(Alignment.LEFT);
		logTypeList.setAlign(Alignment.CENTER);
		// Keys are the LogTypeEnum values that save() passes to the download request; values are
		// the labels shown in the list.
		downloadLogTypesMap.put(LogTypeEnum.SERVER.getValue(), resourceString.getLocalizedString("systemLogServer"));
		downloadLogTypesMap.put(LogTypeEnum.COMMON.getValue(), resourceString.getLocalizedString("systemLogCommon"));
		downloadLogTypesMap.put(LogTypeEnum.EMAIL_ALERT.getValue(), resourceString.getLocalizedString("systemLogEmailAlert"));
		logTypeList.setValueMap(downloadLogTypesMap);
		// Server logs are preselected when the form opens.
		logTypeList.setDefaultValue(LogTypeEnum.SERVER.getValue());		
		systemLogSelectionForm = new DynamicForm();
		systemLogSelectionForm.setWidth100();
		systemLogSelectionForm.setHiliteRequiredFields(false);
		systemLogSelectionForm.setAutoFocus(true);
		systemLogSelectionForm.setItems(new FormItem[]{logTypeList});
		systemlogTypeHLayout.addMember(systemLogSelectionForm);
		return systemlogTypeHLayout;
	}
	
	/**
	 * Supplies the button IDs and the OK/Cancel actions through an anonymous FormButtonLayout,
	 * which is also kept in the formButtonLayout field for later sizing.
	 */
	private HLayout getOKCancelLayout(final Window window) {
		formButtonLayout = new FormButtonLayout() {
			@Override
			public String getOkBtnID() {
				return "page_MainWndSysLogDwnload_IButton_okBtn"; 
			}
			@Override
			public String getCancelBtnID() {
				return "page_MainWndSysLogDwnload_IButton_CancelBtn";
			}		
			@Override
			public void save() {
				// Reads the chosen log type value, a key of downloadLogTypesMap, and hands it to
				// TitleBannerControls to fetch the download. It then clears the banner label
				// highlight and closes the dialog.
				String selectedLogType =logTypeList.getValueAsString();
				TitleBannerControls.getInstance().fetchSystemLogDownload(selectedLogType);
				TitleBannerControls.getInstance().systemLogsDownloadLabel.setStyleName("SubMenuItemsBGClear");
				DownLoadLogsWindow.destroy();
			}
			@Override
			public void cancel() {
				// Action on Cancel Click
				TitleBannerControls.getInstance().systemLogsDownloadLabel.setStyleName("SubMenuItemsBGClear");
				DownLoadLogsWindow.destroy();
			}
		};
		return formButtonLayout.getOkCancelHLayout();
	}
	
	/**
	 * The title-bar close button behaves like Cancel: it clears the banner label highlight and
	 * destroys the window, which in turn removes the resize handler.
	 */
	CloseClickHandler windowCloseBtnHandler = new  CloseClickHandler() {
		public void onCloseClick(CloseClickEvent event) {
			TitleBannerControls.getInstance().systemLogsDownloadLabel.setStyleName("SubMenuItemsBGClear");
			DownLoadLogsWindow.destroy();
		}
	};
}
