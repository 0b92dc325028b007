/*
 * Builds and holds the single main page layout of the client: a banner area, a row of controls,
 * and a content area with an optional domain tree beside the domain manager view. All widgets are
 * built once in the private constructor, reached through getInstance. The constructor makes the
 * two toggle buttons before createMainSection runs, because that method sets the tree button's
 * icon from the saved state. Banner and tree visibility are saved per account through Offline
 * storage and read back at start-up. At start-up the saved state sets both the widgets and the
 * isExpand counter.
 */
package srdm.cloud.client.view;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.BackgroundRepeat;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.types.VisibilityMode;
import com.smartgwt.client.util.Offline;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;

import srdm.cloud.client.common.AccountMgtUICookies;
import srdm.cloud.client.common.ImageUrls;
import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.dataclass.PermissionSet;
import srdm.cloud.client.view.domain.DomainInfo;
import srdm.cloud.client.view.domain.DomainManager;
import srdm.cloud.client.view.domain.MainWindowDomainTree;

/**
 * This class is Responsible for Main UI
 */
public class MainWindowView {

	 /**
	  * Banner toggle state kept by the banner button's click handler: 0 while the banner is shown,
	  * 1 after it is hidden; the constructor starts it at 1 when the saved banner state is false.
	  */
	 Integer isExpand = 0;
	 ImgButton showBannerButton;
	 ImgButton domainTreeVisiblilityStatusDisplayButton;
	 /**
	  * Text shown in the account field after shortening; it is set only when a non-blank name is
	  * passed to setLoginUserAccNameValue.
	  */
	 private String loginAccountName = null;
	 private StaticTextItem loginAccNameText;
	 /**
	  * Lazily created singleton, so the layout below is built only once per page.
	  */
	 private static MainWindowView instance;
	 int browserWidth=0;
	 ResourceString resourceString = ResourceString.getInstance();
	 DynamicForm infoForm;
	 private VLayout mainContentHLayout;
	 private VLayout mainPanelAndBannerLayout;
	 private HLayout mainPanelTitleHLayout;
	 private HLayout mainPanelOuter;
	 private SectionStack mainSectionStack;
	 public SectionStackSection titleBannerStackSection;
	 private SectionStackSection mainContentSection;
	
