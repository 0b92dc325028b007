/*
 * Builds and runs a modal dialog for viewing, validating and saving SMTP mail settings through one
 * shared instance of the class. showSMTPSettingsWindow creates every widget, loads the stored
 * settings into the form through SMTPSettingsDS and wires key, blur and change handlers that
 * switch which items are required or enabled. Saving goes through the FormButtonLayout's save into
 * actionSMTP, which writes a record back and closes the window only when the server reports no
 * field errors. The Validate button calls validateSMTP, whose server reply is placed in the shared
 * field resp and shown by running the host item's validators. getAuth and fetchPasswordFromDB keep
 * the authentication items and the password field in step when checkboxes change.
 */
package srdm.cloud.client.view.email;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.PasswordItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.LengthRangeValidator;
import com.smartgwt.client.widgets.form.validator.RegExpValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;

import srdm.cloud.client.common.RegularExpression;
import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.common.cutomValidators.CustomValidatorForSpecialCharacters;
import srdm.cloud.client.common.cutomValidators.IsLongCustomRangeValidator;
import srdm.cloud.client.common.cutomValidators.IsLongCustomValidator;
import srdm.cloud.client.data.email.SMTPSettingsDS;
import srdm.cloud.client.data.email.SMTPValidateDS;
import srdm.cloud.client.view.AccountMgtUIWindow;
import srdm.cloud.client.view.TitleBannerControls;
import srdm.cloud.client.view.layout.FormButtonLayout;

/**
 * One shared object holds both the widgets of the current dialog and the values last collected
 * from them. Each call to showSMTPSettingsWindow builds new widgets into the same fields, so
 * handlers and later calls always act on the most recently opened window.
 */
public class SMTPSettings {
	
	/**
	 * Created eagerly at class load, so every caller of getInstance gets this same object and its
	 * shared state.
	 */
	private static SMTPSettings instance = new SMTPSettings();
	/**
	 * Assigned inside showSMTPSettingsWindow before the window is shown; the Enter-key handlers
	 * call its save(), so it must be built in the same pass as the items.
	 */
	private FormButtonLayout	saveCancelHLayout;	
	

	public static SMTPSettings getInstance() {
		return instance;
	}

	
	/**
	 * Upper bounds for the dialog size; setDimension shrinks them to the browser's client area
	 * when that is smaller.
	 */
	int REQUIRED_WINDOW_HEIGHT = 330;
	int REQUIRED_WINDOW_WIDTH = 500;
	
