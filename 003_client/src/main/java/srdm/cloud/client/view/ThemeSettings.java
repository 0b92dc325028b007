package srdm.cloud.client.view;

import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.datepicker.client.CalendarUtil;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.EdgeName;
import com.smartgwt.client.types.VisibilityMode;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Date;

import srdm.cloud.client.common.AccountMgtUICookies;
import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.data.ThemeSettingsDS;
import srdm.cloud.client.view.layout.FormButtonLayout;

/**
 * This class is used to manage Theme Setting UI Operations. 
 * This class creates the Theme Settings window with the colour pattern selection.
 */

public class ThemeSettings {
	private static  ThemeSettings instance = null;
	String 		currentSkin;
    private ThemeSettingsDS themeSettingsDS; 
    
    /**
     * Lazily creates a single shared instance; the check is not guarded against concurrent calls.
     */
    public static ThemeSettings getInstance(){
		  if(null == instance){
			  instance = new ThemeSettings();
		  }
		  return instance;
	  }
    
	// Variable for Window creation
	private Window themeSettingsWindow;
	private HandlerRegistration resizeHandlerRegistration;
	private FormButtonLayout formButtonLayout;
	private String selectedTheme;
	private SelectItem themeList;

	
	private DynamicForm themeForm;
	/**
	 * The skin names are taken from SkinNames when the instance is built, and graphiteIndex
	 * indexes this array.
	 */
	private final String[] themesList = SkinNames.getInstance().themesList;
	private static final int graphiteIndex=4;

	//Resourcestring instance
	ResourceString resourceString = ResourceString.getInstance();

	// Window sizes will be used as constants
	int REQUIRED_WINDOW_HEIGHT = 135;
	int REQUIRED_WINDOW_WIDTH = 420;
	int REQUIRED_WINDOW_MarginGap = 25;