	 /**
	  * This method is used to get Instance of MainWindowView
	  * @return Instance
	  */
	 public static MainWindowView getInstance() {
		// The first call runs the constructor, which also creates the domain tree, title banner
		// and domain manager singletons it uses.
		if (instance == null) {
			instance = new MainWindowView();
		}
		return instance;
	}
	 /**
	  * Keeps the first non-null group name it is given; later calls to setWelcomeNoteValue leave
	  * it unchanged.
	  */
	 private String domainName = null;

public void setWelcomeNoteValue(String grpName){
		if(domainName == null){
			domainName = grpName;
		}
	}

public VLayout getMainContentHLayout() {
	return mainContentHLayout;
}
/**
	 * Default Constructor
	 */
	private MainWindowView() {
		
		int marginToReduceFromBrowserWidth = 5;
		
		// Read once, when the view is built; later browser resizes do not change the minimum width
		// set from it.
		browserWidth = Window.getClientWidth();

		/**
		 * main layout which is present in the window 
		 * it hosts all other layouts
		 */
		mainContentHLayout = new VLayout();
		mainContentHLayout.setWidth("100%");
		mainContentHLayout.setHeight("99%");
		// Leaves room for the domain tree beside this layout, e.g. a 1280px browser with a 250px
		// tree gives 1280 - 250 - 5 = 1025px.
		mainContentHLayout.setMinWidth(browserWidth - MainWindowDomainTree.getInstance().getTreeVLayout().getWidth().intValue() - marginToReduceFromBrowserWidth);
		mainContentHLayout.setMinHeight(500);
		mainContentHLayout.setOverflow(Overflow.AUTO);
		mainContentHLayout.setAlign(Alignment.CENTER);

		mainPanelOuter = new HLayout();
		mainPanelOuter.setWidth100();
		mainPanelOuter.setHeight100();
		mainPanelOuter.setTitle("");

		mainPanelTitleHLayout = new HLayout();
		mainPanelTitleHLayout.setWidth100();
		mainPanelTitleHLayout.setHeight("62px");
		
		HLayout titleLayout= new HLayout();
		titleLayout.setWidth100();
		titleLayout.setHeight(55);
		titleLayout.setMargin(21);
		
	    HLayout titleImg=new HLayout();
		
		titleImg.setBackgroundImage(ImageUrls.IMG_SHARP_HEADER);
				titleImg.setStyleName("sharpLogoTitle");
		titleImg.setSize("118px", "22px");
		titleLayout.addMember(titleImg);
		titleLayout.setBorder("2px solid red");
		    
		titleLayout.setBackgroundRepeat(BackgroundRepeat.NO_REPEAT);
	
		mainPanelTitleHLayout.addMember(titleImg);
		
		HLayout productLayout= new HLayout();
		productLayout.setWidth100();
		productLayout.setHeight(55);
			productLayout.setAlign(Alignment.RIGHT);
		
		
		 HLayout productImage=new HLayout();
		 productImage.setBackgroundImage(ImageUrls.IMG_PRODUCT_HEADER);
		     productImage.setStyleName("ProductLogoTitle");
		 productImage.setSize("176px", "38px");
		
	
		 
		 productImage.setBackgroundRepeat(BackgroundRepeat.NO_REPEAT);
	 productLayout.addMember(productImage);
			
		
		// Holds the logo row, the title banner and the welcome row; the banner button hides and
		// shows this whole layout.
		mainPanelAndBannerLayout = new VLayout();
		MainWindowTitleBanner mainWindowTitleBanner = MainWindowTitleBanner.getInstance();

		// Button that hides and shows the banner
		 showBannerButton = new ImgButton();
		  
		  showBannerButton.setWidth(24);
		  showBannerButton.setHeight(24);
		  showBannerButton.setAlign(Alignment.CENTER); 
		  showBannerButton.setSrc(ImageUrls.SYS_UP_VIEW_24BY24_ICON); 
		  
		  showBannerButton.setID("page_MainWindowView_IButton_showBannerBtn");
		  
		  showBannerButton.addClickHandler(new ClickHandler() {    
				@Override
				public void onClick(ClickEvent event) {
					 // First click (0) hides the banner, shows the down icon, saves false and
					 // moves to 1; the next click reverses each step and moves back to 0.
					 if (isExpand.equals(0)) {
						  mainPanelAndBannerLayout.hide();
						  showBannerButton.setSrc(ImageUrls.SYS_DOWN_VIEW_24BY24_ICON);
						  
						  updateBannerVisibilityState(false);
						  isExpand++;
					  } else {
						  mainPanelAndBannerLayout.show();
						  showBannerButton.setSrc(ImageUrls.SYS_UP_VIEW_24BY24_ICON);
						  
						  updateBannerVisibilityState(true);
						  isExpand--;
					  }
				}
			});
		  
		//groupTree exapand/collapse button
		  domainTreeVisiblilityStatusDisplayButton = new ImgButton();
		  domainTreeVisiblilityStatusDisplayButton.setWidth(24);
		  domainTreeVisiblilityStatusDisplayButton.setHeight(24);
		domainTreeVisiblilityStatusDisplayButton.setAlign(Alignment.CENTER);
		
		domainTreeVisiblilityStatusDisplayButton.setSrc(ImageUrls.DOMAINTREE_VIEW_HIDE_24BY24_ICON);
		domainTreeVisiblilityStatusDisplayButton.setHoverWrap(false);
		domainTreeVisiblilityStatusDisplayButton.setID("page_MainWindowView_IButton_groupTreeVisisbilityBtn");
		
		domainTreeVisiblilityStatusDisplayButton.addClickHandler(new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {
				MainWindowDomainTree mainWindowGroupTree = MainWindowDomainTree.getInstance();
				// Uses the tree's current visibility rather than a counter, so it stays correct
				// when the tree is shown or hidden elsewhere.
				if (mainWindowGroupTree.getTreeVLayout().isVisible()) {
					domainTreeVisiblilityStatusDisplayButton.setSrc(ImageUrls.DOMAINTREE_VIEW_NORMAL_24BY24_ICON);
					
					
					mainWindowGroupTree.getTreeVLayout().hide(); // hiding the Tree Layout
					updateDomainTreeVisibilityState(false);
				} else {
					domainTreeVisiblilityStatusDisplayButton.setSrc(ImageUrls.DOMAINTREE_VIEW_HIDE_24BY24_ICON);
					mainWindowGroupTree.getTreeVLayout().show();
					// displaying the Tree Layout
					
					updateDomainTreeVisibilityState(true);
				}
			}
		});
		//exapand/collapse button ends
		
