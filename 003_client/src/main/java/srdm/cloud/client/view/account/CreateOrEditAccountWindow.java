/*
 * Builds a popup that creates a new account or edits an existing one, using a single SmartGWT form
 * whose visible fields depend on the mode string and on whether the login domain matches the
 * domain being viewed. addCustomLayout builds the form, then the OK/Cancel footer, and in edit or
 * properties mode fills the form through updateAccountInfo, either from a preloaded response or
 * from a fetch. Saving calls addData or updateData on AccountOperationsDS and carries every value
 * as a request attribute. A password change is collected first in a separate popup, which sets
 * changePasswordFlag and newPasswordValue. After a successful edit of the logged-in account,
 * refresh pushes language, date format and time zone changes back into LoginInfo, cookies and the
 * main views.
 */
package srdm.cloud.client.view.account;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Cookies;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.Offline;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.PasswordItem;
import com.smartgwt.client.widgets.form.fields.SectionItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.LengthRangeValidator;
import com.smartgwt.client.widgets.form.validator.MatchesFieldValidator;
import com.smartgwt.client.widgets.form.validator.RegExpValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import java.util.LinkedHashMap;

import srdm.cloud.client.common.AccountMgtUICookies;
import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.RestUrls;
import srdm.cloud.client.common.TimeZoneDataInformation;
import srdm.cloud.client.common.cutomValidators.CustomValidatorUnicodeComparing;
import srdm.cloud.client.common.utils.GetTimeZoneFromJS;
import srdm.cloud.client.data.account.AccountOperationsDS;
import srdm.cloud.client.data.domain.GroupTreeDS;
import srdm.cloud.client.data.role.RoleListDS;
import srdm.cloud.client.data.role.RoleOperationsDS;
import srdm.cloud.client.view.AccountMgtUIPopUPWindow;
import srdm.cloud.client.view.AccountMgtUIWindow;
import srdm.cloud.client.view.domain.DomainInfo;
import srdm.cloud.client.view.domain.DomainManager;
import srdm.cloud.client.view.domain.MainWindowDomainTree;
import srdm.cloud.client.view.domain.UpdateGroupProperties;
import srdm.cloud.client.view.layout.FormButtonLayout;
import srdm.cloud.client.view.listgrid.UIListGrid;
import srdm.cloud.client.view.role.RoleListTabLayout;

/**
 * Window state lives in package-visible fields that nested handlers, the password popup and the
 * group picker read and write, so the order of build, load and save calls matters.
 */
public class CreateOrEditAccountWindow extends AccountMgtUIPopUPWindow {
	
	/**
	 * Maps language codes to localized names and is filled by getCreateAccount; rebuilding the
	 * form puts the same eight keys again, so entries are overwritten rather than duplicated.
	 */
	public LinkedHashMap<String, String> defaultLanguageMap = new LinkedHashMap<String, String>();
	/**
	 * Maps role id to role name. getCreateAccount hands it to the role selector as its value map,
	 * so it must be set through setRoleListMap before the form is built if it is to show at first.
	 */
	public LinkedHashMap<String, String> roleListMap = new LinkedHashMap<String, String>();
	/**
	 * Shared by the create form and the password-change form; passwordWindow resets its expression
	 * before each change popup opens.
	 */
	protected RegExpValidator passwordStringValidator= new RegExpValidator();
	protected RegExpValidator passwordStringValidatorForSpace= new RegExpValidator();
	/**
	 * True only after updateAccountInfo finds that the edited account is the logged-in one. It
	 * makes the time zone menu write straight into LoginInfo and makes refresh apply settings
	 * locally; refresh sets it back to false.
	 */
	boolean isLoginAccount = false;
	/**
	 * Group where the group picker starts. Only the role-list constructor sets it, and the select
	 * button falls back to DomainInfo's target group when it is null or empty.
	 */
	String	targetGroupId;
	/**
	 * Language captured when the update is sent; refresh writes it into the locale cookie and
	 * offline store.
	 */
	String	getLanguageAfterChange	= "";
	LoginAccountPasswordConfirmWindow 	loginPasswordConfWindowIns;
	/**
	 * Compared by getRoleList: a full fetch runs only when more than 30 roles exist and fewer than
	 * that total are displayed.
	 */
	public int totalRolesCount = 0;
	public int displayedRoleCount = 0;
	/**
	 * mode drives the whole window: "edit" and "properties" load an existing account, and any
	 * other value, including null, builds the create form.
	 */
	String mode, accountId, domainId;
	Window passwordWindowins;
	
	/**
	 * Must be called before the form is built, or before updateAccountInfo's preloaded path, for
	 * the roles to appear as choices.
	 */
	public void setRoleListMap(LinkedHashMap<String, String> roleListMap) {
		this.roleListMap = roleListMap;
	}


	/**
	 * Set true only when the password-change popup validates; cancel or close of that popup clears
	 * it. While it is true, save goes through the login password confirmation window instead of
	 * sending directly.
	 */
	boolean	changePasswordFlag	= false;
	/**
	 * Stays empty until the user picks from the time zone menu or updateAccountInfo loads "auto"
	 * or "manual"; the create path reads empty as following LoginInfo's own time zone type.
	 */
	String timeZoneSpecifingType="";
	DynamicForm	passwordChangeForm;
	SectionItem	passwordChangeSectionItem;
	PasswordItem newPasswordTextItem;
	PasswordItem newPasswordConfirmationTextItem;
	/**
	 * New password accepted in the change popup; the update request reads it only when
	 * changePasswordFlag is true.
	 */
	protected String newPasswordValue;
	/**
	 * Password of the logged-in account, supplied through the setter and sent as
	 * loginAccountPassword together with a password change.
	 */
	public String loginAccPasswordValue;
	public String getLoginAccPasswordValue() {
		return loginAccPasswordValue;
	}


	public void setLoginAccPasswordValue(String loginAccPasswordValue) {
		this.loginAccPasswordValue = loginAccPasswordValue;
	}

	MatchesFieldValidator	pwdMatchvalidator;
	ButtonItem passwordChangeButton;
	/**
	 * These three hold the logged-in account's settings as loaded, so refresh can tell which of
	 * them the save changed.
	 */
	String timeZoneValueBeforeEdit ="";
	String languageValueBeforeEdit = "";
	String datetimeformatValueBeforeEdit ="";
	
	/**
	 * Edit or properties window for an account loaded by id; updateAccountInfo's fetch and the
	 * update request both need accountId.
	 */
	public CreateOrEditAccountWindow(String mode, String accountId, String domainId) {
		this(mode);
		this.accountId	= accountId;
		this.domainId	= domainId;
	}
	
	/**
	 * The window's contents depend only on mode; accountId stays null, which suits create mode.
	 */
	public CreateOrEditAccountWindow(String mode) {
		this.mode = mode;
	}
	
	/**
	 * Leaves mode null, so the window opens as a create form in the given domain, with the group
	 * picker starting at targetGroupId.
	 */
	public CreateOrEditAccountWindow(RoleListTabLayout roleListTabLayout, String domainId, String targetGroupId) {
		this.domainId = domainId;
		this.targetGroupId = targetGroupId;
	}
	
	private String seletedGroupId;
	/**
	 * When set, updateAccountInfo fills the form from this response and skips the server fetch.
	 */
	private DSResponse response;
	
	/**
	 * Edit or properties window whose account data is already loaded; updateAccountInfo reads from
	 * dsResponse instead of fetching by id.
	 */
	public CreateOrEditAccountWindow(String mode, String accountId, DSResponse dsResponse) {
		this(mode);
		this.accountId	= accountId;
		this.response = dsResponse;
	}
	
	/**
	 * This window shows a form, not a list grid.
	 */
	@Override
	public UIListGrid createListGrid() {
		return null;
	}
	
	@Override
	public String getTitle() {
		// Any mode other than edit or properties, including null, gets the create title.
		if (mode != "edit" && mode != "properties") {
			return resourceString.getLocalizedString( "createAccount");
		} else {
			return resourceString.getLocalizedString("properties");
		}
	}
	
	@Override
	public void addHandler() {
		// Closing from the title bar destroys the window outright and saves nothing.
		getWindow().addCloseClickHandler(new CloseClickHandler() {
			@Override
			public void onCloseClick(CloseClickEvent event) {
				getWindow().destroy();
			}
		});
	}
	
	/**
	 * The footer is added by addCustomLayout through okAndCancelFooterLayout, so this base hook
	 * supplies none.
	 */
	@Override
	public HLayout createFooterLayout() {
		return null;
	}
	