	private String  domainId;
	private String fetchedTheme;
	
	
	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}
	
	public void showThemeSettingsWindow() {

		int 		browserWidth = com.google.gwt.user.client.Window.getClientWidth();
		int 		browserHeight = com.google.gwt.user.client.Window.getClientHeight();

		// Creating new Window
		themeSettingsWindow = new Window() {
			@Override
			protected void onDestroy() {
				resizeHandlerRegistration.removeHandler();
				super.onDestroy();
			}
		};
		// On small browsers the window takes the full client size instead of the fixed size.
		if(browserWidth >400){
			themeSettingsWindow.setWidth(REQUIRED_WINDOW_WIDTH);
		}else{
			themeSettingsWindow.setWidth(browserWidth);
		}if(browserHeight>200){
			themeSettingsWindow.setHeight(REQUIRED_WINDOW_HEIGHT);
		}else{
			themeSettingsWindow.setHeight(browserHeight);
		}
		
		themeSettingsWindow.setTitle(resourceString.getLocalizedString("themes"));
		themeSettingsWindow.setShowMinimizeButton(false);
		themeSettingsWindow.setIsModal(true);
		themeSettingsWindow.setShowModalMask(true);
		themeSettingsWindow.centerInPage();
		themeSettingsWindow.setCanDragResize(true);
		themeSettingsWindow.setKeepInParentRect(true);
		themeSettingsWindow.setResizeFrom(new EdgeName[] { EdgeName.R, EdgeName.L, EdgeName.T, EdgeName.B });
		themeSettingsWindow.setAutoCenter(true);
		themeSettingsWindow.addCloseClickHandler(windowCloseBtnHandler);
		// Creating the layout to display in the Window
		Canvas canvas = new Canvas();
		VLayout themeSettingsLayout = new VLayout();
		themeSettingsLayout.setBorder("0px");
		themeSettingsLayout.setHeight("50px");
		themeSettingsLayout.setWidth100();
		themeSettingsLayout.setMinHeight(40);
		themeSettingsLayout.setMinWidth(380);
		themeSettingsLayout.setPadding(5);

		SectionStack themeSettingsStack = getThemeSettingsSectionStack();
		themeSettingsLayout.addMember(themeSettingsStack);

		HLayout confirmationSectionLayout = getOKCancelLayout(themeSettingsWindow);

		themeSettingsLayout.addMember(confirmationSectionLayout);
		canvas.addChild(themeSettingsLayout);
		themeSettingsWindow.addItem(canvas);

		
		
		themeSettingsWindow.show();
		// A new resize handler is added every time the window is shown; destroying the window
		// removes it.
		resizeHandlerRegistration = com.google.gwt.user.client.Window.addResizeHandler(new ResizeHandler() {
			@Override
			public void onResize(ResizeEvent event) {
				if(event.getHeight()<REQUIRED_WINDOW_HEIGHT){
					// This works out to event height minus the margin gap, for example a 120 px
					// browser gives a 95 px window.
					themeSettingsWindow.setHeight(REQUIRED_WINDOW_HEIGHT-(REQUIRED_WINDOW_HEIGHT-event.getHeight()+REQUIRED_WINDOW_MarginGap)+"px");
				}else{
					themeSettingsWindow.setHeight(REQUIRED_WINDOW_HEIGHT);	
				}
				if(event.getWidth()<REQUIRED_WINDOW_WIDTH){
					// Likewise the width becomes event width minus the margin gap, for example 400
					// px gives 375 px.
					themeSettingsWindow.setWidth(REQUIRED_WINDOW_WIDTH-(REQUIRED_WINDOW_WIDTH-event.getWidth()+REQUIRED_WINDOW_MarginGap)+"px");
				}else{
					themeSettingsWindow.setWidth(REQUIRED_WINDOW_WIDTH);
				}
			}
		});
		
		// This is called after show() so the footer width is based on the window as laid out.
		formButtonLayout.updateFooterLayoutWidth();
	}

	/**
	 * This method returns the SectionStack Object to display all the form fields
	 *@return - SectionStack 
	 */
	private SectionStack getThemeSettingsSectionStack() {
		// Creating SectionStack
		SectionStack themeSettStack = new SectionStack();
		themeSettStack.setHeight("50px");
		themeSettStack.setWidth100();
		themeSettStack.setVisibilityMode(VisibilityMode.MULTIPLE);
		themeSettStack.setBorder("0px");
		// Code for Section Control Settings
		SectionStackSection displaySettingsSection = new SectionStackSection();
		displaySettingsSection.setTitle(resourceString.getLocalizedString("themes"));
		displaySettingsSection.setExpanded(true);
		displaySettingsSection.setShowHeader(false);
		HLayout colourPatternLayout = getColourPatternLayout();
		displaySettingsSection.addItem(colourPatternLayout);

		// Setting sections in SectionStack
		themeSettStack.setSections(new SectionStackSection[] { displaySettingsSection });

		return themeSettStack;
	}

	/**
	 * This method returns the HLayout Object for Colour Pattern Display
	 * 
	 * @return - HLayout Object
	 */
	private HLayout getColourPatternLayout() {

		HLayout colourPatternLayout = new HLayout();
		colourPatternLayout.setWidth100();
		colourPatternLayout.setHeight(50);
		colourPatternLayout.setPadding(5);
		colourPatternLayout.setMembersMargin(10);

		// The skin cookie is read before the fetch; when it is absent the skin at graphiteIndex is
		// used, so currentSkin is never null when save() compares it.
		currentSkin = Cookies.getCookie(AccountMgtUICookies.skin_name.getCookieName());

		if (currentSkin == null) {
			currentSkin=themesList[graphiteIndex];
		}
		setTheme(currentSkin);

		Criteria criteria = new Criteria();		
		
		ThemeSettingsDS.getInstance().fetchData(criteria,new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				
				// The fetch is asynchronous, so this callback can run after the SelectItem below
				// has been created and its value map set; it sets both the default and the shown
				// value, and a null theme leaves them unset.
				fetchedTheme = response.getAttribute("theme");	
				if(fetchedTheme!=null){
					
					int themeLocale=getLocaleTheme(fetchedTheme);
					// The index from themesList is reused as an index into the localized
					// "themeList" array, so both arrays must list the themes in the same order and
					// be the same length.
					themeList.setDefaultValue(resourceString.getLocalizedStringArray("themeList")[themeLocale]);
					themeList.setValue(resourceString.getLocalizedStringArray("themeList")[themeLocale]);
					
					}
			}
		});

		themeList = new SelectItem();
		themeList.setTitle(resourceString.getLocalizedString("dispColorPattern"));
		themeList.setWrapTitle(false);
		themeList.setName("page_AppSettings_SelectItem_DispColorPattrnSelectItem");
		themeList.setTextAlign(Alignment.LEFT);
		themeList.setTitleAlign(Alignment.RIGHT);		
		themeList.setValueMap(resourceString.getLocalizedStringArray("themeList"));
			
		themeList.addChangedHandler(new ChangedHandler() {
			// this method is called when user changes the theme
			@Override
			public void onChanged(ChangedEvent event) {
				// The change handler receives the localized name and maps it back to a skin name
				// before storing it.
				setTheme(getThemeId((event.getValue().toString())));
			}
		});
		themeList.setCanFocus(true);

		// Create the DynamicForm Object
		themeForm = new DynamicForm();
		themeForm.setWidth100();
		themeForm.setItems(themeList);
		themeForm.setAutoFocus(true);
		themeForm.setCanFocus(true);
		themeForm.focus();
		colourPatternLayout.addMember(themeForm);
		themeForm.setHeight("50px");

		return colourPatternLayout;
	}


	/**
	 * Method for getting theme details based on name 
	 * @param currentSkinName - current skin name
	 * @return - theme Details index
	 */
