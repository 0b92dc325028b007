/*
 * Shows a small popup that asks for the login account's password and hands what is typed back to
 * the CreateOrEditAccountWindow that opened it. Clicking OK or pressing Enter in the password
 * field stores the value on that window, sets its changePasswordFlag to true and calls its
 * updateEditAccountInfo. Clicking the window's close button destroys the popup and sets the flag
 * to false, while Cancel only destroys it. addCustomLayout must run before addHandler, because it
 * is what assigns the loginPasswordWindow field that the close handler uses.
 */
package srdm.cloud.client.view.account;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.PasswordItem;
import com.smartgwt.client.widgets.form.fields.SectionItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.form.validator.LengthRangeValidator;
import com.smartgwt.client.widgets.form.validator.RegExpValidator;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import srdm.cloud.client.view.AccountMgtUIPopUPWindow;
import srdm.cloud.client.view.AccountMgtUIWindow;
import srdm.cloud.client.view.listgrid.UIListGrid;

/**
 * The base AccountMgtUIPopUPWindow supplies resourceString and getWindow, and this class fills in
 * the title, the body, the footer buttons and the close handler.
 */
public class LoginAccountPasswordConfirmWindow extends AccountMgtUIPopUPWindow {
	/**
	 * Returned by the window built in createWindow, and the height is also applied as the window's
	 * minimum height in addCustomLayout.
	 */
	private int REQUIRED_WINDOW_HEIGHT = 180;
	private int REQUIRED_WINDOW_WIDTH = 665;
	/**
	 * Null until addCustomLayout assigns it from getWindow; the close, Cancel and
	 * loginPasswordWindowdestroy paths all call destroy on it.
	 */
	private Window loginPasswordWindow;
	 /**
	  * Held only through its getter and setter; nothing in this class reads it.
	  */
	 private Window passwordWindow; 
     private String grouppassword ;
    CreateOrEditAccountWindow createAccountWindowins;
    private String editgroupID;
    /**
     * The name argument is not used; only the owning account window is kept, and every confirmed
     * password is sent to it.
     */
    public LoginAccountPasswordConfirmWindow(String name,CreateOrEditAccountWindow createAccountWindow){
    	this.createAccountWindowins = createAccountWindow;
    }
	@Override
	public UIListGrid createListGrid() {
		// No list grid is built for this popup.
		return null;
	}

	@Override
	public String getTitle() {
		return resourceString.getLocalizedString("comfirmLoginAccountPassword");
	}

	@Override
	public void addHandler() {
		
		// Pressing the window's close button discards the popup and clears the owner's flag, so
		// the owner does not treat the password as changed.
		loginPasswordWindow.addCloseClickHandler(new CloseClickHandler() {
			public void onCloseClick(CloseClickEvent event) {
				loginPasswordWindow.destroy();
				createAccountWindowins.changePasswordFlag = false;
			}
		});

	}