	private AccountMgtUIWindow emailSettingWindow;
	private TextItem mailhostText;
	private PasswordItem  passwordTxt;
	private TextItem usernameText;
	private TextItem portnoText;
	private TextItem fromAddressTxt;
	private CheckboxItem emailAuthItem;
	private CheckboxItem sslAuthItem;
	private CheckboxItem changePasswordItem;
	private DynamicForm SMTPDetailsForm;
	private IButton validateBtn;
	ResourceString resourceString = ResourceString.getInstance();
	/**
	 * Placeholder written into the password item when the stored password comes back empty or
	 * null, so the field never looks blank; the real value is kept separately in passwordVal.
	 */
	private String dummyPswVal="xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
	
	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}
	private String portAddress;

	public String getPortAddress() {
		// Returns "" instead of null so the criteria and record built from it never carry a null
		// port.
		return portAddress== null? "" : portAddress;
	}

	public void setPortAddress(String portAddress) {
		this.portAddress = portAddress;
	}

	public String getUserName() {
		return userName== null?"":userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password== null ? "":password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMailhost() {
		return mailhost == null?"":mailhost;
	}

	public void setMailhost(String mailhost) {
		this.mailhost = mailhost;
	}

	public boolean isUseFlag() {
		return useFlag;
	}

	public void setUseFlag(boolean useFlag) {
		this.useFlag = useFlag;
	}

	public boolean isSslFlag() {
		return sslFlag;
	}

	public void setSslFlag(boolean sslFlag) {
		this.sslFlag = sslFlag;
	}
	
	public boolean isChangePasswordFlag() {
		return changePasswordFlag;
	}

	public void setChangePasswordFlag(boolean changePasswordFlag) {
		this.changePasswordFlag = changePasswordFlag;
	}

	
	/**
	 * Values collected from the form by validateSMTP and actionSMTP just before a server call;
	 * they are overwritten on each call and are not read back into the form.
	 */
	private String userName;
	private String password;
	private String mailhost;
	private String fromAddress;
	/**
	 * Raw password from the most recent settings fetch, before any placeholder is applied;
	 * validateSMTP sends it when the change-password box is not ticked.
	 */
	private String passwordVal="";
	/**
	 * Shared between validateSMTP's callback and the host item's first validator: any value other
	 * than -10 makes that validator report a server result instead of doing a normal check.
	 */
	private int resp =-10;
	private String errorMessage;
	private boolean useFlag, sslFlag,changePasswordFlag;
	
	/**
	 * Builds the whole dialog on each call: window, form items with validators and handlers, the
	 * data fetch that fills them, and the button rows, then shows it. Calling it again replaces
	 * the widget references held in the fields.
	 */
	public void showSMTPSettingsWindow() {
			ResourceString resourceString = ResourceString.getInstance();
			String title = resourceString.getLocalizedString("mailSMTPSettings");
			
			/******* Window Settings **********/
			
			emailSettingWindow = new AccountMgtUIWindow(title) {
				
				@Override
				public int getRequiredWindowHeight() {
					return REQUIRED_WINDOW_HEIGHT;
				}

				@Override
				public int getRequiredWindowWidth() {
					return REQUIRED_WINDOW_WIDTH;
				}

				@Override
				public void setDimension() {
					// Example: a browser area of 1200 by 300 gives a window 500 wide and 300 high,
					// since only the width exceeds its limit.
					int browserWidth = Window.getClientWidth();
					int browserHeight = Window.getClientHeight();

					if (browserWidth > getRequiredWindowWidth())
						setWidth(getRequiredWindowWidth());
					else
						setWidth(browserWidth);

					if (browserHeight > getRequiredWindowHeight())
						setHeight(getRequiredWindowHeight());
					else
						setHeight(browserHeight);
				}
			};

			// Fixed-size host of 440 by 180 for the form layout; the validate and save rows are
			// added to the window below it.
			Canvas canvas=new Canvas();
			canvas.setHeight(180);
			canvas.setWidth(440);
			VLayout eMailLayout = new VLayout();
			eMailLayout.setWidth100();
			eMailLayout.setHeight100();
			eMailLayout.setMinHeight(180);
			eMailLayout.setMinWidth(380);
			eMailLayout.setMembersMargin(5);
			eMailLayout.setPadding(5);

			SectionStack eMailStack = new SectionStack();
			eMailStack.setOverflow(Overflow.VISIBLE);
			SectionStackSection eMailSection = new SectionStackSection();
			eMailSection.setTitle(resourceString.getLocalizedString("mailSMTP"));
			eMailSection.setCanCollapse(false);

			SMTPDetailsForm = new DynamicForm();
			// No required-field prefix or highlight, so required items look the same as optional
			// ones until validation fails.
			SMTPDetailsForm.setRequiredTitlePrefix("");
			SMTPDetailsForm.setHiliteRequiredFields(false);
			SMTPDetailsForm.setTitle("");
			SMTPDetailsForm.setWidth100();
			SMTPDetailsForm.setHeight(180);
			SMTPDetailsForm.setPadding(5);
			SMTPDetailsForm.setNumCols(2);

			SMTPDetailsForm.setAutoFocus(true);

			mailhostText = new TextItem();
			mailhostText.setTitle(resourceString.getLocalizedString("mailHost"));
			mailhostText.setValidateOnExit(true);
			
			mailhostText.setShowErrorStyle(false);
			mailhostText.setName("smtpHost");
			mailhostText.setWrapTitle(false);
			mailhostText.setCanFocus(true);
			// Enter in the host item first decides which items are required, then saves. A
			// non-empty host makes port and from-address required; a blank host makes both
			// optional, so a fully empty configuration can still pass save.
			mailhostText.addKeyPressHandler(new KeyPressHandler() {
				
				
				@Override
				public void onKeyPress(KeyPressEvent event) {
					if("enter".equalsIgnoreCase(event.getKeyName())){

				
						String mail=mailhostText.getValueAsString();

						if(mail!=null && mail.length()>0)
						{
							
							portnoText.setRequired(true);
							fromAddressTxt.setRequired(true);
						}
						else
						{
							portnoText.setRequired(false);
							
							fromAddressTxt.setRequired(false);
						}
						saveCancelHLayout.save();
					}
				}
			});
			
			mailhostText.setWidth(210);
			
			
			// First validator on the host item, doing two jobs. In normal use it only rejects
			// values containing a square bracket. While validateSMTP's callback has put a server
			// result into resp, it instead turns that result into a pop-up message and a pass or
			// fail.
			Validator ipV4Validator = new CustomValidator() {
				@Override
				protected boolean condition(Object value) {
					ResourceString resourceString = ResourceString.getInstance();
					if (value != null && (value.toString().contains("[") || value.toString().contains("]")))
						return false;
					// resp carries the result of a server-side check; -10 means no check is pending
					else if (resp != -10){
						Boolean result = false;
						// Only 1 passes; -1, -2 and -3 each choose their own message, and any
						// other code falls back to the communication-failure message.
						switch (resp) {
							case -2:
								errorMessage=resourceString.getLocalizedString("invalidMailServer");
								break;
							case 1:
								errorMessage=resourceString.getLocalizedString("validSMTPServer");
								result = true;
								break;
							case -1:
								errorMessage=resourceString.getLocalizedString("authenticationFailed");
								break;
							case -3:
								errorMessage=resourceString.getLocalizedString("unableToCommunicateMailServer");
								break;
							default:
								errorMessage=resourceString.getLocalizedString("unableToCommunicateMailServer");
								break;
						}
						// The message pops up on success too, since SC.say runs for every code;
						// this happens only during the callback, because resp is reset to -10
						// right after.
						mailhostText.setShowErrorIcon(false);
						SC.say(errorMessage);
						return result;
					} else
						return true;
				}
			};
			
			// Each host validator is marked stop-if-false, so checks run in array order and the
			// first failure ends the chain: bracket or server check, length at most 255, forbidden
			// symbols, non-whitespace, the shared special-character check, then the ASCII range.
			LengthRangeValidator mailHostLengthValidator = new LengthRangeValidator();
			mailHostLengthValidator.setMax(255);
			mailHostLengthValidator.setStopIfFalse(true);
			
			RegExpValidator mailHostNameStringValidatorForSpeacialChar = new RegExpValidator();
			// Anchored at both ends, so one of the listed symbols anywhere in the value makes it
			// fail.
			mailHostNameStringValidatorForSpeacialChar.setExpression("^([^<>/:*?\"|=+;,@])*$");
			mailHostNameStringValidatorForSpeacialChar.setStopIfFalse(true);
			
			RegExpValidator mailHostNameValidatorForSpace = new RegExpValidator();
			// Not anchored, so the value passes as soon as it contains one non-whitespace
			// character; an all-space value fails.
			mailHostNameValidatorForSpace.setExpression("[\\S]");
			mailHostNameValidatorForSpace.setStopIfFalse(true);
			
			RegExpValidator double_byte_validation = new RegExpValidator();
			// Accepts only values made entirely of characters from 0x00 to 0x80; this one instance
			// is also placed on the username and password items.
			double_byte_validation.setExpression("^(^([\\x00-\\x80]+))$");
			double_byte_validation.setStopIfFalse(true);
			CustomValidatorForSpecialCharacters mailhostText_Cus = new CustomValidatorForSpecialCharacters();
			mailhostText_Cus.setStopIfFalse(true);
			mailhostText_Cus.setErrorMessage(resourceString.getLocalizedString("invalidValue"));

			mailhostText.setValidators(new Validator[]{ipV4Validator,mailHostLengthValidator,mailHostNameStringValidatorForSpeacialChar,mailHostNameValidatorForSpace,mailhostText_Cus,double_byte_validation});
			// Blur repeats the Enter handler's required-field switching for port and from-address,
			// without saving.
			mailhostText.addBlurHandler(new BlurHandler() {

				@Override
				public void onBlur(BlurEvent event) {
					String mail=mailhostText.getValueAsString();

					if(mail!=null && mail.length()>0)
					{
						
						portnoText.setRequired(true);
						fromAddressTxt.setRequired(true);
					}
					else
					{
						portnoText.setRequired(false);
						
						fromAddressTxt.setRequired(false);
					}
					
				}});

			LengthRangeValidator userNameLengthValidator = new LengthRangeValidator();

			// Usernames are capped at 256 characters; this validator has no stop-if-false, unlike
			// the password one.
			userNameLengthValidator.setMax(256);
			usernameText = new TextItem();
			usernameText.setWidth(210);
			usernameText.setTitle(resourceString.getLocalizedString("userName"));
			usernameText.setAlign(Alignment.LEFT);
			usernameText.setWrapTitle(false);
			// Required from the start, but getAuth and the fetch callback change this to follow
			// the authentication checkbox.
			usernameText.setRequired(true);
			usernameText.setShowErrorStyle(false);
			usernameText.setName("userName");
			
			RegExpValidator usernameTextStringValidatorForSpeacialChar = new RegExpValidator();
			usernameTextStringValidatorForSpeacialChar
					.setExpression("^(^([\\x00-\\x80]+))$");
			usernameTextStringValidatorForSpeacialChar.setStopIfFalse(true);
			RegExpValidator usernameTextValidatorForSpace = new RegExpValidator();
			usernameTextValidatorForSpace.setExpression("[\\S]");
			usernameTextValidatorForSpace.setStopIfFalse(true);
			
			CustomValidatorForSpecialCharacters usernameCus = new CustomValidatorForSpecialCharacters();
			usernameCus.setStopIfFalse(true);
			usernameCus.setErrorMessage(resourceString.getLocalizedString("invalidValue"));
			// Enter validates the username so its error shows at once, then saves; save validates
			// it again.
			usernameText.addKeyPressHandler(new KeyPressHandler() {
				
				
				@Override
				public void onKeyPress(KeyPressEvent event) {
					if("enter".equalsIgnoreCase(event.getKeyName())){
						usernameText.validate();
						saveCancelHLayout.save();
					}
				}
			});
			usernameText.addBlurHandler(new BlurHandler() {
				
				@Override
				public void onBlur(BlurEvent event) {
					usernameText.validate();
							
				}
			});
			// Username checks run as length, then non-whitespace, then ASCII range.
			usernameText.setValidators(new Validator[] { userNameLengthValidator,usernameTextValidatorForSpace,double_byte_validation});
			LengthRangeValidator passwordLengthValidator = new LengthRangeValidator();
			passwordLengthValidator.setMax(256);
			passwordLengthValidator.setStopIfFalse(true);

			// Shows either the stored password, the placeholder or the user's new entry; it stays
			// disabled until the change-password box is ticked.
			passwordTxt = new PasswordItem();
			passwordTxt.setWidth(210);
			passwordTxt.setShowErrorStyle(false);
			passwordTxt.setTitle(resourceString.getLocalizedString("strPassword"));
			passwordTxt.setWrapTitle(false);
			passwordTxt.addKeyPressHandler(new KeyPressHandler() {
				
				
				@Override
				public void onKeyPress(KeyPressEvent event) {
					if("enter".equalsIgnoreCase(event.getKeyName())){
						passwordTxt.validate();
						saveCancelHLayout.save();
					}
				}
			});
			
			passwordTxt.addBlurHandler(new BlurHandler() {
				
				@Override
				public void onBlur(BlurEvent event) {
					passwordTxt.validate();
							
				}
			});
			RegExpValidator passwordTxtStringValidatorForSpeacialChar = new RegExpValidator();
			passwordTxtStringValidatorForSpeacialChar.setExpression("^(^([\\x00-\\x80]+))$");
			passwordTxtStringValidatorForSpeacialChar.setStopIfFalse(true);
			
			CustomValidatorForSpecialCharacters password_Cus = new CustomValidatorForSpecialCharacters();
			password_Cus.setStopIfFalse(true); 
			password_Cus.setErrorMessage(resourceString.getLocalizedString("invalidValue"));
			RegExpValidator passwordStringValidatorForSpace = new RegExpValidator();
			passwordStringValidatorForSpace.setExpression("[\\S]");
			passwordStringValidatorForSpace.setStopIfFalse(true);
			// Same order as the username: length at most 256, non-whitespace, ASCII range.
			passwordTxt.setValidators(new Validator[] { passwordLengthValidator,passwordStringValidatorForSpace,double_byte_validation});
			passwordTxt.setName("password");
			// Both port validators stop on failure, so the range check with bounds 1 and 65535
			// runs only after the first validator accepts the value.
			IsLongCustomValidator isLongValidator = new IsLongCustomValidator();
			isLongValidator.setStopIfFalse(true);
			IsLongCustomRangeValidator portNorangeValidator=new IsLongCustomRangeValidator();
			portNorangeValidator.setMin(1);
			portNorangeValidator.setMax(65535);
			portNorangeValidator.setStopIfFalse(true);	

			portnoText = new TextItem();
			portnoText.setWidth(210);
			portnoText.setTitle(resourceString.getLocalizedString("portNo"));
			portnoText.setAlign(Alignment.LEFT);
			portnoText.setWrapTitle(false);
			portnoText.setShowErrorStyle(false);
			portnoText.setValidators(new Validator[] { isLongValidator,portNorangeValidator });
			portnoText.setName("smtpPort");
			portnoText.setValidateOnExit(true);
			// Enter in the port item makes it required only when a host is present, validates it,
			// then saves.
			portnoText.addKeyPressHandler(new KeyPressHandler() {
				
				
				@Override
				public void onKeyPress(KeyPressEvent event) {
					if("enter".equalsIgnoreCase(event.getKeyName())){

				

						String mail=mailhostText.getValueAsString();

						if(mail!=null && mail.length()>0)
						{
							
							portnoText.setRequired(true);
						}
						else
						{
							portnoText.setRequired(false);
						}
						
					
						portnoText.validate();
						saveCancelHLayout.save();
					}
				}
			});

			// Blur applies the same host-based requiredness as Enter and validates, without
			// saving.
			portnoText.addBlurHandler(new BlurHandler() {

				@Override
				public void onBlur(BlurEvent event) {
					
					
					String mail=mailhostText.getValueAsString();

					if(mail!=null && mail.length()>0)
					{
						
						portnoText.setRequired(true);
					}
					else
					{
						portnoText.setRequired(false);
					}
					portnoText.validate();
					
				}});
			// Starts unticked; the fetch callback then sets it from the stored useAuth value.
			emailAuthItem = new CheckboxItem();
			emailAuthItem.setDefaultValue(false);
			emailAuthItem.setWidth(210);
			emailAuthItem.setTitle(resourceString.getLocalizedString("emailAuthentication"));
			emailAuthItem.setName("useAuth");
			emailAuthItem.setAlign(Alignment.LEFT);
			
			
			// Ticking or unticking authentication first switches the dependent items through
			// getAuth, then refetches the stored password into the password item, since
			// getAuth(false) clears it. Unticking also clears password errors, unticks
			// change-password and enables Validate; ticking disables Validate until
			// change-password is ticked.
			emailAuthItem.addChangeHandler(new ChangeHandler() {
				
				@Override
				public void onChange(ChangeEvent event) {
					
					getAuth(Boolean.parseBoolean(event.getValue().toString()));
					fetchPasswordFromDB();
					if(!Boolean.parseBoolean(event.getValue().toString()))
					{
						
						SMTPDetailsForm.clearFieldErrors("password",true);
						changePasswordItem.setValue(false);
						validateBtn.enable();
					}
					else{
						validateBtn.disable();
					}
						
				}
			});

			fromAddressTxt = new TextItem();
			fromAddressTxt.setWidth(210);
			fromAddressTxt.setTitle(resourceString.getLocalizedString("fromAddress"));
			fromAddressTxt.setWrapTitle(false);
			fromAddressTxt.setName("fromAddress");
			fromAddressTxt.setWrapTitle(false);
			// Enter here acts only when the address already passes validation; it then makes the
			// field required only when a host is present, re-validates, and saves.
			fromAddressTxt.addKeyPressHandler(new KeyPressHandler() {
				
				
				@Override
				public void onKeyPress(KeyPressEvent event) {
					if("enter".equalsIgnoreCase(event.getKeyName()) && fromAddressTxt.validate()){

			
						String mail=mailhostText.getValueAsString();

						if(mail!=null && mail.length()>0)
						{
							
							fromAddressTxt.setRequired(true);
							fromAddressTxt.validate();
						}
						else
						{
							fromAddressTxt.setRequired(false);
							String fromAddressTxtString= fromAddressTxt.getValueAsString();
							if(fromAddressTxtString!=null)	
							{	
								fromAddressTxt.setValue(fromAddressTxt.getValueAsString());
							}
						}
						
					
						
						saveCancelHLayout.save();
					}
				}
			});
			LengthRangeValidator fromAddressTxtLengthValidator = new LengthRangeValidator();
			fromAddressTxtLengthValidator.setMax(1000);
			fromAddressTxtLengthValidator.setStopIfFalse(true);
			// Rejects a non-empty value that lacks the local@domain shape ending in a dot and at
			// least two letters. For example, a value with nothing after the at sign but a dotless
			// name fails. Empty or null passes, so whether an address is needed is decided only by
			// setRequired.
			Validator emailValidator=new CustomValidator() {
				ResourceString resourceString=ResourceString.getInstance();
				@Override
				protected boolean condition(Object value) {
					String regex="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
					if (value != null && !value.equals("")) {
					String str= value.toString();
					if ((!str.matches(regex))) {
						// The error message is set just before failing, so it is the localized
						// invalid-email text shown under the item.
						setErrorMessage(resourceString.getLocalizedString("invalidEmail"));
						return false;
					}
					}
					return true;
				}
			};
			emailValidator.setStopIfFalse(true);
			// The address format is checked before the length limit of 1000, and a format failure
			// stops the length check.
			fromAddressTxt.setValidators(new Validator[] { emailValidator,fromAddressTxtLengthValidator});
			fromAddressTxt.setShowErrorStyle(false);
			fromAddressTxt.setValidateOnExit(true);
			// On leaving the item, requiredness is updated only if the current value already
			// validates, then it is validated again under the new rule.
			fromAddressTxt.addBlurHandler(new BlurHandler() {
				
				@Override
				public void onBlur(BlurEvent event) {
					
					if(fromAddressTxt.validate())
						{
							String mail=mailhostText.getValueAsString();

								if(mail!=null && mail.length()>0)
								{
									
									fromAddressTxt.setRequired(true);
									fromAddressTxt.validate();
								}
								else
								{
									fromAddressTxt.setRequired(false);
									String fromAddressTxtString= fromAddressTxt.getValueAsString();
									if(fromAddressTxtString!=null)	
									{	
										fromAddressTxt.setValue(fromAddressTxt.getValueAsString());
									}
								}
						}
				}
			});
			sslAuthItem = new CheckboxItem();
			sslAuthItem.setWidth(210);
			sslAuthItem.setTitle(resourceString.getLocalizedString("ssl"));
			sslAuthItem.setName("useSSL");
			sslAuthItem.setAlign(Alignment.LEFT);
			// Binds the form to the settings data source; the item names set above must match that
			// source's attribute names for fetchData and the callback's setValue calls to line up.
			SMTPDetailsForm.setDataSource(SMTPSettingsDS.getInstance());
			
			changePasswordItem = new CheckboxItem();
			changePasswordItem.setWidth(210);
			changePasswordItem.setTitle(resourceString.getLocalizedString("passwordChange"));
			// Sent as pwdChgFlag on save; actionSMTP sends a password only when this is ticked.
			changePasswordItem.setName("pwdChgFlag");
			changePasswordItem.setAlign(Alignment.LEFT);
			changePasswordItem.setValue(false);
			 
			
			// Ticking enables, empties and focuses the password item and enables Validate, so a
			// new password can be typed and tested. Unticking disables and empties it, refetches
			// the stored password, disables Validate and clears its errors.
			changePasswordItem.addChangeHandler(new ChangeHandler() {
				
				@Override
				public void onChange(ChangeEvent event) {
					boolean executeLogFlagBoolean = Boolean.parseBoolean(event.getValue().toString());
					
					passwordTxt.setDisabled(!executeLogFlagBoolean);
					if(executeLogFlagBoolean){
						passwordTxt.clearValue();
						passwordTxt.setShowErrorIcon(executeLogFlagBoolean);
						passwordTxt.focusInItem();
						validateBtn.enable();
						}
						
					else{
						passwordTxt.setShowErrorIcon(false);
						passwordTxt.setShowErrorStyle(false);
						passwordTxt.clearValue();
						fetchPasswordFromDB();
						validateBtn.disable();
						SMTPDetailsForm.clearFieldErrors("password",true);
						}
				}
			});

			SMTPDetailsForm.setDataSource(SMTPSettingsDS.getInstance());
			SMTPDetailsForm.setItems(new FormItem[] { mailhostText, portnoText, fromAddressTxt, emailAuthItem,
					usernameText, changePasswordItem,passwordTxt, sslAuthItem });
			// Loads the stored settings once per opening. Missing text values become "" and
			// missing flags become false. The password item gets the placeholder when nothing is
			// stored, while passwordVal keeps the raw value for validateSMTP.
			SMTPDetailsForm.fetchData(null, new DSCallback() {

				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					String authFlag = response.getAttribute("useAuth");
					String port = response.getAttribute("smtpPort");
					String password= response.getAttribute("password");
					passwordVal = password;
					if(password==null || password.isEmpty())
						password=dummyPswVal;
					String userName = response.getAttribute("userName");
					String host = response.getAttribute("smtpHost");
					String fromAddress=response.getAttribute("fromAddress");
					String useSsl = response.getAttribute("useSSL");

					SMTPDetailsForm.setValue("useAuth", authFlag != null ? Boolean.parseBoolean(authFlag) : false);
					SMTPDetailsForm.setValue("smtpPort", port != null ? port : "");
					SMTPDetailsForm.setValue("password", password != null ? password : "");
					SMTPDetailsForm.setValue("userName", userName != null ? userName : "");
					SMTPDetailsForm.setValue("smtpHost", host != null ? host : "");
					SMTPDetailsForm.setValue("fromAddress", fromAddress != null ? fromAddress : "");
					SMTPDetailsForm.setValue("useSSL", useSsl != null ? Boolean.parseBoolean(useSsl) : false);

					
					// Uses the raw stored flag: authentication on enables username,
					// change-password and SSL and disables Validate; off disables them, including
					// the password item, and enables Validate.
					if ("true".equalsIgnoreCase(authFlag)) {
						usernameText.enable();
						changePasswordItem.enable();
						usernameText.setRequired(true);
						sslAuthItem.enable();
						validateBtn.disable();

					} else {
						
						usernameText.disable();
						passwordTxt.disable();
						changePasswordItem.disable();
						usernameText.setRequired(false);
						sslAuthItem.disable();
						validateBtn.enable();
						
					}

				}
			});

			eMailSection.addItem(SMTPDetailsForm);
			eMailSection.setShowHeader(false);
			eMailStack.setSections(new SectionStackSection[] { eMailSection });
			eMailStack.setBorder("0px");
			eMailLayout.addMember(eMailStack);
			eMailLayout.setLeft(25);

			// Separate row for the Validate button, placed between the form and the OK and Cancel
			// row.
			HLayout validateHLayout = new HLayout();
			validateHLayout.setAlign(Alignment.CENTER);
			validateHLayout.setWidth100();
			validateHLayout.setHeight(20);
			validateHLayout.setMembersMargin(10);
			validateHLayout.setMargin(5);
			// Button
			validateBtn = new IButton(resourceString.getLocalizedString("validateSMTP"));
			validateBtn.setAutoFit(true);
			validateBtn.setAlign(Alignment.CENTER);
			validateHLayout.addMember(validateBtn);
			
			
			// Provides the OK and Cancel behaviour plus fixed element IDs for the two buttons;
			// save is also what every Enter-key handler calls.
			saveCancelHLayout = new FormButtonLayout() {

				@Override
				public String getOkBtnID() {
					return "page_SMTP_Settings_gr_IButton_okBtn";
				}

				@Override
				public String getCancelBtnID() {
					return "page_SMTP_Settings_gr_IButton_cancelBtn";
				}

				// Two paths. If host, port and from-address are all blank after trimming, only
				// username and password are validated before actionSMTP runs, which lets the user
				// save an empty configuration. Otherwise host, port and from-address must pass
				// first.
				@Override
				public void save() {
					boolean usernameTextfalg;
					boolean passwordTxtflag;
					boolean userNameAndPassword;
					try {
					if((mailhostText.getValueAsString() == null || mailhostText.getValueAsString().trim().length()==0) && (portnoText.getValueAsString() == null || portnoText.getValueAsString().trim().length()==0) && (fromAddressTxt.getValueAsString() == null || fromAddressTxt.getValueAsString().trim().length()==0))
					{
						 // Both validate calls run before the flags are combined, so errors on
						 // both items are shown at once.
						 usernameTextfalg = usernameText.validate();
						 passwordTxtflag = passwordTxt.validate();
						 userNameAndPassword=false;
						 if(usernameTextfalg && passwordTxtflag)
								userNameAndPassword = true;
						 if (userNameAndPassword)
						 {
							 actionSMTP();
						 }
					} 
					else{
						
						// When authentication is on, the username is validated first so its error
						// shows even if the host check below fails.
						if(emailAuthItem.getValueAsBoolean()){
							usernameText.validate();
						}

						// The && chain stops at the first failing item, so only the first invalid
						// one among host, port and from-address is validated on this pass.
						if(mailhostText.validate() && portnoText.validate() && fromAddressTxt.validate()){ 
							usernameTextfalg=usernameText.validate();
							passwordTxtflag=passwordTxt.validate();
							userNameAndPassword=false;
							if(usernameTextfalg && passwordTxtflag)
								userNameAndPassword = true;
						 if (userNameAndPassword)
						 {
							 actionSMTP();
						 }
							
						
						 }


					}
					} catch (Exception exception) {
						// Any exception is only printed; the window stays open and nothing is
						// saved.
						exception.printStackTrace();
					}
				}


				@Override
				public void cancel() {
					mailhostText.setValue("");
					usernameText.setValue("");
					passwordTxt.setValue("");
					portnoText.setValue("");
					emailAuthItem.setValue(false);
					fromAddressTxt.setValue("");
					sslAuthItem.setValue(false);
					
					usernameText.disable();
					passwordTxt.disable();
					usernameText.setRequired(false);
					usernameText.setStopOnError(false);
					passwordTxt.setStopOnError(false);
					sslAuthItem.disable();
					
					// Clears the menu label's highlight style so the banner no longer shows the
					// settings entry as active.
					TitleBannerControls.getInstance().emailSettingsLabel.setStyleName("SubMenuItemsBGClear");

					emailSettingWindow.destroy();
				}
			};

	
			canvas.addChild(eMailLayout);
			emailSettingWindow.addItem(canvas);
			emailSettingWindow.addItem(validateHLayout);
			emailSettingWindow.addItem(saveCancelHLayout.getOkCancelHLayout());
			emailSettingWindow.show();
			
			saveCancelHLayout.updateFooterLayoutWidth();
			
			// Closing with the title-bar button clears the same label style and destroys the
			// window, like Cancel but without resetting the items.
			emailSettingWindow.addCloseClickHandler(new CloseClickHandler() {

				@Override
				public void onCloseClick(CloseClickEvent event) {
					TitleBannerControls.getInstance().emailSettingsLabel.setStyleName("SubMenuItemsBGClear");
					emailSettingWindow.destroy();

				}
			});
			
			// Validate runs only when host and port are both non-empty and valid. If either
			// getValueAsString returns null, the length call throws and the catch shows the same
			// communication-failure message.
			validateBtn.addClickHandler(new ClickHandler() {
				
				@Override
				public void onClick(ClickEvent event) {
					try {
						if(mailhostText.getValueAsString().length() != 0 && portnoText.getValueAsString().length() != 0
								&& mailhostText.validate() && portnoText.validate())
					{
							validateSMTP();
					}else
						{
							SC.say(resourceString.getLocalizedString("unableToCommunicateMailServer"));
						}
					} catch (Exception exception) {
						SC.say(resourceString.getLocalizedString("unableToCommunicateMailServer"));
						exception.printStackTrace();
					}
				}
			});
			// Sets the enabled states from the checkbox's current value; the fetch callback also
			// sets them from the stored flag.
			getAuth(emailAuthItem.getValueAsBoolean());
	}
	
	
	/**
	 * Collects host, port, auth flag and username, picks the password to test, and asks
	 * SMTPValidateDS to check the server. The answer is shown through the host item's validators
	 * rather than returned.
	 */
	public void validateSMTP() {
		setMailhost(mailhostText.getValueAsString());
		setPortAddress(portnoText.getValueAsString());
		setUseFlag(emailAuthItem.getValueAsBoolean());
		// Username and password are passed through getEscapeSymbols before sending; null values
		// become "".
		setUserName(usernameText.getValueAsString() == null ? "" : RegularExpression.getInstance().getEscapeSymbols(usernameText.getValueAsString()));
	
		if(changePasswordItem.getValue()==null){
			setChangePasswordFlag(false);
		}else{
		 setChangePasswordFlag(Boolean.parseBoolean(changePasswordItem.getValue().toString()));
		}
		
		String password="";
		// A typed password is tested only when change-password is ticked; otherwise the raw
		// password from the last fetch is used, never the placeholder shown in the item.
		if(isChangePasswordFlag())
			password=passwordTxt.getValueAsString();
		else
			password=passwordVal;
	
		setPassword(password == null ? "" : RegularExpression.getInstance().getEscapeSymbols(password));
		

		Criteria smtpCriteria = new Criteria();
		smtpCriteria.addCriteria("smtpHost", getMailhost());
		smtpCriteria.addCriteria("smtpPort",getPortAddress());
		smtpCriteria.addCriteria("useAuth", isUseFlag());
		smtpCriteria.addCriteria("userName", getUserName());
		smtpCriteria.addCriteria("password", getPassword());
		SMTPValidateDS.getInstance().fetchData(smtpCriteria, new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				try {
					// The result code is read from the data source singleton, not from the
					// response. Setting resp, validating and resetting it to -10 must stay in this
					// order so the host validator sees the code exactly once. If parsing throws,
					// resp keeps its earlier value.
					resp = Integer.parseInt(SMTPValidateDS.getInstance().getResp());
					mailhostText.validate();
					resp = -10;
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * Copies every item into the shared fields and sends them as one update record. The callback
	 * puts any server-reported field errors on the form and closes the window only when none
	 * remain.
	 */
	public void actionSMTP() {
		com.smartgwt.client.data.Record record = new com.smartgwt.client.data.Record();

		setMailhost(mailhostText.getValueAsString() == null ? "" : mailhostText.getValueAsString());
		// Not null-checked here; getPortAddress turns a null port into "" when the record is
		// built.
		setPortAddress(portnoText.getValueAsString());
		setUseFlag(emailAuthItem.getValueAsBoolean());
		setUserName(usernameText.getValueAsString() == null ? "" : RegularExpression.getInstance().getEscapeSymbols(usernameText.getValueAsString()));
		setPassword(passwordTxt.getValueAsString() == null ? "" : RegularExpression.getInstance().getEscapeSymbols(passwordTxt.getValueAsString()));
		setFromAddress(fromAddressTxt.getValueAsString() == null ? "" : fromAddressTxt.getValueAsString());
		setSslFlag(sslAuthItem.getValueAsBoolean());
	
		if(changePasswordItem.getValue()==null){
			setChangePasswordFlag(false);
		}else{
		 setChangePasswordFlag(Boolean.parseBoolean(changePasswordItem.getValue().toString()));
		}
		
		String password="";
		// The password is sent only with pwdChgFlag true; otherwise an empty string goes with the
		// false flag.
		if(isChangePasswordFlag())
			password=getPassword();
		else
			password="";
		
		record.setAttribute("smtpHost", getMailhost());
		record.setAttribute("smtpPort", getPortAddress());
		record.setAttribute("useAuth", isUseFlag());
		record.setAttribute("userName", getUserName());
		record.setAttribute("password", password);
		record.setAttribute("fromAddress", getFromAddress());
		record.setAttribute("useSSL", isSslFlag());
		record.setAttribute("pwdChgFlag", isChangePasswordFlag());
		SMTPSettingsDS.getInstance().updateData(record, new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				// Each error attribute, when present, has the form field:message. For example,
				// "smtpPort:bad" puts "bad" on the smtpPort item. For E0011 only the field part is
				// used and the message is always the localized required-field text.
				String E0011=response.getAttribute("E0011");
				String E0012=response.getAttribute("E0012");
				String E0049=response.getAttribute("E0049");
				String E0012ErrList[]=null;
				if(E0012!=null) E0012ErrList=E0012.split(":");
				if(E0012ErrList!=null) SMTPDetailsForm.setFieldErrors(E0012ErrList[0], E0012ErrList[1], true);
				String E0049ErrList[]=null;
				if(E0049!=null) E0049ErrList=E0049.split(":");
				if(E0049ErrList!=null) SMTPDetailsForm.setFieldErrors(E0049ErrList[0], E0049ErrList[1], true);
				String E0011ErrList[]=null;
				if(E0011!=null) E0011ErrList=E0011.split(":");
				if(E0011ErrList!=null) SMTPDetailsForm.setFieldErrors(E0011ErrList[0],resourceString.getLocalizedString("validator_requiredField"), true);
				// Errors set above keep the window open; with none, it is closed and the menu
				// highlight cleared, as in Cancel.
				if(!SMTPDetailsForm.hasErrors()){
					TitleBannerControls.getInstance().emailSettingsLabel.setStyleName("SubMenuItemsBGClear");
					emailSettingWindow.destroy();
				}
			}
		});
	}
	
	/**
	 * Switches the authentication items to match the flag. On: username is enabled and required,
	 * SSL and change-password are enabled, and the password stays disabled until change-password
	 * is ticked, with Validate enabled only in that case. Off: username and password are emptied
	 * and disabled, the other two are disabled, and Validate is enabled.
	 */
	public void getAuth(boolean bool) {

		if (bool) {
			usernameText.enable();
			usernameText.setRequired(true);
			passwordTxt.disable();
			sslAuthItem.enable();
			changePasswordItem.enable();
			// Validation is re-run after the state change so any error shown on the item reflects
			// its new enabled state.
			passwordTxt.validate();
			if(changePasswordItem.getValueAsBoolean())
				validateBtn.enable();
			else
				validateBtn.disable();
			
			
		} else {
			usernameText.clearValue();
			passwordTxt.clearValue();
			usernameText.disable();
			passwordTxt.disable();
			changePasswordItem.disable();
			usernameText.setRequired(false);
			sslAuthItem.disable();
			// Both items are validated after being emptied, so their shown errors follow the new
			// state.
			usernameText.validate();
			passwordTxt.validate();
			validateBtn.enable();

		}
	}
	
	/**
	 * Refetches the stored settings but applies only the password: passwordVal gets the raw value
	 * and the item gets it, or the placeholder when empty. The reply arrives through the callback,
	 * after the calling handler has finished.
	 */
	public void fetchPasswordFromDB(){
		
		SMTPSettingsDS.getInstance().fetchData(null, new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				
				String password= response.getAttribute("password");
			
				passwordVal = password;
				if(password==null || password.isEmpty())
					password=dummyPswVal;
			
			
				SMTPDetailsForm.setValue("password", password != null ? password : "");

			}
		});
		
	}

}