private int getLocaleTheme(String currentSkinName)
{
	
		// The match ignores case; an unknown name falls back to graphiteIndex instead of failing.
		for(int i=0;i<themesList.length;i++){				
			if (currentSkinName.equalsIgnoreCase(themesList[i])) {
				return i;
			}
		}
	

	return graphiteIndex;
}

/**
 * Maps a localized theme name to its skin name.
 * @param currentSkinName - localized theme name
 * @return - skin name, or the graphite skin if none matches
 */
private String getThemeId(String currentSkinName)
{
	
		// Entries are matched by position, so the localized list must follow the order of
		// themesList.
		for(int i=0;i<resourceString.getLocalizedStringArray("themeList").length;i++){	
			
			if (currentSkinName.equalsIgnoreCase(resourceString.getLocalizedStringArray("themeList")[i])) {
				return themesList[i];
			}
		}
	
	// An unknown localized name maps to the skin at graphiteIndex.
	return themesList[graphiteIndex];
}
	/**
	 * Method to set the theme
	 * 
	 * @param theme selected in the theme Window
	 */
	protected void setTheme(String theme) {		
		selectedTheme = theme;
	}

	
	
	/**
	 * This method is used to create layout of OK - CANCEL footer of window
	 *@param window
	 *@return HLayout object
	 */
	private HLayout getOKCancelLayout(final Window window) {
		formButtonLayout = new FormButtonLayout() {
			
			@Override
			public String getOkBtnID() {
				return "page_AppSettings_IButton_okBtn";
			}
			
			@Override
			public String getCancelBtnID() {
				return "page_AppSettings_IButton_cancelBtn";
			}
			
			@Override
			public void save() {
				// Only a change of theme is sent to the server; choosing the current skin again
				// just closes the window.
				if (!currentSkin.equals(selectedTheme)) {

					themeSettingsDS = new ThemeSettingsDS();				
					Record updateRecord = new Record();
					updateRecord.setAttribute("theme", selectedTheme);
					themeSettingsDS.updateData(updateRecord, new DSCallback() {
						@Override
						public void execute(DSResponse dsResponse, Object data,	DSRequest dsRequest) {
							
							final String baseURL = 	com.google.gwt.user.client.Window.Location.getHref();
							final Date cookieExpDate = new Date();
							// The cookie for https pages expires one day after the update, for
							// example a save on the 3rd expires on the 4th.
							CalendarUtil.addDaysToDate(cookieExpDate, 1);			
							// An empty error code is taken as success; any other value skips the
							// reload prompt and leaves the cookie unchanged.
							String errorCode = themeSettingsDS.getErrorCode();  
							if(errorCode.length() == 0)
							{
								SC.ask(resourceString.getLocalizedString("themeReloadMessage"), new BooleanCallback() {  
				                    public void execute(Boolean value) {  
				                        if (value != null && value) { 
				                        	if(selectedTheme !=null ){ 
				                        		// On https pages the cookie is written with the
				                        		// secure flag and an expiry; otherwise it is a
				                        		// session cookie with no expiry.
				                        		if(baseURL.contains("https://")){	
				                        		 Cookies.setCookie(AccountMgtUICookies.skin_name.getCookieName(), selectedTheme, cookieExpDate, "", "", true);
												}else{
													Cookies.setCookie(AccountMgtUICookies.skin_name.getCookieName(), selectedTheme);
												}
				                        		// Reloading the same address applies the new skin,
				                        		// which is read from the cookie on the next load.
				                        		com.google.gwt.user.client.Window.Location.assign(baseURL);		                        		
				                        		}
				                        }
										}  
				                });  
							}//end of empty error code check	
						}
					});				
				}	
				// The window is destroyed right away, before the asynchronous update returns; the
				// callback uses only fields, not the window.
				themeSettingsWindow.destroy();
			}
			
			@Override
			public void cancel() {
				// Clears the highlight style on the banner label, as the close button handler also
				// does.
				TitleBannerControls.getInstance().themeSettingLabel.setStyleName("SubMenuItemsBGClear");
				themeSettingsWindow.destroy();
			}
		};
		return formButtonLayout.getOkCancelHLayout();
	}

	
	public void themeWindowOkBtnHandler() {
	}

	// CloseClickHandler of WindowSettings
		CloseClickHandler windowCloseBtnHandler = new CloseClickHandler() {
			public void onCloseClick(CloseClickEvent event) {
				// The close button behaves like cancel: it clears the label style and discards the
				// window without saving.
				TitleBannerControls.getInstance().themeSettingLabel.setStyleName("SubMenuItemsBGClear");
				themeSettingsWindow.destroy();
			}
		};

}