	@Override
	public HLayout createFooterLayout() {
		HLayout okAndCancelLayoput = new HLayout();
		okAndCancelLayoput.setWidth100();
		okAndCancelLayoput.setHeight("50");
		okAndCancelLayoput.setAlign(Alignment.CENTER);
		okAndCancelLayoput.setMembersMargin(5);
		okAndCancelLayoput.setMargin(10);

		IButton okButton = new IButton();
		okButton.setAutoFit(true);
		okButton.setTitle(resourceString.getLocalizedString("ok"));
		okButton.setAlign(Alignment.CENTER);
		okButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
		    // Pushes the typed password into the owner before setting the flag and calling
		    // updateEditAccountInfo, so the update runs with the new value already stored.
		    createAccountWindowins.setLoginAccPasswordValue(password.getValueAsString());
		    createAccountWindowins.changePasswordFlag = true;
		    createAccountWindowins.updateEditAccountInfo();
		    // The field is emptied only after the owner has taken the value; the Enter path does
		    // not clear it.
		    password.clearValue();
			}
		});
		IButton cancleButton = new IButton();
		cancleButton.setAutoFit(true);
		cancleButton.setTitle(resourceString.getLocalizedString("cancel"));
		cancleButton.setAlign(Alignment.CENTER);

		cancleButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
		// Cancel destroys the popup and leaves changePasswordFlag as it is.
		loginPasswordWindow.destroy();
			}
		});

		okAndCancelLayoput.addMember(okButton);
		okAndCancelLayoput.addMember(cancleButton);
		// Hands both buttons to the base class as the popup's OK and Cancel controls.
		setOkButton(okButton);
		setCancelButton(cancleButton);
		return okAndCancelLayoput;
	} 


	@Override
	public AccountMgtUIWindow createWindow() {
		// A window sized by the two constants in this class; destroyWindow forwards to destroy.
		return new AccountMgtUIWindow(getTitle()) {
			@Override
			public int getRequiredWindowHeight() {
				return REQUIRED_WINDOW_HEIGHT;
			}

			@Override
			public int getRequiredWindowWidth() {
				return REQUIRED_WINDOW_WIDTH;
			}

			@Override
			public void destroyWindow() {
				destroy();
			}

		};
	}

	@Override
	public void addCustomLayout(VLayout layout) {
		layout.setHeight(25);
		// The window must exist at this point, because the later close handler and destroy calls
		// depend on this field.
		loginPasswordWindow = getWindow();
		loginPasswordWindow.setMinHeight(REQUIRED_WINDOW_HEIGHT);
		layout.setAlign(VerticalAlignment.TOP);
		layout.addMember(getLoginPasswordWindowSection());
		layout.setLayoutTopMargin(30);
	}
	
	private DynamicForm loginPasswordWindowDynamicForm;
	private PasswordItem password;
	private SectionItem loginPasswordWindowSectionItem;


    private RegExpValidator passwordStringValidator = new RegExpValidator();
    private RegExpValidator passwordStringValidatorForSpace = new RegExpValidator();
	public  VLayout getLoginPasswordWindowSection() {
		// Each call builds a new form and a new password item and stores them in the fields, so
		// the OK, Enter and error-message code all work on the most recently built item.
		loginPasswordWindowDynamicForm = new DynamicForm();
		loginPasswordWindowDynamicForm.setNumCols(4);
		loginPasswordWindowDynamicForm.setBorder("1px solid gray");
		loginPasswordWindowDynamicForm.setRequiredRightTitlePrefix("");
		loginPasswordWindowDynamicForm.setRequiredRightTitleSuffix("");
		loginPasswordWindowDynamicForm.setRequiredTitlePrefix("");
		loginPasswordWindowDynamicForm.setHiliteRequiredFields(false);
		loginPasswordWindowDynamicForm.setCanFocus(true);
		loginPasswordWindowDynamicForm.setAutoFocus(true);

		loginPasswordWindowSectionItem = new SectionItem();
		loginPasswordWindowSectionItem.setCanTabToHeader(true);
		loginPasswordWindowSectionItem.setCanCollapse(false);
		loginPasswordWindowSectionItem.setShowTitle(false);
		// With the title hidden, the section header shows the localized confirmation text as its
		// value.
		loginPasswordWindowSectionItem.setDefaultValue(resourceString
				.getLocalizedString("comfirmLoginAccountPassword"));

		LengthRangeValidator refPswMinLenValidator = new LengthRangeValidator();
		refPswMinLenValidator.setMin(8);
		LengthRangeValidator refPswMaxLenValidator = new LengthRangeValidator();
		refPswMaxLenValidator.setMax(128);
		passwordStringValidator.setExpression("^(^([\\x00-\\x80]+))$");
		passwordStringValidator.setStopIfFalse(true);
		passwordStringValidator.setStopOnError(true);
		
		passwordStringValidatorForSpace.setExpression("[\\S]");
		passwordStringValidatorForSpace.setStopIfFalse(true);
		
		password = new PasswordItem();
		password.setTitle(resourceString.getLocalizedString("strPassword"));
		password.setName("password");
		password.setCanEdit(true);
		password.setWidth(250);
		password.setWrapTitle(false);
		password.setRequired(true);
		password.setShowErrorStyle(false);
		password.setAlign(com.smartgwt.client.types.Alignment.CENTER);
		password.setAttributeAsJavaObject("ID",
				"page_LoginUserPswConfirmWin_PasswordItem_userloginpassword");
		password.addKeyPressHandler(new KeyPressHandler() {
			
			@Override
			public void onKeyPress(KeyPressEvent event) {
				// The key name is compared without regard to case, so Enter does the same as OK
				// apart from clearing the field.
				if (event.getKeyName().equalsIgnoreCase("enter"))
				{
				    createAccountWindowins.setLoginAccPasswordValue(password.getValueAsString());
				    createAccountWindowins.changePasswordFlag = true;
				    createAccountWindowins.updateEditAccountInfo();
				}
			}
		});
		StaticTextItem noteStaticTextitem = new StaticTextItem();
		noteStaticTextitem.setShowTitle(false);
		noteStaticTextitem.setStartRow(true);
		noteStaticTextitem.setColSpan(4);
		// The note is wrapped in a nowrap div so that the localized text stays on one line.
		noteStaticTextitem.setValue("<div style=\"white-space:nowrap;\">"
				+ resourceString.getLocalizedString("loginAccountPasswordTextNote")
				+ "</div>");
		noteStaticTextitem.setLeft(50);

		loginPasswordWindowSectionItem.setItemIds(new String[] {
				password.getName(), "SpacerItemField" });

		// Only the password item is placed in this form, and the note goes in a separate form
		// beside it.
		loginPasswordWindowDynamicForm.setItems(new FormItem[] { password });
		loginPasswordWindowDynamicForm.setBorder("0px");
		loginPasswordWindowDynamicForm.setTop(25);
		// Asks for focus on the password item, so the user can type straight away.
		loginPasswordWindowDynamicForm.focusInItem("password");
		DynamicForm noteDynamicForm = new DynamicForm();
		noteDynamicForm.setItems(new FormItem[] { noteStaticTextitem });
		noteDynamicForm.setLayoutAlign(Alignment.RIGHT);
		noteDynamicForm.setPageLeft(60);
		HLayout loginPasswordHlayout = new HLayout();
		loginPasswordHlayout.setLayoutLeftMargin(95);
		loginPasswordHlayout.addMember(noteDynamicForm);
		VLayout loginpasswordVlayout = new VLayout();
		loginpasswordVlayout.addMembers(new Canvas[] { loginPasswordWindowDynamicForm,
				loginPasswordHlayout });

		return loginpasswordVlayout;
	}

	public Window getPasswordWindow() {
		return passwordWindow;
	}
	public void setPasswordWindow(Window passwordWindow) {
		this.passwordWindow = passwordWindow;
	}
	public String getEditgroupID() {
		return editgroupID;
	}
	public void setEditgroupID(String editgroupID) {
		this.editgroupID = editgroupID;
	}
	public String getGrouppassword() {
		return grouppassword;
	}
	public void setGrouppassword(String grouppassword) {
		this.grouppassword = grouppassword;
	}
	

    public void loginPasswordWindowdestroy() {
       loginPasswordWindow.destroy();
         
    }
	public void displayPasswordErrorMessage() {
		// Shows the localized message that the password matches the group name and user name, then
		// returns focus to the password field when the dialog is dismissed.
		SC.say(resourceString
				.getLocalizedString("passwordSameAsGroupNameAndUserName"),new BooleanCallback() {
			
			@Override
			public void execute(Boolean value) {
				// Uses the current password field, which is the one built by the latest
				// getLoginPasswordWindowSection call.
				password.focusInItem();
			}
		});
	}

}
