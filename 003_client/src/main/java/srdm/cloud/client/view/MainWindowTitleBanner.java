/*
 * Builds one shared page-header bar: a 55 px tall strip with a horizontally repeating background
 * chosen by the current skin, holding a clickable title image that reloads the page after
 * confirmation. The instance is created eagerly when the class initializes and is reached through
 * getInstance; callers place the bar via getTitleLayout.
 */
package srdm.cloud.client.view;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.types.BackgroundRepeat;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStackSection;

import srdm.cloud.client.common.ImageUrls;
import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.ResourceString;

public class MainWindowTitleBanner extends SectionStackSection {
	/**
	 * Created during class initialization, so SkinNames and ResourceString must be usable by then,
	 * and the skin picked at that moment stays for the page's lifetime.
	 */
	private static MainWindowTitleBanner instance = new MainWindowTitleBanner();

	public static MainWindowTitleBanner getInstance() {
		return instance;
	}
	ResourceString resourceString = ResourceString.getInstance();
	/** Title Layout */
	private HLayout titleLayout;
	private HLayout titleImg;

	public HLayout getTitleLayout() {
		return titleLayout;
	}

	private MainWindowTitleBanner() {
		titleLayout = new HLayout();
		titleLayout.setWidth100();
		titleLayout.setHeight(55);
		// Skins at themesList positions 1, 2 and 3 get their own header backgrounds; any other
		// skin gets the default image.
		if(SkinNames.getInstance().getCurrentSkin().equals(SkinNames.getInstance().themesList[1])){
			titleLayout.setBackgroundImage(ImageUrls.IMG_URL_BG_HEAD_BLUE);
		}else if(SkinNames.getInstance().getCurrentSkin().equals(SkinNames.getInstance().themesList[2])){
			titleLayout.setBackgroundImage(ImageUrls.IMG_URL_BG_HEAD_RED);
		}else if(SkinNames.getInstance().getCurrentSkin().equals(SkinNames.getInstance().themesList[3])){
			titleLayout.setBackgroundImage(ImageUrls.IMG_URL_BG_HEAD_GREEN);
		}else{
		titleLayout.setBackgroundImage(ImageUrls.IMG_URL_BG_HEAD);
		}
		titleLayout.setBackgroundRepeat(BackgroundRepeat.REPEAT_X);
		
		titleImg = new HLayout();
		titleImg.setBackgroundImage(ImageUrls.IMG_URL_HEAD);
		titleImg.setSize("410px", "54px");
		titleImg.setCursor(Cursor.HAND);
		titleImg.setTooltip(resourceString.getLocalizedString("homePage"));
		// titleImageClickHandler is declared further down, but as an instance field initializer it
		// is assigned before this constructor body runs, so it is not null here.
		titleImg.addClickHandler(titleImageClickHandler);

		titleLayout.addMember(titleImg);

	}

	private ClickHandler titleImageClickHandler = new ClickHandler() {

		public void onClick(ClickEvent event) {
			// Clicks do nothing unless LoginInfo's validate-result flag is set; then the page
			// reloads only on a yes answer, while no or a dismissed dialog (null) leaves it as is.
			if (LoginInfo.isValidateResultFlg()) {
				SC.ask(resourceString.getLocalizedString("homePageReloadMessage"), new BooleanCallback() {
					public void execute(Boolean value) {
						if (value == null)
							return;
						else if (value) {
							Window.Location.reload();
						} else
							return;

					}
				});
			}
		}
	};
}
