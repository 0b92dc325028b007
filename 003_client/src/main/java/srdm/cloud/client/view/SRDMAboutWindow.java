package srdm.cloud.client.view;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.BackgroundRepeat;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import srdm.cloud.client.common.ImageUrls;
import srdm.cloud.client.common.SVNRevision;
import srdm.cloud.client.view.listgrid.UIListGrid;

/**
 * This class is Responsible for showing About Window. 
 * This class is extending AccountMgtUIPopUPWindow class implementing its methods.
 */

public class SRDMAboutWindow extends AccountMgtUIPopUPWindow {
 	
 	/**
 	 * Used both for the window height and as the window's minimum height in createFooterLayout.
 	 */
 	private int REQUIRED_WINDOW_HEIGHT = 225;
	private int REQUIRED_WINDOW_WIDTH = 600;
 	
	/**
	 * This is assigned in addCustomLayout. The OK handler and the close-click handler rely on it
	 * being set before either of them runs.
	 */
	Window SRDMAboutWindow;
	
	
	/**
	 * Creating AccountMgtUIWindow instance.
	 */
	
 	
 	@Override
	public AccountMgtUIWindow createWindow(){
		//creating AccountMgtUIWindow
		return new AccountMgtUIWindow(getTitle()) {
					
					
					@Override
					public int getRequiredWindowHeight() {
						//require window height is returned from here
						return REQUIRED_WINDOW_HEIGHT;
					}

					@Override
					public int getRequiredWindowWidth() {
						//require window width is returned from here
						return REQUIRED_WINDOW_WIDTH;
					}
					
					/**
					 * Destroying the window using this method 
					 */
					@Override
					public void destroyWindow() {
						
						destroy(); // destroying the window using destroy method
					}
					
					
				
				};
	}

	
	/**
	 *Not implemented this method now returning with null 
	 */
	@Override
	public UIListGrid createListGrid() {

		// This window has no grid, so it always returns null.
		return null;
	}

 	
	/**
	 * Creating Title for the window
	 * 
	 */
	@Override
 	public String getTitle() {
 		return resourceString.getLocalizedString("aboutSRDM");
 	}
 	
 	/**
	 * Adding the handler for to manage Handling of OK button associated with the window
	 * not implemented 
	 */
 	@Override
	public void addHandler() {
		
 	}
 	
	
		
 	/**
	 * Overriding the method  and creating the footer layout 
	 */
	@Override
	public HLayout createFooterLayout() {
		//setting the minimum height
		getWindow().setMinHeight(this.REQUIRED_WINDOW_HEIGHT);
		//setting the layout for OK button
		
		HLayout okAndCancelLayoput = new HLayout();
		okAndCancelLayoput.setWidth100();
		okAndCancelLayoput.setHeight("50");
		okAndCancelLayoput.setAlign(Alignment.CENTER);
		okAndCancelLayoput.setMargin(10);
		
		//setting the button used for OK
		  JavaScriptObject crtGrpJso = JavaScriptObject.createObject();
		  String saveGrpBtnId = "page_SRDMAboutWindow_IButton_SaveGroupBtn";
		  JSOHelper.setAttribute(crtGrpJso,"ID", saveGrpBtnId);
		  IButton okButton = IButton.getOrCreateRef(crtGrpJso);
		  okButton.setMinWidth(15);
		  
		  
		  okButton.setTitle(resourceString.getLocalizedString("ok"));
		  okButton.setID(saveGrpBtnId);
		  okButton.setAlign(Alignment.CENTER);
		  
		  okButton.setAutoFit(true);
		  //adding a click handler which contains event handling
		  okButton.addClickHandler(new ClickHandler() {
			  
			  //overriding the method onClick to manage an action take place on event 
		@Override
		public void onClick(ClickEvent event) {
			// Closing the window clears the About menu highlight and sets the window flag back to
			// true. The close-click handler in getMainLayout does the same, so both ways of
			// closing leave the menu in the same state.
			TitleBannerControls.getInstance().aboutLabel.setStyleName("SubMenuItemsBGClear");
			TitleBannerControls.getInstance().setWindowflag(true);
			// OK calls close(), while the title-bar close calls destroy().
			SRDMAboutWindow.close();		
			} 
		  });
		  
		  setOkButton(okButton);
		  okAndCancelLayoput.addMember(okButton);

		return okAndCancelLayoput;
	}

	
	/**
	 * Adds the about content to the window layout
	 */
	@Override
	public void addCustomLayout(VLayout layout) {
		// This must be assigned before getMainLayout, which attaches a close handler to this
		// window.
		SRDMAboutWindow =getWindow();
		layout.setAlign(VerticalAlignment.TOP);
		layout.addMember(getMainLayout());
		
	}
	
	public VLayout getMainLayout(){
		VLayout mainlayout=new VLayout();
		mainlayout.setHeight("100%");
		mainlayout.setWidth("100%");
		VLayout  titleLayout= new VLayout();
		titleLayout.setWidth100();
		titleLayout.setHeight(100);
		HLayout titleImg=new HLayout();
		titleImg.setBackgroundImage(ImageUrls.IMG_SHARP_HEADER);
		titleImg.setStyleName("sharpLogoTitle");
		titleImg.setSize("118", "22");
		titleLayout.addMember(titleImg);
		
	titleLayout.setBackgroundRepeat(BackgroundRepeat.NO_REPEAT);
		
		HLayout titleImg2=new HLayout();
		titleImg2.setBackgroundImage(ImageUrls.IMG_URL_HEAD);
		titleImg2.setSize("410", "45");
		titleLayout.addMember(titleImg2);
		
		VLayout contentVLayout=new VLayout();
		String versionString =SVNRevision.SRDM_VERSION;
		
		
		Label versiionLabel = new Label();
		versiionLabel.setWidth100();
		versiionLabel.setHeight100();
		versiionLabel.setContents(resourceString.getLocalizedString("version")+": "+versionString.toString());
		
		contentVLayout.addMember(versiionLabel);
		
		HLayout contentMainHlayout= new HLayout();
		// This fills the window width except for the 25px spacer at the left: 600 - 25 = 575.
		contentMainHlayout.setWidth(this.REQUIRED_WINDOW_WIDTH-25);
		contentMainHlayout.setHeight100();
		
		Label space = new Label();
		space.setWidth(25);
		contentMainHlayout.addMember(space);
		
		contentMainHlayout.addMember(contentVLayout);
		
		mainlayout.addMember(titleLayout);
		mainlayout.addMember(contentMainHlayout);
		mainlayout.setBorder("1px solid gray");
		
		 
		 
		 // The handler is registered each time getMainLayout is called.
		 SRDMAboutWindow.addCloseClickHandler(new CloseClickHandler() {
				@Override
				public void onCloseClick(CloseClickEvent event) {
					TitleBannerControls.getInstance().aboutLabel.setStyleName("SubMenuItemsBGClear");
					TitleBannerControls.getInstance().setWindowflag(true);
					SRDMAboutWindow.destroy();
					
				}
			});
	
	 return mainlayout;
	}
	
	@Override
	public int getLayoutMinHeight() {
		return 50;
	}
	
	@Override
	public int getLayoutMinWidth() {
		return 100;
	}
}