	/**
	 * Builds the OK and Cancel buttons. Their save method sends the form as an update in edit or
	 * properties mode and as a create in any other mode.
	 */
	private HLayout okAndCancelFooterLayout() {
		String okBtnID = "Page_CreateAccount_Button_okButton";
		String cancelBtnID = "Page_CreateAccount_Button_CancelButton";
		FormButtonLayout formButtonLayout = new FormButtonLayout() {
			
			@Override
			public String getCancelBtnID() {
				return cancelBtnID;
			}
			
			@Override
			public String getOkBtnID() {
				return okBtnID;
			}
			
			@Override
			public void save() {
				//Adding validation for targetRole as this not inited with values by default.
				//If you init this field with default value here then null check can be removed.
				if (!createDynamicForm.hasErrors()) {
					
					// hasErrors only reports errors already shown, while validate runs every
					// validator again, so untouched required fields such as an empty password also
					// stop the save.
					if (!createDynamicForm.validate()) {
						return;
					}
					// Edit branch: a role must be chosen before anything else, because the
					// selector can be empty until a value is loaded.
					if ((mode == "edit") || (mode == "properties")) {
						String selectedRole = targetRoleSelectItem.getValueAsString();
						if(selectedRole == null || selectedRole.length() == 0){
						  
						  SC.say(resourceString.getLocalizedString("selectTargetRole"));
						  return;
						}
						
						// A pending password change needs the logged-in account's password first,
						// so the confirmation window takes over and nothing is sent here.
						// updateEditAccountInfo builds the same update request with the password
						// attributes added.
						if (changePasswordFlag) {
							loginPasswordConfWindowIns = new LoginAccountPasswordConfirmWindow(null, CreateOrEditAccountWindow.this);
							loginPasswordConfWindowIns.setPasswordWindow(passwordWindowins);
							loginPasswordConfWindowIns.openWindow();
						} else {
							// Captured before sending so that refresh writes the chosen language
							// into the cookie.
							getLanguageAfterChange	= languageSetting.getValueAsString();
							// All values travel as request attributes; the record passed to
							// updateData is empty.
							DSRequest createAccRequest = new DSRequest();
							createAccRequest.setAttribute("accountName", accountNameTextItem.getDisplayValue());
							createAccRequest.setAttribute("roleId", targetRoleSelectItem.getValue());
							createAccRequest.setAttribute("language", languageSetting.getValue());
							createAccRequest.setAttribute("dateTimeFormat", dateAndTimeFormat.getValue());
							createAccRequest.setAttribute("changePasswordFlag", changePasswordFlag);
							createAccRequest.setAttribute("accountId", accountId);
							createAccRequest.setAttribute("isPermanentAccount",permanentAccountFlag.getValueAsBoolean());
				            createAccRequest.setAttribute("isPrivateRole",privateRoleFlag.getValueAsBoolean());
				            // getSeletedGroupId keeps the loaded home group unless the group
				            // picker set a new one, because its setter ignores null.
				            createAccRequest.setAttribute("homeGroupId", getSeletedGroupId());
				            
				            // In auto mode the server receives an empty timeZoneId. In manual mode
				            // the displayed name is mapped back to its id through
				            // TimeZoneDataInformation, so the text field must hold an exact key of
				            // that map.
				            if (timeZoneSpecifingType.equalsIgnoreCase("auto")) {
				    		// auto
				    			createAccRequest.setAttribute("timeZoneSpecifingType", "auto");
				    			createAccRequest.setAttribute("timeZoneId", "");
				            } else {
				            // manual
				            	createAccRequest.setAttribute("timeZoneSpecifingType", "manual");
				    			String timezone = TimeZoneDataInformation.getInstance().getTimeZoneDataInformation().get(timeZoneTextItem.getValueAsString());
				    			createAccRequest.setAttribute("timeZoneId",timezone);	
				            }
							
				            
							// Within this branch changePasswordFlag is false, so these two
							// attributes are not added here.
							if (changePasswordFlag) {
								createAccRequest.setAttribute("password", newPasswordValue.toString());
								createAccRequest.setAttribute("loginAccountPassword", getLoginAccPasswordValue());
							}
							
							// A new data source per request; its result is read in the callback
							// below.
							AccountOperationsDS	updateAccount = new AccountOperationsDS();
							updateAccount.updateData(new Record(), new DSCallback() {
								@Override
								public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
									String errorCode	= "";
									// The singleton's error code, when present, takes precedence
									// over the errorCode attribute of the response.
									if (AccountOperationsDS.getInstance().getErrorCode() != null) {
										errorCode	= AccountOperationsDS.getInstance().getErrorCode();
									} else {
										errorCode = dsResponse.getAttribute("errorCode");
									}
									// Each listed code maps to a localized warning and leaves the
									// window open for another try; a null or empty code counts as
									// success.
									if (errorCode != null && !errorCode.isEmpty()) {
										if ("E0001".equalsIgnoreCase(errorCode)) {
											SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("unableToCommunicateWithServer"));
										} else if ("E0004".equalsIgnoreCase(errorCode)) {
											SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("JsonParserError"));
										} else if ("E0011".equalsIgnoreCase(errorCode)) {
											SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("parameterCheckError"));
										} else if ("E0014".equalsIgnoreCase(errorCode)) {
											SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("invalidValue"));
										} else if ("E0019".equalsIgnoreCase(errorCode)) {
											SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("specifiedRoleDoesnotExist"));
										} else if ("E0024".equalsIgnoreCase(errorCode)) {
											SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("permissionNotAvailable"));
										} else if ("E0025".equalsIgnoreCase(errorCode)) {
											SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("loginAccountPasswordnotMatched"));
										} else if ("E0042".equalsIgnoreCase(errorCode)) {
											SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("accountNameAlreadyExist"));
										}
									} else {
										// refresh applies any local setting changes and destroys
										// this window itself.
										refresh();
									}
								}
							}, createAccRequest);
						}
					} else {
						// Create branch: the same role check as edit, then a full new-account
						// request that includes the password and domainId.
						String selectedRole = targetRoleSelectItem.getValueAsString();
						if(selectedRole == null || selectedRole.length() == 0){
							SC.say(resourceString.getLocalizedString("selectTargetRole"));
							return;
						}
						DSRequest createAccRequest = new DSRequest();
						createAccRequest.setAttribute("accountName", accountNameTextItem.getDisplayValue());
						// Read from the password field, which validate has already checked; the
						// confirm field must match it through passwordMatchValidator.
						createAccRequest.setAttribute("password", passwordTextItem.getValue());
						createAccRequest.setAttribute("roleId", targetRoleSelectItem.getValue());
						createAccRequest.setAttribute("language", languageSetting.getValue());
						createAccRequest.setAttribute("dateTimeFormat", dateAndTimeFormat.getValue());
						createAccRequest.setAttribute("isPermanentAccount", permanentAccountFlag.getValueAsBoolean());
						createAccRequest.setAttribute("isPrivateRole", privateRoleFlag.getValueAsBoolean());
						createAccRequest.setAttribute("domainId", domainId);
						createAccRequest.setAttribute("homeGroupId", getSeletedGroupId());
						
						// Auto is sent when the user chose auto, or chose nothing while
						// LoginInfo's own type is auto. In that case the default text reads "auto
						// (name)", which is not a map key, so it must not reach the manual lookup.
						// Example: LoginInfo type auto and no menu pick send timeZoneId "" with
						// type auto.
						if ((( "auto").equalsIgnoreCase(LoginInfo.getInstance().getTimeZoneType())
								&& timeZoneSpecifingType.isEmpty())
								|| ( timeZoneSpecifingType.equalsIgnoreCase("auto"))) {
							// auto
							createAccRequest.setAttribute("timeZoneId", "");
							createAccRequest.setAttribute("timeZoneSpecifingType", "auto");
						} else {
							// manual
							String timezone	= TimeZoneDataInformation.getInstance().getTimeZoneDataInformation().get(timeZoneTextItem.getValueAsString());
							createAccRequest.setAttribute("timeZoneId", timezone);
							createAccRequest.setAttribute("timeZoneSpecifingType", "manual");
						}
						
	
						// Creation uses addData; the account values again travel only in
						// createAccRequest.
						AccountOperationsDS	createAccount = new AccountOperationsDS();
						createAccount.addData(new Record(), new DSCallback() {
							@Override
							public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
								
								String errorCode	= "";
								// Same precedence as the update path: the singleton's error code
								// first, then the response attribute.
								if (AccountOperationsDS.getInstance().getErrorCode() != null) {
									errorCode	= AccountOperationsDS.getInstance().getErrorCode();
								} else {
									errorCode = dsResponse.getAttribute("errorCode");
								}
								if (errorCode != null && !errorCode.isEmpty()) {
									// These two codes are matched by substring. They mark
									// LoginInfo for logout and clear its validate result flag, and
									// the window stays open.
									if(errorCode.contains("E0021") || errorCode.contains("E0026")){
										LoginInfo.logout = true;
										LoginInfo.setValidateResultFlg(false);	
									}
								} else {
									// On success the domain tabs reload so the new account
									// appears, a confirmation is shown and this window closes.
									DomainManager.getInstance().getDomainTabLayout().refreshTabs();
									SC.say(resourceString.getLocalizedString("success"), resourceString.getLocalizedString("createAccountSuccess"));
									getWindow().destroy();									
								}
							}
						}, createAccRequest);
					}
				} else {
					return;
				}
			}
			
			@Override
			public void cancel() {
				// Cancel discards the form without sending anything.
				getWindow().destroy();
			}
		};
		// Registers both buttons with the base window before the layout is returned.
		setOkButton(formButtonLayout.getOkButton());
		setCancelButton(formButtonLayout.getCancelButton());
		return formButtonLayout.getOkCancelHLayout();
	}
	
	@Override
	public AccountMgtUIWindow createWindow() {
		// Size comes from the fixed REQUIRED_WINDOW fields declared below.
		return new AccountMgtUIWindow(this.getTitle()) {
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
		// The form must exist before updateAccountInfo runs, because that method writes straight
		// into its items.
		layout.addMember(getCreateAccount());
		HLayout okCancellationHlayout = okAndCancelFooterLayout();
		layout.addMember(okCancellationHlayout);
		// Unlike getTitle, this check handles null and ignores case.
		if (mode != null && (mode.equalsIgnoreCase("edit") || mode.equalsIgnoreCase("properties"))) {
			updateAccountInfo();
		}
	}
	
	public int getHeight() {
		return 25;
	}
	
	public int getWidth() {
		return 490;
	}
	
	/**
	 * Width in pixels of every text and select item on the main form.
	 */
	public int textWidth() {
		return 250;
	}
	
 /**
  * createWindow reads these as the window's fixed height and width in pixels.
  */
 private	int	REQUIRED_WINDOW_HEIGHT	= 310;
 private	int	REQUIRED_WINDOW_WIDTH	= 620;
	/**
	 * Replaced by getCreateAccount; the handlers and save read whichever form was built last.
	 */
	protected DynamicForm createDynamicForm = new DynamicForm();
	protected TextItem accountNameTextItem;
	protected TextItem timeZoneTextItem;
	TextItem targetGroupAccTextItem;
	protected PasswordItem passwordTextItem;
	protected PasswordItem passwordConfmItem;
	protected SelectItem targetRoleSelectItem;
	protected SelectItem languageSetting;
	protected SelectItem dateAndTimeFormat;
	private CheckboxItem permanentAccountFlag;
	private CheckboxItem privateRoleFlag;
	protected ButtonItem changeTimeZoneButton;
	public TextItem getTargetGroupAccTextItem() {
		return targetGroupAccTextItem;
	}


	public void setTargetGroupAccTextItem(TextItem targetGroupAccTextItem) {
		this.targetGroupAccTextItem = targetGroupAccTextItem;
	}


	public SelectItem getTargetRoleSelectItem() {
		return targetRoleSelectItem;
	}


	public void setTargetRoleSelectItem(SelectItem targetRoleSelectItem) {
		this.targetRoleSelectItem = targetRoleSelectItem;
	}
	
	protected ButtonItem selectButton;


	public LinkedHashMap<String, String> getLanguageMap() {
		return languageMap;
	}


	public void setLanguageMap(LinkedHashMap<String, String> languageMap) {
		this.languageMap = languageMap;
	}
	/**
	 * Separate from defaultLanguageMap; only this getter and setter touch it.
	 */
	private LinkedHashMap<String, String> languageMap;
	/**
	 * Checks the create form's confirm field against the field named "password".
	 */
	MatchesFieldValidator passwordMatchValidator;
	Validator passwordValidator;
	/**
	 * Checks the change popup's confirmation against its new-password field.
	 */
	MatchesFieldValidator	newPasswordMatchvalidator;

	/**
	 * Builds the main form from scratch on each call, creating every item, validator and handler.
	 * It then picks the visible fields by mode and by comparing the login domain with the domain
	 * currently shown.
	 */
	public DynamicForm getCreateAccount() {	
		createDynamicForm = new DynamicForm();  
		createDynamicForm.setNumCols(3);
		createDynamicForm.setPadding(10);
		// remove the "*" mark
		createDynamicForm.setRequiredRightTitlePrefix("");
		createDynamicForm.setRequiredRightTitleSuffix("");
		createDynamicForm.setRequiredTitlePrefix("");
		createDynamicForm.setID("createOrEditAccountWindow_dynamicForm");
		LengthRangeValidator usernameLengthValidator = new LengthRangeValidator(); 
		// Account names longer than 64 characters fail here, and stopIfFalse skips the remaining
		// checks so only one message shows.
		usernameLengthValidator.setMax(64);
		usernameLengthValidator.setStopIfFalse(true);
		RegExpValidator validatorForOnlyAlpha_numerics = new RegExpValidator();
		// The whole value must be one or more characters in the range 0x00 to 0x80.
		validatorForOnlyAlpha_numerics.setExpression("^(^([\\x00-\\x80]+))$");
		validatorForOnlyAlpha_numerics.setStopIfFalse(true);	
		CustomValidatorUnicodeComparing customValidatorForSpclCharForUserName = new CustomValidatorUnicodeComparing();
		customValidatorForSpclCharForUserName.setStopIfFalse(true);
		RegExpValidator groupNameStringValidatorForSpace = new RegExpValidator();
		// Passes when a non-whitespace character is found in the value.
		groupNameStringValidatorForSpace.setExpression("[\\S]");
		groupNameStringValidatorForSpace.setStopIfFalse(true);	
		RegExpValidator userNameStringValidatorForSplChars = new RegExpValidator();
		// Rejects any of < > / : ; , * ? " | or whitespace anywhere in the name. Example: "ab c"
		// fails on the space, while "abc" passes.
		userNameStringValidatorForSplChars.setExpression("^([^<>/:;,*?\"|\\s])*$");
		userNameStringValidatorForSplChars.setStopIfFalse(true);
		accountNameTextItem = new TextItem();
		accountNameTextItem.setTitle(resourceString.getLocalizedString("accountName"));
		accountNameTextItem.setName("accountName");
		accountNameTextItem.setCanEdit(true);
		accountNameTextItem.setWidth(textWidth());
		accountNameTextItem.setWrapTitle(false);
		accountNameTextItem.setRequired(true);
		accountNameTextItem.setAlign(Alignment.CENTER);
		accountNameTextItem.setValidateOnExit(true);
		accountNameTextItem.setShowErrorStyle(false);
		accountNameTextItem.setAttributeAsJavaObject("ID", "page_CreateExtnAccountWin_TextItem_accountNameTextItem");
		// Validators run in this order and each stops the chain on failure, so only the first
		// broken rule is reported.
		accountNameTextItem.setValidators(usernameLengthValidator,validatorForOnlyAlpha_numerics,customValidatorForSpclCharForUserName,groupNameStringValidatorForSpace,userNameStringValidatorForSplChars);
		accountNameTextItem.setShowErrorStyle(false);
		accountNameTextItem.addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				// On leaving the field a failing value shows the error icon; when the validators
				// pass but the value is empty, the required message is set on the form by hand.
				if (!accountNameTextItem.validate()) {
					accountNameTextItem.setShowErrorIcon(true);
				}
				else if(accountNameTextItem.getValueAsString() == null || (accountNameTextItem.getValueAsString().isEmpty())) {
					accountNameTextItem.setShowErrorIcon(true);
					createDynamicForm.setFieldErrors("accountName", resourceString.getLocalizedString("validator_requiredField"), true);		
				}
			}
		});
		
		permanentAccountFlag= new CheckboxItem();
		permanentAccountFlag.setTitle(resourceString.getLocalizedString("permanentAccount"));
		permanentAccountFlag.setName("isPermanentAccount");
		permanentAccountFlag.setWrapTitle(false);
		permanentAccountFlag.setStartRow(false);
		permanentAccountFlag.setShowTitle(false);
		// Reads the checkbox and writes the value back, so it holds an explicit value that save
		// later reads with getValueAsBoolean.
		boolean permanentFlag=permanentAccountFlag.getValueAsBoolean();
		permanentAccountFlag.setValue(permanentFlag);

		//seting focus on account field by default
      
		createDynamicForm.focusInItem("accountName");
		createDynamicForm.setAutoFocus(true);

		passwordStringValidator= new RegExpValidator();
		passwordStringValidator.setExpression("^(^([\\x00-\\x80]+))$");
		passwordStringValidator.setStopIfFalse(true);
		passwordStringValidatorForSpace= new RegExpValidator();
		passwordStringValidatorForSpace.setExpression("[\\S]");
		passwordStringValidatorForSpace.setStopIfFalse(true);
		// The length check uses the raw string, so leading and trailing spaces count. Examples:
		// "abc" fails with the length message, eight spaces fail with invalidValue, and null or
		// empty gives the required message. From 8 to 128 characters passes.
		passwordValidator= new CustomValidator(){
			@Override
			protected boolean condition(Object value) {
				int minimumPasswordLength = 8;
				int maximumPasswordLength = 128;
				if (value != null && value.toString().length() != 0) {
					if (value.toString().trim().length() == 0) {
						setErrorMessage(resourceString.getLocalizedString("invalidValue"));
						return false;
					}
					if (value.toString().length() >= minimumPasswordLength && value.toString().length() <= maximumPasswordLength) {
						return true;
					} else {
						setErrorMessage(resourceString.getLocalizedString ("PasswordLengthValidateMess"));
						return false;
					}
				} else {
					setErrorMessage(resourceString.getLocalizedString( "validator_requiredField"));
					return false;
				}
				
			}
		};
		
		// validatePwdChange uses this to rebuild the confirm field's validators, while
		// passwordMatchValidator below is attached at build time; both compare against "password".
		pwdMatchvalidator = new MatchesFieldValidator();
		pwdMatchvalidator.setOtherField("password");
		pwdMatchvalidator.setErrorMessage(resourceString.getLocalizedString("passwordDoNotMatch"));
		pwdMatchvalidator.setStopIfFalse(true);
		passwordValidator.setStopIfFalse(true);
		passwordMatchValidator = new MatchesFieldValidator();
		passwordMatchValidator.setOtherField("password");
		passwordMatchValidator.setErrorMessage(resourceString.getLocalizedString("passwordDoNotMatch"));
		passwordMatchValidator.setStopIfFalse(true);
		passwordTextItem=new PasswordItem();
		passwordTextItem.setName("password");
		passwordTextItem.setTitle(resourceString.getLocalizedString("strPassword"));
		passwordTextItem.setWidth(textWidth());
		passwordTextItem.setWrapTitle(false);
		passwordTextItem.setRequired(true);
		passwordTextItem.setStartRow(false);
		passwordTextItem.setAttributeAsJavaObject("ID", "Page_CreateAccountWin_PasswordItem_AccountPassword");
		// Validation runs on blur and on Enter rather than on exit, and a failing entry is cleared
		// so it cannot be sent.
		passwordTextItem.setValidateOnExit(false);
		passwordTextItem.setValidators(passwordStringValidator,passwordValidator);
		passwordTextItem.setShowErrorStyle(false);
		passwordTextItem.addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				if (!passwordTextItem.validate()) {
					passwordTextItem.clearValue();
				}
			}
		});
		
		// Shown only in edit and properties modes; opens the separate password-change popup.
		passwordChangeButton = new ButtonItem();
		passwordChangeButton.setAutoFit(true);
		passwordChangeButton.setTitle(resourceString.getLocalizedString("passwordChange"));
		passwordChangeButton.setStartRow(false);
		passwordChangeButton.setAttributeAsJavaObject("ID", "page_EditGrpWindow_ButtonItem_passwordChangeButton");
		passwordChangeButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				passwordWindow();				
			}
		});
		
		passwordConfmItem=new PasswordItem();
        passwordConfmItem.setName("passwordConfirmationItemField");
        passwordConfmItem.setTitle(resourceString.getLocalizedString("confirmPassword"));
        passwordConfmItem.setWidth(textWidth());
        passwordConfmItem.setWrapTitle(false);
        passwordConfmItem.setAttributeAsJavaObject("ID", "Page_CreateAccountWin_PasswordItem_ConfPassword");
        passwordConfmItem.setValidateOnExit(false);
        passwordConfmItem.setRequired(true);
        passwordConfmItem.setShowErrorStyle(false);
        // Same character and length rules as the password, plus the match against "password".
        passwordConfmItem.setValidators(passwordStringValidator,passwordValidator,passwordMatchValidator);
        passwordConfmItem.addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				if (!passwordConfmItem.validate()) {
					passwordConfmItem.clearValue();
				}
			}
		});
		
		//addKeyPressHandler
		passwordTextItem.addKeyPressHandler(new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent event) {
				// Enter checks this field and then the whole form through validatePwdChange, which
				// reattaches validators after a failure.
				if (event.getKeyName().equalsIgnoreCase("enter")) {
					if (!passwordTextItem.validate()) {
						passwordTextItem.clearValue();
					}
					validatePwdChange();
				}
			}
		});
		
		passwordConfmItem.addKeyPressHandler(new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent event) {
				if (event.getKeyName().equalsIgnoreCase("enter")) {
					if (!passwordConfmItem.validate()) {
						passwordConfmItem.clearValue();
					}
					validatePwdChange();
				}
			}
		});
        
		targetRoleSelectItem = new SelectItem();
		targetRoleSelectItem.setTitle(resourceString.getLocalizedString("targetRole"));
		targetRoleSelectItem.setWrapTitle(false);
		targetRoleSelectItem.setWidth(textWidth());
		// The value map is read at build time; later changes to roleListMap reach the selector
		// only through setValueMap, as in getRoleList and updateAccountInfo.
		targetRoleSelectItem.setValueMap(roleListMap);
		targetRoleSelectItem.setName("targetRole");
		targetRoleSelectItem.setShowErrorStyle(false);
		// Role names come from the server and are shown as text, with any HTML escaped.
		targetRoleSelectItem.setEscapeHTML(true);
		
		privateRoleFlag= new CheckboxItem();
		privateRoleFlag.setTitle(resourceString.getLocalizedString("privateRole"));
		privateRoleFlag.setName("isPrivateRole");
		privateRoleFlag.setWrapTitle(false);
		privateRoleFlag.setStartRow(false);
		privateRoleFlag.setShowTitle(false);
		boolean privateFlag=privateRoleFlag.getValueAsBoolean();
		privateRoleFlag.setValue(privateFlag);
		// Checking the private role box disables the role selector, and clearing it enables the
		// selector again.
		privateRoleFlag.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				if (!Boolean.parseBoolean(event.getValue().toString())) {
					targetRoleSelectItem.enable();
				} else {
					targetRoleSelectItem.disable();
				}
			}			
		});
		
		targetGroupAccTextItem = new TextItem();
		targetGroupAccTextItem.setTitle(resourceString.getLocalizedString("targetGroup"));
		targetGroupAccTextItem.setName("targetGroupName");
		targetGroupAccTextItem.setWidth(textWidth());
		targetGroupAccTextItem.setWrapTitle(false);
		// Filled only by the group picker or by loading an account, never by typing.
		targetGroupAccTextItem.setCanEdit(false);
		targetGroupAccTextItem.setShowErrorStyle(false);
		// Rejects a null or empty group name with the pleaseSelectTargetGroup message.
		Validator targetGroupValidator= new CustomValidator(){
			@Override
			protected boolean condition(Object value) {					
				if(value!=null && value.toString().length()!=0){
					return true;
				}else{
					setErrorMessage(resourceString.getLocalizedString("pleaseSelectTargetGroup"));
					return false;
				}					
			}
		};
		
		targetGroupAccTextItem.setValidators(targetGroupValidator);
		
		selectButton=new ButtonItem(resourceString.getLocalizedString("select"));
		selectButton.setStartRow(false);
		selectButton.setEndRow(true);
		selectButton.setID("Page_CreateAccount_Button_selectButton");
		selectButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {				
				targetGroupAccTextItem.clearErrors();
				// The picker needs a target group in DomainInfo; without one only a warning is
				// shown.
				if(DomainInfo.getInstance().getTargetGroupId() != null && !DomainInfo.getInstance().getTargetGroupId().isEmpty()){
					
					//first make a request to the groupList  criteria attribute is operation account
					GroupTreeDS getGroupList = new GroupTreeDS();
					// Queries the group list for the account operation before opening the picker,
					// so a missing login-account group is reported here.
					Criteria getGroupListCriteria = new Criteria();
					getGroupListCriteria.setAttribute("operation", "account");
					getGroupListCriteria.setAttribute("targetGroupId", targetGroupId);
					getGroupList.fetchData(getGroupListCriteria, new DSCallback() {
						public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
							String errorCode = dsResponse.getAttribute("errorCode");
							String errorMessage = dsResponse.getAttribute("errorMessage");
							// Only this exact error message is treated as a missing group; every
							// other result opens the picker.
							if (errorCode != null && !errorCode.isEmpty() && errorMessage.equalsIgnoreCase("Group Not found!!.")) {
								SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("loginIssueWithloginAccountGroup"));
							} else {
								String groupId = "";
								// The constructor's targetGroupId wins; otherwise the picker
								// starts at DomainInfo's target group.
								if (targetGroupId != null && !targetGroupId.isEmpty()) {
									groupId = targetGroupId;	
								} else {
									groupId = DomainInfo.getInstance().getTargetGroupId();
								}
								// The picker receives this window so it can write the chosen group
								// back into it.
								UpdateGroupProperties updateGroupProperties = new UpdateGroupProperties("account", CreateOrEditAccountWindow.this, groupId);
								updateGroupProperties.openCreateOREditGroupWindow();
							}
						}
					});
				} else {
					SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("domGroupNotAvailable"));
				}
			}
		});
		
		// Keys are the language codes sent to the server and stored in the locale cookie; values
		// are localized names.
		defaultLanguageMap.put("en", resourceString.getLocalizedString("english"));
		defaultLanguageMap.put("ja", resourceString.getLocalizedString("japanese"));
		defaultLanguageMap.put("de", resourceString.getLocalizedString("german"));
		defaultLanguageMap.put("fr", resourceString.getLocalizedString("french"));
		defaultLanguageMap.put("nl", resourceString.getLocalizedString("dutch"));
		defaultLanguageMap.put("sv", resourceString.getLocalizedString("swedis"));
		defaultLanguageMap.put("it", resourceString.getLocalizedString("italian"));
		defaultLanguageMap.put("es", resourceString.getLocalizedString("spanish"));
		languageSetting = new SelectItem();
		languageSetting.setTitle(resourceString.getLocalizedString("languageSettings"));
		languageSetting.setName("langugageSelecItemField");
		languageSetting.setWidth(textWidth());
		languageSetting.setValueMap(defaultLanguageMap);
		// New accounts start with the logged-in user's language; updateAccountInfo overwrites it
		// when editing.
		languageSetting.setDefaultValue(LoginInfo.getInstance().getLanguage());
		languageSetting.setWrapTitle(false);
		
		//for changing the date and time format
		LinkedHashMap<String, String> dateAndTimeFormatMap = new LinkedHashMap<String, String>();
		// Key and display value are the same pattern string, so the pattern itself is what gets
		// saved.
		dateAndTimeFormatMap.put("MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm:ss");
		dateAndTimeFormatMap.put("yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss");
		dateAndTimeFormatMap.put("dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss");
		dateAndTimeFormat = new SelectItem();
		dateAndTimeFormat.setTitle(resourceString.getLocalizedString("dateAndTimeForamt"));
		dateAndTimeFormat.setName("dateAndTimeFormaSelecItemField");
		dateAndTimeFormat.setWidth(textWidth());
		dateAndTimeFormat.setValueMap(dateAndTimeFormatMap);
		dateAndTimeFormat.setDefaultValue(LoginInfo.getInstance().getDateTimeFormat());
		dateAndTimeFormat.setWrapTitle(false);
		
		//adding text Item for timeZone
		timeZoneTextItem = new TextItem();
		timeZoneTextItem.setTitle(resourceString.getLocalizedString("timeZone"));
		timeZoneTextItem.setName("timeZone");
		timeZoneTextItem.setWidth(textWidth());
		timeZoneTextItem.setWrapTitle(false);
		// Read-only: only the menu behind changeTimeZoneButton changes it, and that menu also sets
		// timeZoneSpecifingType.
		timeZoneTextItem.setCanEdit(false);
		timeZoneTextItem.setStartRow(true);
		timeZoneTextItem.setValueMap(TimeZoneDataInformation.getInstance().getTimeZoneInfoList());
		String timeZoneValue = TimeZoneDataInformation.getInstance().getTimeZoneValueToDisplay(LoginInfo.getInstance().getTimeZoneId());
		// In auto mode the text is the localized word for auto followed by the zone in
		// parentheses; refresh later strips that wrapper.
		if (("auto").equalsIgnoreCase(LoginInfo.getInstance().getTimeZoneType())) {
			timeZoneTextItem.setDefaultValue(resourceString.getLocalizedString("auto") + " (" + timeZoneValue +")");
		} 
		else {
		timeZoneTextItem.setDefaultValue(timeZoneValue);
		}
		
		changeTimeZoneButton = new ButtonItem();
		changeTimeZoneButton.setTitle(resourceString.getLocalizedString("changeTimeZone"));
		changeTimeZoneButton.setID("Page_CreateAccount_Button_timezoneButton");
		changeTimeZoneButton.setWrapTitle(false);
		changeTimeZoneButton.setStartRow(false);
		changeTimeZoneButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				SettimeZoneMenu();
			}
		});
		
		//choose the shown fields by mode and domain
		if (mode == "edit") {
			passwordTextItem.disable();
			if (LoginInfo.getInstance().getDomainId().equalsIgnoreCase(DomainInfo.getInstance().getDomainId())) {
				createDynamicForm.setFields(accountNameTextItem, passwordTextItem,passwordChangeButton,targetRoleSelectItem, targetGroupAccTextItem, 
				selectButton, languageSetting, dateAndTimeFormat, timeZoneTextItem,changeTimeZoneButton);
			} else {
				createDynamicForm.setFields(accountNameTextItem,permanentAccountFlag ,passwordTextItem,passwordChangeButton, targetRoleSelectItem,privateRoleFlag, targetGroupAccTextItem, 
						selectButton, languageSetting, dateAndTimeFormat, timeZoneTextItem,changeTimeZoneButton);	
			}
		} else if (mode == "properties") {
			passwordTextItem.disable();
			createDynamicForm.setFields(accountNameTextItem, passwordTextItem,passwordChangeButton,targetRoleSelectItem,  targetGroupAccTextItem, 
					selectButton, languageSetting, dateAndTimeFormat, timeZoneTextItem,changeTimeZoneButton);		
		} else {
			// Create mode shows the checkboxes when the shown domain differs from the login
			// domain, or when it matches but the constructor was given a different domainId.
			if (LoginInfo.getInstance().getDomainId().equalsIgnoreCase(DomainInfo.getInstance().getDomainId())) {
				if((domainId != null) && (!LoginInfo.getInstance().getDomainId().equalsIgnoreCase(domainId))) {
		    		createDynamicForm.setFields(accountNameTextItem,permanentAccountFlag, passwordTextItem, passwordConfmItem, 
					        targetRoleSelectItem,privateRoleFlag, targetGroupAccTextItem, 
					        selectButton, languageSetting, dateAndTimeFormat, timeZoneTextItem,changeTimeZoneButton);
		    	} else {
		    		createDynamicForm.setFields(accountNameTextItem,passwordTextItem, passwordConfmItem, 
					        targetRoleSelectItem, targetGroupAccTextItem, 
					        selectButton, languageSetting, dateAndTimeFormat, timeZoneTextItem,changeTimeZoneButton);
		    	}
			} else {
		        createDynamicForm.setFields(accountNameTextItem,permanentAccountFlag, passwordTextItem, passwordConfmItem, 
				        targetRoleSelectItem,privateRoleFlag, targetGroupAccTextItem, 
				        selectButton, languageSetting, dateAndTimeFormat, timeZoneTextItem,changeTimeZoneButton);
			}
		}
		return createDynamicForm;
	}
	
	/**
	 * Rebuilt on every call to SettimeZoneMenu.
	 */
	Menu timeZoneMenu;

	//Shows the menu for choosing automatic or a specific time zone
	public void SettimeZoneMenu() {
		timeZoneMenu = new Menu();
		MenuItem[] timeZoneMenuItems = new MenuItem[2];
		
			
		int itemNumber = -1;
		itemNumber++;
		timeZoneMenuItems[itemNumber] = new MenuItem(resourceString.getLocalizedString("auto"));
		timeZoneMenuItems[itemNumber].setEnabled(true);
		timeZoneMenuItems[itemNumber].addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {  
			
			public void onClick(MenuItemClickEvent event) {
				// Auto turns the browser's offset into a zone id and then into its display name,
				// so the field shows what auto means for this client.
				int offset = GetTimeZoneFromJS.getClientOffsetTimeZone();
				String clientTimeZoneId = TimeZoneDataInformation.getInstance().getTimeZoneValueFromOffset(offset);
				String timeZoneValue = TimeZoneDataInformation.getInstance().getTimeZoneValueToDisplay(clientTimeZoneId);
				timeZoneTextItem.setValue(resourceString.getLocalizedString("auto")+ " (" +timeZoneValue+")");
				timeZoneSpecifingType = "auto";
				// For the logged-in account the choice also goes into LoginInfo at once, before
				// any save.
				if (isLoginAccount) {
					LoginInfo.getInstance().setTimeZoneType("auto");
				}
			}
		});

		itemNumber++;
		timeZoneMenuItems[itemNumber] = new MenuItem(resourceString.getLocalizedString("specifyTimeZone"));
		
		Menu specifyTimeZoneSubMenu = new Menu();	
		String timeZoneArray[] = TimeZoneDataInformation.getInstance().getTimeZoneInfoList();
		
		// One submenu entry per display string, in list order. The clicked string is written to
		// the field unchanged, so save can look it up as a map key.
		MenuItem[] TimeZoneMenuItem = new MenuItem[timeZoneArray.length];
		int index = 0;		
		for(final String timeZoneChange : timeZoneArray){
			TimeZoneMenuItem[index] = new MenuItem(timeZoneChange);
			TimeZoneMenuItem[index].addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
				public void onClick(MenuItemClickEvent event) {
					timeZoneSpecifingType = "manual" ;
					timeZoneTextItem.setValue(timeZoneChange );	
					if (isLoginAccount) {
						LoginInfo.getInstance().setTimeZoneType("manual");
					}
				}
			});
			++index;
		}
		specifyTimeZoneSubMenu.setItems(TimeZoneMenuItem);
		// The second fixed entry opens the per-zone submenu instead of acting on click.
		timeZoneMenuItems[1].setSubmenu(specifyTimeZoneSubMenu);
		timeZoneMenu.setItems(timeZoneMenuItems);
		// Opened as a context menu at the pointer position.
		timeZoneMenu.showContextMenu();
	}
	
	/**
	 * Fills the form for edit or properties mode, from the preloaded response when there is one
	 * and otherwise from an AccountOperationsDS fetch by accountId; both paths set the same
	 * fields.
	 */
	protected void updateAccountInfo() {
		if (response != null){
			String roleId = response.getAttribute("roleId");
			String accountName = response.getAttribute("accountName");
			String language = response.getAttribute("language");
			String dateTimeFormat = response.getAttribute("dateTimeFormat");
			String timeZoneId = response.getAttribute("timeZoneId");
			String timeZoneSpecifingTyp = response.getAttribute("timeZoneSpecifingType");
			boolean permanentFlag = Boolean.parseBoolean(response.getAttribute("isPermanentAccount"));
			boolean privateFlag = Boolean.parseBoolean(response.getAttribute("isPrivateRole"));
			String homeGroupID = response.getAttribute("homeGroupId");
			// The preloaded path offers the already loaded role list as choices.
			targetRoleSelectItem.setValueMap(roleListMap);
			targetRoleSelectItem.setValue(roleId);
			setSeletedGroupId(homeGroupID);
			targetGroupAccTextItem.setValue(response.getAttribute("targetGroupName"));
			permanentAccountFlag.setValue(permanentFlag);
			privateRoleFlag.setValue(privateFlag);
			// Editing one's own account locks the name, role and group fields, and records the
			// loaded language, date format and time zone for refresh to compare.
			if (LoginInfo.getInstance().getAccountId().equalsIgnoreCase(response.getAttribute("accountId"))) {
				isLoginAccount	= true;
				// Copies the account's saved time zone type into LoginInfo.
				LoginInfo.getInstance().setTimeZoneType(timeZoneSpecifingTyp);
				timeZoneValueBeforeEdit	= timeZoneId;
				datetimeformatValueBeforeEdit	= dateTimeFormat;
				languageValueBeforeEdit	= language;
				accountNameTextItem.disable();
				accountNameTextItem.setCanFocus(false);
				accountNameTextItem.setShowErrorIcon(false);
				targetRoleSelectItem.disable();
				selectButton.disable();
				targetGroupAccTextItem.disable();
				createDynamicForm.focusInItem("langugageSelecItemField");
			}
			languageSetting.setValue(language);
			dateAndTimeFormat.setValue(dateTimeFormat);
			// timeZoneSpecifingTyp must not be null here. "auto" produces the wrapped auto text,
			// and any other value counts as manual.
			if (timeZoneSpecifingTyp.equalsIgnoreCase("auto")) {
				//auto
				String timeZoneValue = TimeZoneDataInformation.getInstance().getTimeZoneValueToDisplay(timeZoneId);
				timeZoneTextItem.setValue(resourceString.getLocalizedString("auto")+ " (" +timeZoneValue+")");
				timeZoneSpecifingType = "auto";
			} else {
				//manual
				timeZoneTextItem.setValue(TimeZoneDataInformation.getInstance().getTimeZoneValueToDisplay(timeZoneId));
				timeZoneSpecifingType = "manual";
			}
			accountNameTextItem.setValue(accountName);
			// Runs the name validators on the loaded name so that a stored name breaking the rules
			// is flagged at once.
			accountNameTextItem.validate();
			targetRoleSelectItem.setValue(roleId);
			// A fixed mask, not the real password. The field is disabled in these modes, and the
			// update request never reads it.
			passwordTextItem.setValue("********");
			accountNameTextItem.disable();
			if (privateFlag) {
				targetRoleSelectItem.disable();
			}
		}else{
		// No preloaded data: fetch the account by id and fill the form in the callback.
		Criteria criteria = new Criteria();
		criteria.setAttribute("accountId", accountId);
		AccountOperationsDS getAccountDetails = new AccountOperationsDS();
		getAccountDetails.fetchData(criteria , new DSCallback() {
			@Override
			public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
				final String roleId = dsResponse.getAttribute("roleId");
				String domainId = dsResponse.getAttribute("domainId");
				String accountName = dsResponse.getAttribute("accountName");
				String language = dsResponse.getAttribute("language");
				String dateTimeFormat = dsResponse.getAttribute("dateTimeFormat");
				String timeZoneId = dsResponse.getAttribute("timeZoneId");
				String timeZoneSpecifingTyp = dsResponse.getAttribute("timeZoneSpecifingType");
				boolean permanentFlag = Boolean.parseBoolean(dsResponse.getAttribute("isPermanentAccount"));
				boolean privateFlag = Boolean.parseBoolean(dsResponse.getAttribute("isPrivateRole"));
				// A null homeGroupId leaves any earlier selection in place because of the setter's
				// null check.
				setSeletedGroupId(dsResponse.getAttribute("homeGroupId"));
				permanentAccountFlag.setValue(permanentFlag);
				privateRoleFlag.setValue(privateFlag);
				Criteria criteria = new Criteria();
				criteria.setAttribute("roleId", roleId);
				criteria.setAttribute("domainId", domainId);	
				DSRequest dsrequest = new DSRequest();
				// The role name is fetched separately and becomes the only choice in the selector
				// until getRoleList replaces the map. The reply can arrive after setValue below.
				RoleOperationsDS.getInstance().fetchData(criteria, new DSCallback() {
					@Override
					public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
						LinkedHashMap<String, String> roleMap = new LinkedHashMap<String, String>();
						roleMap.put(roleId, dsResponse.getAttribute("roleName"));
						targetRoleSelectItem.setValueMap(roleMap);
					}},dsrequest);
				// Same login-account handling as the preloaded path, except that the stored time
				// zone is the display name.
				if (LoginInfo.getInstance().getAccountId().equalsIgnoreCase(dsResponse.getAttribute("accountId"))) {
					isLoginAccount	= true;
					LoginInfo.getInstance().setTimeZoneType(timeZoneSpecifingTyp);
					timeZoneValueBeforeEdit	= TimeZoneDataInformation.getInstance().getTimeZoneValueToDisplay(timeZoneId);
					datetimeformatValueBeforeEdit	= dateTimeFormat;
					languageValueBeforeEdit	= language;
					accountNameTextItem.disable();
					accountNameTextItem.setCanFocus(false);
					accountNameTextItem.setShowErrorIcon(false);
					targetRoleSelectItem.disable();
					selectButton.disable();
					targetGroupAccTextItem.disable();
					createDynamicForm.focusInItem("langugageSelecItemField");
				}
				languageSetting.setValue(language);
				dateAndTimeFormat.setValue(dateTimeFormat);
				if (timeZoneSpecifingTyp.equalsIgnoreCase("auto")) {
					String timeZoneValue = TimeZoneDataInformation.getInstance().getTimeZoneValueToDisplay(timeZoneId);
					timeZoneTextItem.setValue(resourceString.getLocalizedString("auto") + " (" +timeZoneValue+")");
					timeZoneSpecifingType = "auto";
					
				} else {
					timeZoneTextItem.setValue(TimeZoneDataInformation.getInstance().getTimeZoneValueToDisplay(timeZoneId));
					timeZoneSpecifingType = "manual";
				}
				accountNameTextItem.setValue(accountName);
				targetGroupAccTextItem.setValue(dsResponse.getAttribute("targetGroupName"));
				accountNameTextItem.validate();
				targetRoleSelectItem.setValue(roleId);
				// Placeholder mask for the disabled password field, as in the preloaded path.
				passwordTextItem.setValue("********");
				accountNameTextItem.disable();
				if (privateFlag) {
					targetRoleSelectItem.disable();
				}
			}
		});
		}
	}


	/**
	 * Builds a new password-change form on each call. It uses whichever passwordValidator is
	 * current, and passwordWindow replaces that validator just before.
	 */
	protected DynamicForm getpasswordChangeWIndowForm() {
		passwordChangeForm = new DynamicForm();
		passwordChangeForm.setRequiredTitlePrefix("");
		passwordChangeForm.setHiliteRequiredFields(false);
		passwordChangeForm.setNumCols(3);
		passwordChangeForm.setBorder("1px solid gray");
		passwordChangeForm.setMargin(2);
		passwordChangeSectionItem = new SectionItem();
		passwordChangeSectionItem.setDefaultValue(resourceString.getLocalizedString("passwordChange"));
		passwordChangeSectionItem.setCanCollapse(false);
		newPasswordTextItem = new PasswordItem();
		newPasswordTextItem.setTitle(resourceString.getLocalizedString("newPassword"));
		newPasswordTextItem.setName("newPasswordTextItemField");
		newPasswordTextItem.setRequired(true);
		newPasswordTextItem.setAttributeAsJavaObject("ID", "page_PasswordChangeWindow_PasswordItem_newpasswordtext");
		newPasswordTextItem.setValidateOnExit(false);
		newPasswordTextItem.setValidators(passwordStringValidator, passwordValidator);
		newPasswordTextItem.setCanEdit(true);
		newPasswordTextItem.setWidth(250);
		newPasswordTextItem.setShowErrorStyle(false);
		newPasswordTextItem.addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				if (!newPasswordTextItem.validate()) {
					newPasswordTextItem.clearValue();
				}
			}
		});
		newPasswordConfirmationTextItem = new PasswordItem();
		newPasswordConfirmationTextItem.setTitle(resourceString.getLocalizedString("newPasswordConfirmation"));
		newPasswordConfirmationTextItem.setName("newPasswordConfirmationTextItemField");
		newPasswordConfirmationTextItem.setRequired(true);
		newPasswordConfirmationTextItem.setAttributeAsJavaObject("ID", "page_PasswordChangeWindow_PasswordItem_confirmnewpasswordtext");
		newPasswordConfirmationTextItem.setValidateOnExit(false);
		newPasswordMatchvalidator= new MatchesFieldValidator();
		newPasswordMatchvalidator.setOtherField("newPasswordTextItemField");
		newPasswordMatchvalidator.setErrorMessage(resourceString.getLocalizedString("passwordDoNotMatch"));
		newPasswordMatchvalidator.setStopIfFalse(true);
		// Order matters: characters, then length, then the match with the new password, each
		// stopping the chain on failure.
		newPasswordConfirmationTextItem.setValidators(passwordStringValidator,passwordValidator,newPasswordMatchvalidator);
		newPasswordConfirmationTextItem.setCanEdit(true);
		newPasswordConfirmationTextItem.setWidth(250);
		newPasswordConfirmationTextItem.setWrapTitle(false);
		newPasswordConfirmationTextItem.setShowErrorStyle(false);
		newPasswordConfirmationTextItem.addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				if (!newPasswordConfirmationTextItem.validate()) {
					newPasswordConfirmationTextItem.clearValue();
				}
			}
		});
		
		newPasswordTextItem.addKeyPressHandler(new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent event) {
				// Enter acts like OK in the popup after checking this field.
				if (event.getKeyName().equalsIgnoreCase("enter")) {
					if (!newPasswordTextItem.validate()) {
						newPasswordTextItem.clearValue();
					}
					validatePasswordChange();
				}
			}
		});
		
		newPasswordConfirmationTextItem.addKeyPressHandler(new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent event) {
				if (event.getKeyName().equalsIgnoreCase("enter")) {
					if (!newPasswordConfirmationTextItem.validate()) {
						newPasswordConfirmationTextItem.clearValue();
					}
					validatePasswordChange();
				}
			}
		});
		
		// Groups both fields under the section header by their names.
		passwordChangeSectionItem.setItemIds("newPasswordTextItemField","newPasswordConfirmationTextItemField");
		passwordChangeForm.setItems(newPasswordTextItem,newPasswordConfirmationTextItem);
		passwordChangeForm.setMargin(10);
		passwordChangeForm.setBorder("0px");
		// The cursor starts in the new-password field.
		passwordChangeForm.setAutoFocus(true);
		passwordChangeForm.focusInItem("newPasswordTextItemField");
		return passwordChangeForm;
	}

	
	/**
	 * Opens the password-change popup: resets the shared validators, then builds a window whose
	 * form comes from getpasswordChangeWIndowForm and whose OK runs validatePasswordChange.
	 */
	protected void passwordWindow() {
		passwordStringValidator.setExpression("^(^([\\x00-\\x80]+))$");
		passwordStringValidator.setStopIfFalse(true);
		passwordStringValidatorForSpace.setExpression("[\\S]");
		passwordStringValidatorForSpace.setStopIfFalse(true);
		
		// Same rule as in getCreateAccount: 8 to 128 characters, not only whitespace, not empty.
		// The change form picks up this new instance.
		passwordValidator = new CustomValidator() {
			@Override
			protected boolean condition(Object value) {
				int minimumPasswordLength = 8;
				int maximumPasswordLength = 128;
				if (value != null && value.toString().length() != 0) {
					if (value.toString().trim().length() == 0) {
						setErrorMessage(resourceString.getLocalizedString("invalidValue"));
						return false;
					}
					if (value.toString().length() >= minimumPasswordLength && value.toString().length() <= maximumPasswordLength) {
						return true;
					} else {
						setErrorMessage(resourceString.getLocalizedString ("PasswordLengthValidateMess"));
						return false;
					}
				} else {
					setErrorMessage(resourceString.getLocalizedString( "validator_requiredField"));
					return false;
				}
				
			}
		};
		passwordValidator.setStopIfFalse(true);
		
		// This anonymous popup shares this window's fields; its footer, close handler and layout
		// all touch passwordWindowins and changePasswordFlag.
		AccountMgtUIPopUPWindow passwordWindow = new AccountMgtUIPopUPWindow() {
			
			@Override
			public String getTitle() {
				return resourceString.getLocalizedString("passwordChange");
			}
			@Override
			public UIListGrid createListGrid() {
				return null;
			}
			
			@Override
			public HLayout createFooterLayout() {
				HLayout okAndCancleLayoput = new HLayout();
				okAndCancleLayoput.setWidth(525);
				okAndCancleLayoput.setHeight(20);
				okAndCancleLayoput.setAlign(Alignment.CENTER);
				okAndCancleLayoput.setMembersMargin(5);
				okAndCancleLayoput.setMargin(10);
				IButton okButton = new IButton();
				okButton.setAutoFit(true);
				okButton.setTitle(resourceString.getLocalizedString("ok"));
				okButton.setAlign(Alignment.CENTER);
				okButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
					@Override
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						// OK validates and, on success, closes the popup and marks the password as
						// changed.
						validatePasswordChange();
					}
				});
				IButton cancleButton = new IButton();
				cancleButton.setAutoFit(true);
				cancleButton.setTitle(resourceString.getLocalizedString("cancel"));
				cancleButton.setAlign(Alignment.CENTER);
				cancleButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
					@Override
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						// Cancel drops the pending change, so the next save sends no password.
						passwordWindowins.destroy();
						changePasswordFlag = false;
					}
				});
				okAndCancleLayoput.addMember(okButton);
				okAndCancleLayoput.addMember(cancleButton);
				setOkButton(okButton);
				setCancelButton(cancleButton);
				return okAndCancleLayoput;
			}
			
			@Override
			public void addHandler() {
				passwordWindowins.addCloseClickHandler(new CloseClickHandler() {
					@Override
					public void onCloseClick(CloseClickEvent event) {
						passwordWindowins.destroy();
						changePasswordFlag = false;
					}
				});
			}
			
			@Override
			public AccountMgtUIWindow createWindow() {
				return new AccountMgtUIWindow(this.getTitle()) {
					
					@Override
					public int getRequiredWindowHeight() {
						// The popup is 175 by 650 pixels; addCustomLayout sets 175 as its minimum
						// height as well.
						return 175;
					}
					
					@Override
					public int getRequiredWindowWidth() {
						return 650;
					}
					
					@Override
					public void destroyWindow() {
						destroy();
					}
				};
			}
			
			@Override
			public void addCustomLayout(VLayout layout) {
				// Stores the popup in passwordWindowins, which the OK, cancel and close handlers
				// destroy.
				passwordWindowins = getWindow();
				passwordWindowins.setMinHeight(175);
				layout.setWidth100();
				layout.setHeight(120);
				layout.setLayoutLeftMargin(50);
				layout.setTop(10);
				layout.setAlign(VerticalAlignment.TOP);
				layout.addMember(getpasswordChangeWIndowForm());
			}
			
		};
		passwordWindow.openWindow();
		updateFooterLayoutWidth();
	}

	/**
	 * OK in the popup: a valid form stores the new password, closes the popup and sets
	 * changePasswordFlag; a failure reattaches the validators so the next attempt checks again.
	 */
	public void validatePasswordChange() {
		if (!passwordChangeForm.hasErrors()) {
			if (passwordChangeForm.validate()) {
				newPasswordValue = newPasswordTextItem.getValueAsString();
				destroyWindow();
				changePasswordFlag = true;
			} else {
				newPasswordTextItem.setValidators(new Validator[] { passwordStringValidator, passwordValidator });
			}
		} else {
			newPasswordConfirmationTextItem.setValidators(passwordStringValidator,passwordValidator,newPasswordMatchvalidator);
		}
	}

	/**
	 * passwordWindow must have set passwordWindowins first.
	 */
	public void destroyWindow() {
		passwordWindowins.destroy();
	}

	
	/**
	 * Enter in the create form's password fields: validate everything, and after a failure
	 * reattach the password validators. Unlike validatePasswordChange it changes no state.
	 */
	public void validatePwdChange() {
		if (!createDynamicForm.hasErrors()) {
			if (!createDynamicForm.validate()) {
				passwordTextItem.setValidators(passwordStringValidator, passwordValidator);
			}
		} else {
			passwordConfmItem.setValidators(passwordStringValidator,passwordValidator,pwdMatchvalidator);
		}
	}

	
	public void setInstance(AccountListTabLayout accountListTabLayout) {
	}
	
	/**
	 * Runs after a successful update. For the logged-in account a language change asks to reload
	 * the page, while date format and time zone changes go into LoginInfo and the views reload;
	 * for any other account the tabs refresh. The window always closes at the end.
	 */
	public void refresh(){
		if(isLoginAccount){
			String timezoneValue = timeZoneTextItem.getValueAsString();
			if (timezoneValue.contains("(")) {
				// Strips the auto wrapper by keeping the text between the first "(" and the final
				// character: "auto (X)" gives X.
				timezoneValue = timezoneValue.substring(timezoneValue.indexOf("(") + 1, timezoneValue.length() - 1);
			}	
			// Maps the display name back to the zone id for comparison with the loaded value.
			String timezone = TimeZoneDataInformation.getInstance().getTimeZoneDataInformation().get(timezoneValue);
				
			// A language change takes this branch only, so date format and time zone are not
			// compared in the same call.
			if (!languageSetting.getValue().toString().equalsIgnoreCase(languageValueBeforeEdit)) {
				SC.ask(resourceString.getLocalizedString("themeAndLanguageReloadMessage"), new BooleanCallback() {
					@Override
					public void execute(Boolean value) {
						String baseURL = com.google.gwt.user.client.Window.Location.getHref();
						if (value!=null && value) {
							// The cookie is marked secure when the page URL contains https.
							if (baseURL.contains("https://")) {
								Cookies.setCookie(AccountMgtUICookies.locale.getCookieName(), getLanguageAfterChange, null, "", "/", true);
							} else {
								Cookies.setCookie(AccountMgtUICookies.locale.getCookieName(), getLanguageAfterChange, null, "", "/", false);
							}
							Offline.put(AccountMgtUICookies.locale.getCookieName(), getLanguageAfterChange);
							String queryString = "";
							// Keeps the domain parameter "d" across the reload.
							String domainId = com.google.gwt.user.client.Window.Location.getParameter("d");
							if (domainId != null) {
								queryString = "?d=" + domainId;
							}
							String hostUrl = RestUrls.BASE_URL;
							// Reloads the application at the base URL so the new locale takes
							// effect.
							com.google.gwt.user.client.Window.Location.assign(hostUrl + queryString);
						} else {
							// On decline the cookie and offline entry are cleared and then set
							// again with the new language, which applies at the next load.
							Cookies.removeCookie(AccountMgtUICookies.locale.getCookieName());
							if (Offline.get(AccountMgtUICookies.locale.getCookieName())!=null){
								Offline.remove(AccountMgtUICookies.locale.getCookieName());
							}
							if (baseURL.contains("https://")) {
								Cookies.setCookie(AccountMgtUICookies.locale.getCookieName(), getLanguageAfterChange, null, "", "/", true);
							} else {
								Cookies.setCookie(AccountMgtUICookies.locale.getCookieName(), getLanguageAfterChange, null, "", "/", false);
							}
							Offline.put(AccountMgtUICookies.locale.getCookieName(), getLanguageAfterChange);
						}
					}
				});
			} else {
				if(!dateAndTimeFormat.getValue().toString().equalsIgnoreCase(datetimeformatValueBeforeEdit)) {
					// A changed date format is applied to the session and the tabs and domain tree
					// reload to show it.
					LoginInfo.getInstance().setDateTimeFormat(dateAndTimeFormat.getValue().toString());
					DomainManager.getInstance().getDomainTabLayout()
					.refreshTabs();
					MainWindowDomainTree.getInstance().reloadCompleteTree();
				}
				// Compared with the value recorded at load time; a difference updates LoginInfo
				// and reloads the tabs and tree.
				if (!timezone.equalsIgnoreCase(timeZoneValueBeforeEdit)) {
					LoginInfo.getInstance().setTimeZoneId(timezone);
					DomainManager.getInstance().getDomainTabLayout()
					.refreshTabs();
					MainWindowDomainTree.getInstance().reloadCompleteTree();
				}
			}
		} else {
			DomainManager.getInstance().getDomainTabLayout().refreshTabs();
		}
		isLoginAccount	= false;
		// Closes the account window in every case.
		getWindow().destroy();
	}
	
	/**
	 * Builds the same update request as save's edit branch and adds the new password and the login
	 * password when changePasswordFlag is set. On success it runs refresh and closes the
	 * confirmation window, so loginPasswordConfWindowIns must already exist.
	 */
	void updateEditAccountInfo() {
		getLanguageAfterChange	= languageSetting.getValueAsString();
		DSRequest createAccRequest = new DSRequest();
		createAccRequest.setAttribute("accountName", accountNameTextItem.getDisplayValue());
		createAccRequest.setAttribute("roleId", targetRoleSelectItem.getValue());
		createAccRequest.setAttribute("language", languageSetting.getValue());
		createAccRequest.setAttribute("dateTimeFormat", dateAndTimeFormat.getValue());
		createAccRequest.setAttribute("changePasswordFlag", changePasswordFlag);
		createAccRequest.setAttribute("accountId", accountId);
		createAccRequest.setAttribute("isPermanentAccount",permanentAccountFlag.getValueAsBoolean());
        createAccRequest.setAttribute("isPrivateRole",privateRoleFlag.getValueAsBoolean());
        createAccRequest.setAttribute("homeGroupId", this.getSeletedGroupId());
        
        if (timeZoneSpecifingType.equalsIgnoreCase("auto")) {
		// auto
			createAccRequest.setAttribute("timeZoneSpecifingType", "auto");
			createAccRequest.setAttribute("timeZoneId", "");
        } else {
        // manual
        	createAccRequest.setAttribute("timeZoneSpecifingType", "manual");
			String timezone = TimeZoneDataInformation.getInstance().getTimeZoneDataInformation().get(timeZoneTextItem.getValueAsString());
			createAccRequest.setAttribute("timeZoneId",timezone);	
        }
		if (changePasswordFlag) {
			// newPasswordValue must be set; validatePasswordChange stores it before raising the
			// flag.
			createAccRequest.setAttribute("password", newPasswordValue.toString());
			createAccRequest.setAttribute("loginAccountPassword", getLoginAccPasswordValue());
		}
		AccountOperationsDS	updateAccount = new AccountOperationsDS();
		updateAccount.updateData(new Record(), new DSCallback() {
			@Override
			public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
				String errorCode = dsResponse.getAttribute("errorCode");
				if (errorCode != null && !errorCode.isEmpty()) {
					if ("E0001".equalsIgnoreCase(errorCode)) {
						SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("unableToCommunicateWithServer"));
					} else if ("E0004".equalsIgnoreCase(errorCode)) {
						SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("JsonParserError"));
					} else if ("E0011".equalsIgnoreCase(errorCode)) {
						SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("parameterCheckError"));
					} else if ("E0014".equalsIgnoreCase(errorCode)) {
						// E0014 is split by errorField. A wrong login password shows the mismatch
						// message; for any other field the warning names a password that matches
						// the group or user name, and confirming it reopens the password popup.
						String errorField = dsResponse.getAttribute("errorField");
						if( "loginAccountPassword".equalsIgnoreCase( errorField )){
							SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("loginAccountPasswordnotMatched"));
						}else{
							SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("passwordSameAsGroupNameAndUserName"),new BooleanCallback() {
								@Override
								public void execute(Boolean value) {
									if(value) {
									passwordWindow();
									}									
								}
							},null);
						}
					} else if ("E0019".equalsIgnoreCase(errorCode)) {
						SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("specifiedAccountDoesnotExist"));
					} else if ("E0025".equalsIgnoreCase(errorCode)) {
						SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("loginAccountPasswordnotMatched"));
					} else if ("E0042".equalsIgnoreCase(errorCode)) {
						SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("accountNameAlreadyExist"));
					} else if (errorCode != null && !errorCode.isEmpty() && !"E0025".equalsIgnoreCase(errorCode)) {
						loginPasswordConfWindowIns.getWindow().destroy();
					}
				} else {
					// refresh closes the account window; the confirmation window is closed right
					// after.
					refresh();
					loginPasswordConfWindowIns.getWindow().destroy();
				}
			}
		}, createAccRequest);
	}
	
	/**
	 * Loads the full role list when the selector shows only part of it. Example: 45 roles with 30
	 * shown fetches 45 rows from index 0; 25 roles, or 45 already shown, do nothing.
	 */
	public void getRoleList() {
		//Fetch the complete role list when not all roles are shown yet
		if (totalRolesCount > 30 && totalRolesCount != displayedRoleCount) {
			RoleListDS getRoleList = new RoleListDS();
			Criteria criteria = new Criteria();
			criteria.setAttribute("domainId", DomainInfo.getInstance().getDomainId());
			// Asks for every role in one page, starting at the first.
			getRoleList.setCount(totalRolesCount);
			getRoleList.setStartIndex(0);
			getRoleList.fetchData(criteria, new DSCallback() {
				@Override
				public void execute(DSResponse dsResponse, Object data, DSRequest dsRequest) {
					JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;
					// The error code is read from the raw response object rather than from
					// dsResponse.
					String errorCode = JSOHelper.getAttribute(responseJavaScriptObject, "errorCode");
					if (errorCode == null || errorCode.isEmpty()) {
						// Recording the shown count stops repeat fetches once the full list is in.
						displayedRoleCount = dsResponse.getTotalRows();
						Record[] responseRecords = dsResponse.getData();
						// The map is rebuilt from scratch and private roles are left out.
						roleListMap.clear();
						for (int iRecord = 0; iRecord < responseRecords.length; iRecord++) {
							String roleId = responseRecords[iRecord].getAttribute("roleId");
							String roleName = responseRecords[iRecord].getAttribute("roleName");
							boolean isPrivateRole = Boolean.parseBoolean(responseRecords[iRecord].getAttribute("isPrivateRole"));
							if (!isPrivateRole) {
								roleListMap.put(roleId, roleName);
							}
						}
						// Pushes the rebuilt map into the selector, because it does not pick up
						// map changes by itself.
						targetRoleSelectItem.setValueMap(roleListMap);
					}
				}
			});
		}
	}


	public String getSeletedGroupId() {
		return seletedGroupId;
	}


	/**
	 * A null id is ignored and the current home group stays; once set, a value can be replaced but
	 * never cleared.
	 */
	public void setSeletedGroupId(String seletedGroupId) {
		if (seletedGroupId != null) {
			this.seletedGroupId = seletedGroupId;	
		}
	}
}