		//SectionStack ->"Is a vertical layout containing one or more headered sections that can be individually collapsed/expanded"
		mainSectionStack = new SectionStack();
		// MULTIPLE lets more than one section be expanded at the same time.
		mainSectionStack.setVisibilityMode(VisibilityMode.MULTIPLE);
		mainSectionStack.setWidth100();

		mainSectionStack.setHeight100();
		mainSectionStack.setScrollSectionIntoView(true);// Indicates that when a
														// section is expanded
														// it should be
														// scrolled into view

		mainSectionStack.setCanResizeSections(false);
		// info form showing the login account name
		infoForm = new DynamicForm();
		infoForm.setPadding(2);
		infoForm.setNumCols(4);
		infoForm.setAlign(Alignment.CENTER);
		
		 loginAccNameText = new StaticTextItem();
		 loginAccNameText.setWrapTitle(false);
		 loginAccNameText.setWrap(false);
		 loginAccNameText.setStartRow(false);
		 // Only an opening bold tag is added, so the title renders bold.
		 loginAccNameText.setTitle("<b>" + resourceString.getLocalizedString("loginAccountUserName"));
		
		infoForm.setItems(loginAccNameText);
		
		//creating title banner and main sections
		Integer iSuccessTitleBanner = createtitleBannerStackSection("");
		// Each create method returns 0 on success; any other value shows an alert but construction
		// carries on.
		if (iSuccessTitleBanner != 0) {
			SC.say("Failed to Create Title Banner");
		}
		// Must run after the tree button is created above, because it sets that button's icon from
		// the saved tree state.
		Integer iSuccessMainSection = createMainSection();
		if (iSuccessMainSection != 0) {
			SC.say("Failed to Main Section");
		}
		
		// The same banner layout was also added to the hidden-header section in
		// createtitleBannerStackSection.
		HLayout titleBannerLayout = mainWindowTitleBanner.getTitleLayout();
		
		
		HLayout controls  = new HLayout();
		controls.setHeight(26);
		 controls.setMargin(5);
		controls.setAlign(VerticalAlignment.CENTER);

		VLayout titleMiddleLayout = new VLayout();
		titleMiddleLayout.setWidth("100%");
		
		titleMiddleLayout.setLeft(50);
		
		HLayout innerHlayout = new HLayout();
		innerHlayout.setWidth("100%");
		
		// The account form sits beside the main banner controls, with the sub controls on the row
		// below them.
		innerHlayout.addMembers(infoForm, TitleBannerControls.getInstance().getMainControls());
		titleMiddleLayout.addMembers(innerHlayout, TitleBannerControls.getInstance().getSubControls());
		
		HLayout welcomeNoteHLayout = new HLayout();
		welcomeNoteHLayout.setWidth100();
		welcomeNoteHLayout.setHeight(20);
		
		HLayout versionLayout = new HLayout();
		versionLayout.setWidth("95%");
		
		welcomeNoteHLayout.addMember(versionLayout);
		
		LayoutSpacer spacer = new LayoutSpacer();
		spacer.setWidth("3");
		spacer.setHeight("26");
		// The tree toggle button is offered only when the account permission is "true" and at
		// least one domain exists, the same test createMainSection uses before adding the tree.
		if ("true".equalsIgnoreCase(PermissionSet.getInstance().getAccount()) && (DomainInfo.getInstance().getDomainCount()>0)) {
			controls.addMembers(spacer,domainTreeVisiblilityStatusDisplayButton, spacer, showBannerButton, titleMiddleLayout);
		}
		else{
			controls.addMembers(spacer, showBannerButton, titleMiddleLayout);
		}
		
		
		mainPanelAndBannerLayout.addMembers(mainPanelTitleHLayout, titleBannerLayout, welcomeNoteHLayout);
		
		
		/*
		 *	Added the main section to mainPanelOuter  
		 */
		mainPanelOuter.addMembers(groupLayout);
				
		
		
		// Final order from top to bottom: banner area, control row, then the content area that
		// holds groupLayout.
		mainContentHLayout.addMembers(mainPanelAndBannerLayout,controls,
				mainPanelOuter);
		
		// Reads the banner state saved under the account-specific key; it may be a boolean or a
		// string, so it is compared through toString.
		Object cookieBannerState = Offline
				.get(AccountMgtUICookies.isBannerVisible
						.getCookieWithAccountId());
		
		// Only an explicit "false" hides the banner; a missing value or any other value leaves it
		// shown.
		if (cookieBannerState != null && "false".equalsIgnoreCase(cookieBannerState.toString())) {
			mainPanelAndBannerLayout.hide();
			showBannerButton.setSrc(ImageUrls.SYS_DOWN_VIEW_24BY24_ICON);
			
			// Moves the toggle counter to 1 so that the next button click shows the banner again.
			isExpand++;
		} else {
			mainPanelAndBannerLayout.show();
			showBannerButton.setIcon(ImageUrls.SYS_UP_VIEW_24BY24_ICON);
			// Stores true, so that a missing saved state becomes an explicit shown state.
			updateBannerVisibilityState(true);
		}
		
		
		
	}


	/**
	  * This method is set the login User's account Name
	  * @param loginAccountUserName
	  */
	  
	 public void setLoginUserAccNameValue(String loginAccountUserName) {
		 	// Null, empty or whitespace-only names hide the field instead of showing an empty
		 	// value.
		 	if (loginAccountUserName != null && !(loginAccountUserName.trim().length() == 0)) {
				
				// Long names are shortened; the tooltip shows the full name
				if (loginAccountUserName.length() > 15) {
					// Names longer than 15 characters are cut to their first 15, e.g.
					// "administrator_account" (21) becomes "administrator_a..."; the tooltip still
					// shows the full escaped name.
					loginAccountName = loginAccountUserName.substring(0, 15)+ "...";
					loginAccNameText.setTooltip("<nobr>" + SafeHtmlUtils.htmlEscape(loginAccountUserName) + "</nobr>");
				} else {
					loginAccountName = loginAccountUserName;
					loginAccNameText.setTooltip("<nobr>" + SafeHtmlUtils.htmlEscape(loginAccountName) + "</nobr>");
				}
				loginAccNameText.setValue(SafeHtmlUtils.htmlEscape(loginAccountName));
			} else {
				loginAccNameText.hide();
			}
		 
	 }


	/**
	 * This method is used to create Title banner stack section
	 * @param title
	 * @return Integer
	 */
	private int createtitleBannerStackSection(String title) {
		// Always returns 0; the caller treats any other value as a failure.
		Integer iSuccess = 0;
		titleBannerStackSection = new SectionStackSection(title);
		titleBannerStackSection.setExpanded(true);
		titleBannerStackSection.setShowHeader(false);

		MainWindowTitleBanner mainWindowTitleBanner = MainWindowTitleBanner.getInstance() ; 
		HLayout titleLayout = mainWindowTitleBanner.getTitleLayout();
		
		titleBannerStackSection.addItem(titleLayout);

		return iSuccess;
	}
	
	/**
	 * Created by the field initializer, which runs before the constructor body, so it already
	 * exists when the constructor calls createMainSection.
	 */
	private HLayout groupLayout = new HLayout();
	private DomainManager groupManager =null;
	/**
	 * creating main section stack
	 * @return Integer
	 */
	private int createMainSection() {
		// Always returns 0; the caller treats any other value as a failure.
		Integer iSuccess = 0;
		mainContentSection = new SectionStackSection();
		mainContentSection.setShowHeader(false);
		
		groupLayout.setHeight("100%");
		
		// The tree is added before the domain manager, so it appears to the left of the manager in
		// the horizontal layout.
		if ("true".equalsIgnoreCase(PermissionSet.getInstance().getAccount()) && (DomainInfo.getInstance().getDomainCount()>0)) {
			// Creating and Layout of left pane Tree
			MainWindowDomainTree mainWindowGroupTree = MainWindowDomainTree.getInstance();
			groupLayout.addMember(mainWindowGroupTree.getTreeVLayout());
			
			// The saved tree state is handled like the banner state: only "false" hides the tree,
			// and each branch writes its result back to storage.
			Object isGroupTreeVisible = Offline
					.get(AccountMgtUICookies.isDomainTreeVisible
							.getCookieWithAccountId());
			if (isGroupTreeVisible != null
					&& "false".equalsIgnoreCase(isGroupTreeVisible.toString())) {
				domainTreeVisiblilityStatusDisplayButton.setSrc(ImageUrls.DOMAINTREE_VIEW_NORMAL_24BY24_ICON);
				mainWindowGroupTree.getTreeVLayout().hide();
				updateDomainTreeVisibilityState(false);
			} else {
				domainTreeVisiblilityStatusDisplayButton.setSrc(ImageUrls.DOMAINTREE_VIEW_HIDE_24BY24_ICON);
				mainWindowGroupTree.getTreeVLayout().show();
				updateDomainTreeVisibilityState(true);
			}
		}
		
		// Setting Current Domain with its details 
		DomainInfo.getInstance().setDomainId(LoginInfo.getLoginId());
		// Together with the domain id set from the login id on the line above, this sets the
		// current domain before DomainManager is created, so the manager can use these values.
		DomainInfo.getInstance().setTargetGroupId(LoginInfo.getGroupId());
		
		groupManager = DomainManager.getInstance();
		groupLayout.addMember(groupManager.getMainVLayout());
		return iSuccess;
	}
	
	
	/**
	 * Switches the tree visibility button to its normal icon
	 */
	public void showGroupTree(){
		// Changes only the icon; the tree's visibility is left as it is.
		domainTreeVisiblilityStatusDisplayButton.setSrc(ImageUrls.DOMAINTREE_VIEW_NORMAL_24BY24_ICON);

	}
	
	
	/**
	 * Switches the tree visibility button to its hide icon
	 */
	
	public void hideGroupTree(){

		// Changes only the icon; the tree's visibility is left as it is.
		domainTreeVisiblilityStatusDisplayButton.setSrc(ImageUrls.DOMAINTREE_VIEW_HIDE_24BY24_ICON);

	}
	
	/**
	 * Method used to update banner visibility i.e on hide-show of banner updation takes here.
	 *@param bannerState
	 */
	
	public void updateBannerVisibilityState(boolean bannerState) {
		try {
			// Stored under a key that includes the account id, so each account keeps its own
			// banner state; storage errors are printed and not passed on.
			Offline.put(
					AccountMgtUICookies.isBannerVisible.getCookieWithAccountId(),
					bannerState);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Method used to update domain tree visibility i.e. on hide-show of domain tree updation takes here.
	 * @param treeVisibleState
	 */
	
	public void updateDomainTreeVisibilityState(boolean treeVisibleState){
			try {
				// Stored under an account-specific key; storage errors are printed and not passed
				// on.
				Offline.put(AccountMgtUICookies.isDomainTreeVisible.getCookieWithAccountId(),treeVisibleState);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


}
